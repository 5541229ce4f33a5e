package com.cyvato.iboplayerpro.models

data class IboUpdatePostBody(
    val package_name: String = "com.cyvato.iboplayerpro"
)

/**
 * Answer of the update check: the newest served version.
 */
data class IboUpdateModel(
    val version_code: Int,
    val version_name: String?,
    val url: String?
)

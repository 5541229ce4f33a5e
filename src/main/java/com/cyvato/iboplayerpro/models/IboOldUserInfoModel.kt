package com.cyvato.iboplayerpro.models

/**
 * Answer of the licence server's authenticate and register calls; data is absent when the device
 * is refused.
 */
data class IboOldUserInfoModel(
    val data: Data?,
    val msg: String?,
    val status: Boolean,
    val statusCode: String?
) {
    data class Data(
        val device_key: Int,
        val expiry_date: String?,
        val is_trial: Int,
        val themes: List<Theme>,
        val urls: List<Url>
    ) {
        data class Theme(
            val name: String,
            val url: String
        )

        data class Url(
            var _id: String?,
            val playlist_name: String?,
            val url: String
        )
    }
}

package com.cyvato.iboplayerpro.models

data class XtreamUserInfoModel(
    val user_info: UserInfo
) {
    data class UserInfo(
        val username: String?,
        val exp_date: String?
    )
}

data class XtreamCategory(
    val category_id: String?,
    val category_name: String?
)

/**
 * One live stream, movie or series of an Xtream server; series carry series_id and cover instead
 * of stream_id and stream_icon.
 */
data class XtreamItem(
    val stream_id: Int?,
    val series_id: Int?,
    val name: String?,
    val stream_icon: String?,
    val cover: String?,
    val category_id: String?,
    val container_extension: String?
)

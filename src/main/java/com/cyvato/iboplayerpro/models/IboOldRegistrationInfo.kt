/*
 * Models a registration response as nested data classes: the envelope's status and request fields
 * wrap Data, which holds device details and one Urls entry.
 */
package com.cyvato.iboplayerpro.models

data class IboOldRegistrationInfo(
    val appRefId: String,
    val channelId: String,
    val data: Data,
    val httpCode: String,
    val module: String,
    val msg: String,
    val requestId: String,
    val status: Boolean,
    val statusCode: String
) {
    /**
     * Every field here has a non-null type, unlike the nullable fields of IboMessagesModel.
     */
    data class Data(
        val device_key: Int,
        val expire_date: String,
        val is_trial: Int,
        val mac_address: String,
        val urls: Urls
    ) {
        data class Urls(
            val playlist_name: String,
            val url: String
        )
    }
}

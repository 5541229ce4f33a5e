/*
 * Models a response envelope of msg, status and statusCode that wraps optional Data, which in turn
 * holds an optional list of IboMessage entries.
 */
package com.cyvato.iboplayerpro.models

data class IboMessagesModel(
    val data: Data?,
    val msg: String,
    val status: Boolean,
    val statusCode: String
) {
    data class Data(
        val IBOMessage: List<IboMessage>?
    ) {
        /**
         * Every field is nullable, so code that reads a message must handle null for each value.
         */
        data class IboMessage(
            val created_at: String?,
            val description: String?,
            val end_time: String?,
            val id: String?,
            val start_time: String?,
            val status: Int?,
            val title: String?,
            val updated_at: String?
        )
    }
}

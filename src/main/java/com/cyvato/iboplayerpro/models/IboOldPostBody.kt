/*
 * Request body that nests the device MAC under requestData; it starts empty and is set after
 * construction.
 */
package com.cyvato.iboplayerpro.models

data class IboOldPostBody(
    val requestData: RequestData = RequestData()
) {
    data class RequestData(
        var mac_address: String = ""
    )
}

/*
 * Request body that nests the MAC address and activation code under requestData; both start empty
 * and are set after construction.
 */
package com.cyvato.iboplayerpro.models

data class IboActivationBody(
    val requestData: RequestData = RequestData()
) {
    data class RequestData(
        var macAddress: String = "",
        var activationCode: String = ""
    )
}

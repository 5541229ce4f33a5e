/*
 * Request body whose mac_address is taken from AppState.current.mac when the instance is built, so
 * the MAC must be known first.
 */
package com.cyvato.iboplayerpro.models

import common.AppState

data class IboNotificationsPostBody(
    val mac_address: String? = AppState.current.mac
)

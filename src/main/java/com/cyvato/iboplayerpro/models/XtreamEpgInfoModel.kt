package com.cyvato.iboplayerpro.models

/**
 * Xtream short EPG answer; title and description of each listing are Base64, as the protocol sends
 * them.
 */
data class XtreamEpgInfoModel(
    val epg_listings: List<EpgListings>?
) {
    data class EpgListings(
        val title: String?,
        val description: String?,
        val start: String?,
        val end: String?
    )
}

package api

import network.XtreamClient

/**
 * Host of the current Xtream server, from which the stream URLs that the players play are built.
 */
object PlaylistApi {
    @JvmField
    var baseHost = ""

    // kind is "live", "movie" or "series", as the Xtream server names its stream folders.
    @JvmStatic
    fun streamUrl(kind: String, id: Int?, extension: String?) =
        "$baseHost/$kind/${XtreamClient.userName}/${XtreamClient.password}/$id.$extension"
}

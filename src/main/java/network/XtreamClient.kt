/*
 * A Retrofit interface to an Xtream server's player_api.php, plus process-wide settings for which
 * server and account to use. Each call passes the username and password as query parameters. The
 * category and stream lists are suspend functions, while the short EPG returns a Call so it can be
 * enqueued with a callback. baseUrl, userName and password live in the companion and are static
 * from Java. They must be set before current(), which builds a fresh client from the baseUrl of
 * that moment.
 */
package network

import com.cyvato.iboplayerpro.models.XtreamCategory
import com.cyvato.iboplayerpro.models.XtreamEpgInfoModel
import com.cyvato.iboplayerpro.models.XtreamItem
import com.cyvato.iboplayerpro.models.XtreamUserInfoModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Client of the Xtream server of the current playlist; the splash sets its URL and credentials.
 */
class XtreamClient private constructor(val api: Api) {
    interface Api {
        /**
         * Without an action, the response is parsed as the account's user_info.
         */
        @GET("player_api.php")
        suspend fun userInfo(@Query("username") username: String?, @Query("password") password: String?): XtreamUserInfoModel?

        @GET("player_api.php?action=get_live_categories")
        suspend fun playlists(@Query("username") username: String?, @Query("password") password: String?): List<XtreamCategory>?

        @GET("player_api.php?action=get_live_streams")
        suspend fun streams(@Query("username") username: String?, @Query("password") password: String?): List<XtreamItem>?

        @GET("player_api.php?action=get_vod_categories")
        suspend fun vodCategories(@Query("username") username: String?, @Query("password") password: String?): List<XtreamCategory>?

        @GET("player_api.php?action=get_vod_streams")
        suspend fun vodStreams(@Query("username") username: String?, @Query("password") password: String?): List<XtreamItem>?

        @GET("player_api.php?action=get_series_categories")
        suspend fun seriesCategories(@Query("username") username: String?, @Query("password") password: String?): List<XtreamCategory>?

        @GET("player_api.php?action=get_series")
        suspend fun series(@Query("username") username: String?, @Query("password") password: String?): List<XtreamItem>?

        @GET("player_api.php?action=get_short_epg")
        fun shortEpg(
            @Query("username") username: String?,
            @Query("password") password: String?,
            @Query("stream_id") streamId: String?
        ): Call<XtreamEpgInfoModel>
    }

    companion object {
        @JvmStatic
        var baseUrl = ""

        @JvmStatic
        var userName: String? = null

        @JvmStatic
        var password: String? = null

        /**
         * Builds a new Retrofit client on each call that shares ApiClient's HTTP client and
         * delivers callbacks on the main thread. baseUrl must be an absolute URL ending in "/",
         * and the default "" makes Retrofit throw.
         */
        @JvmStatic
        fun current() = XtreamClient(ApiClient.retrofit(baseUrl).create(Api::class.java))
    }
}

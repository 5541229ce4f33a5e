/*
 * Retrofit interface in which each method posts its body object to a path relative to the client's
 * base URL. The suspend methods return the decoded body and must run inside a coroutine. The
 * others return a Call that the caller enqueues with a callback such as ActivationCallback,
 * MessagesCallback or UpdateCheckCallback.
 */
package api

import com.cyvato.iboplayerpro.models.IboActivationBody
import com.cyvato.iboplayerpro.models.IboMessagesModel
import com.cyvato.iboplayerpro.models.IboNotificationsPostBody
import com.cyvato.iboplayerpro.models.IboOldPostBody
import com.cyvato.iboplayerpro.models.IboOldRegistrationInfo
import com.cyvato.iboplayerpro.models.IboOldUserInfoModel
import com.cyvato.iboplayerpro.models.IboUpdateModel
import com.cyvato.iboplayerpro.models.IboUpdatePostBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Calls of the licence server (authenticate, register, activate) and of the player service
 * (messages, update check).
 */
interface ApiService {
    @POST("device/authenticate")
    suspend fun authenticate(@Body body: IboOldPostBody): IboOldUserInfoModel?

    @POST("device/register")
    suspend fun register(@Body body: IboOldPostBody): IboOldUserInfoModel?

    @POST("device/activate")
    fun activate(@Body body: IboActivationBody): Call<IboOldRegistrationInfo>?

    @POST("messages")
    fun getMessages(@Body body: IboNotificationsPostBody): Call<IboMessagesModel>

    /**
     * UpdateCheckCallback compares the version code in this answer with the installed one.
     */
    @POST("update")
    fun checkForUpdate(@Body body: IboUpdatePostBody): Call<IboUpdateModel>
}

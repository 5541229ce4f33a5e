/*
 * Runs the startup screen: it works out a device MAC, authenticates it with the backend, picks a
 * playlist, loads or reuses its Xtream data in PlaylistStore, then opens MainActivity. onResume
 * resolves the MAC and, once storage permission is granted, attaches the Firebase message listener
 * and runs authenticateDevice on an IO coroutine. The backend reply is posted to the main thread,
 * where handleAuthResponse chooses a playlist tab and calls loadPlaylist. loadPlaylist either
 * reuses cached data or calls loadOnlinePlaylist. Most state is shared through static fields on
 * AppCompatActivityBase, XtreamClient and PlaylistStore, and the authStarted flag with
 * resetLoginState decides when a new login attempt may start.
 */
package com.cyvato.iboplayerpro.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import com.cyvato.iboplayerpro.IBOApplication
import com.cyvato.iboplayerpro.R
import com.cyvato.iboplayerpro.models.IboActivationBody
import com.cyvato.iboplayerpro.models.IboOldPostBody
import com.cyvato.iboplayerpro.models.IboOldUserInfoModel

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException

import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Objects

import api.PlaylistApi
import app.ui.handlers.ActivateDialog
import base.ActivationCallback
import base.AppCompatActivityBase
import data.PlaylistStore
import dialogs.TrialDialogFragment
import network.ApiClient
import network.XtreamClient
import session.DeviceInfo

class SplashActivityK : AppCompatActivityBase() {
    /**
     * Set by authenticateDevice inside synchronized(this) and cleared only by resetLoginState;
     * while it is true, every further authentication attempt returns at once.
     */
    private var authStarted = false

    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_IBO)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Clears user name and expiry so the next screen shows empty values when the Xtream
        // user-info call is skipped, returns null or fails on the cached path.
        AppCompatActivityBase.session.userNameValue = ""
        AppCompatActivityBase.session.expiry = ""
        AppCompatActivityBase.session.expiryLong = ""
        showProgress()

        //Set edittext text change listener
        findViewById<EditText>(R.id.user_name).visibility = View.GONE
        // The field and button start hidden; resetLoginState makes them visible after a refused or
        // failed authentication, so the user can type an activation code.
        findViewById<EditText>(R.id.user_name).addTextChangedListener(userNameWatcher)
        findViewById<EditText>(R.id.user_name).setOnEditorActionListener(editorActionListener)
        findViewById<AppCompatButton>(R.id.login_button).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.login_button).setOnClickListener(loginClickListener)
        // get all available apps
        val pm: PackageManager = packageManager
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Holds every launcher activity on the device, minus this app's own entry, sorted by
        // display name, for use by other screens through the shared static field.
        AppCompatActivityBase.launcherActivities = pm.queryIntentActivities(mainIntent, 0)
        // Starts as a new instance that is not in the list, so if this package has no launcher
        // entry, the remove below finds nothing and the list keeps all entries.
        var cyvaToResolveInfo: ResolveInfo = ResolveInfo()
        for (info in AppCompatActivityBase.launcherActivities) {
            if(Objects.equals(info.activityInfo.packageName, "com.cyvato.iboplayerpro")){
                cyvaToResolveInfo = info
                break
            }
        }
        AppCompatActivityBase.launcherActivities.remove(cyvaToResolveInfo)
        Collections.sort(
            AppCompatActivityBase.launcherActivities, ResolveInfo.DisplayNameComparator(
                pm
            )
        )
    }

    @SuppressLint("HardwareIds")
    override fun onResume() {
        super.onResume()
        // Picks the MAC in order: the eth0 address, then the wlan0 address, then one built from
        // ANDROID_ID.
        var mac = DeviceInfo.macAddress("eth0")
        val mac1 = DeviceInfo.macAddress("wlan0")
        val androidIdMac = Settings.Secure.getString(contentResolver,
           Settings.Secure.ANDROID_ID)
        // Takes the first 12 characters of ANDROID_ID and joins each pair with colons. For
        // example, "0123456789abcdef" becomes "01:23:45:67:89:ab". This needs ANDROID_ID to be at
        // least 12 characters, or substring throws; it is computed even when a hardware MAC is
        // found.
        val newMac = androidIdMac.substring(0, 12)
            .chunked(2)
            .joinToString(":")
        if (mac.isEmpty()) {
            mac = if (mac1.isNotEmpty()) mac1 else newMac
        }
        AppCompatActivityBase.session.mac = mac
        // The device key comes from preferences written by openMainActivity on an earlier run, so
        // on the first run it shows the "N/A" default until handleAuthResponse replaces it.
        findViewById<TextView>(R.id.mac_address_text).text =
            "MAC - ${AppCompatActivityBase.session.mac}" + "\nDevice Key - ${getDeviceKey() ?: ""}"
        val preff = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        preff.edit()

        // The "ibo_app" node feeds messageListener; the listener is attached only after the
        // permission check below passes.
        storage = database.getReference("ibo_app")

        // Listener and authentication start here when permission is already granted, or in
        // onRequestPermissionsResult for request code 1. onResume runs again after the permission
        // dialog closes, and the authStarted guard keeps that second start from sending a
        // duplicate request.
        if (checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid()
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val permissions = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ActivityCompat.requestPermissions(this, permissions, 1)
        } else {
            storage.addValueEventListener(messageListener)
            CoroutineScope(Dispatchers.IO).launch {
                authenticateDevice(false)
            }
        }
    }

    private val messageListener = object : ValueEventListener {
        override fun onDataChange(p0: DataSnapshot) {
            // Acts only when both children exist and the message is not blank. show_message must
            // equal 1 for the flag to be true, so show_message 0 with a message "Hi" stores the
            // text with the flag false.
            if (p0.hasChild("message") && p0.hasChild("show_message")) {
                val showMessage = p0.child("show_message").getValue(Int::class.java)
                val message = p0.child("message").getValue(String::class.java)
                if (!message.isNullOrBlank()) {
                    PlaylistStore.get(this@SplashActivityK).flag = showMessage != null && showMessage == 1
                    PlaylistStore.get(this@SplashActivityK).message = message
                }
            }
        }

        // Cancellation is ignored, so whatever message and flag were stored before stay in
        // PlaylistStore.
        override fun onCancelled(p0: DatabaseError) {}
    }


    /**
     * Always reached on the main thread through the main executor. When the reply carries data,
     * the device key on screen is replaced by the server's value even if status is false.
     */
    private fun handleAuthResponse(response: IboOldUserInfoModel, isLoggedIn: Boolean) {
        var msg: String? = null
        if (response.data != null) {
            findViewById<TextView>(R.id.mac_address_text).text =
                "MAC - ${AppCompatActivityBase.session.mac}" + "\nDevice Key - ${response.data!!.device_key}"
        }
        if (response.status) {
            IBOApplication.userInfo = response
            if (response.status) {
                val preff = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                // "1a" is the default for a missing id, and tab stays 0 when the stored id is
                // missing or matches no url. For example, url ids [a, b, c] with stored "b" give
                // tab 1.
                val storedPlaylistId = preff.getString(playlistIdKey, "1a")
                var tab = 0
                if (storedPlaylistId != null && storedPlaylistId.toString() != "1a") {
                    for (i in IBOApplication.userInfo.data!!.urls.indices) {
                        if (IBOApplication.userInfo.data!!.urls[i]._id == storedPlaylistId) {
                            tab = i
                            break
                        }
                    }
                }

                loadPlaylist(tab)
            } else {

                val ab = AlertDialog.Builder(this)
                    .setCancelable(false)
                val msg = """
            ${getString(R.string.account_expired)}
            MAC:${AppCompatActivityBase.session.mac}
            """.trimIndent()
                ab.setTitle(msg)
                ab.setMessage(getString(R.string.account_expired_msg))
                ab.setNegativeButton(resources.getString(R.string.ok)) { dialog, whichButton ->
                    finish()
                }
                ab.show()

            }
        } else {
            // isLoggedIn is true only for the manual activation path, which also opens the
            // ActivateDialog; both branches end in resetLoginState, which clears authStarted and
            // shows the login field again.
            if (isLoggedIn) {
                msg = getString(R.string.authentication_failed)
                showAuthFailure()
            } else {
                msg = "Unknown Error occurred!"
            }
            Toast.makeText(this@SplashActivityK, msg, Toast.LENGTH_SHORT).show()
            resetLoginState()
        }
    }

    private val userNameWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
             // searchText is emptied before each edit and set to the full text after it, so the
             // login click always reads the field's current content as the activation code.
             AppCompatActivityBase.searchText = ""
        }

        override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(p0: Editable) {
            AppCompatActivityBase.searchText = p0.toString()
        }

    }

    /**
     * Consumes the keyboard GO action without starting login; any other action returns false and
     * keeps its default handling.
     */
    private val editorActionListener = OnEditorActionListener { textView, actionId, keyEvent ->
        if (actionId == EditorInfo.IME_ACTION_GO) {
            return@OnEditorActionListener true
        }
        return@OnEditorActionListener false
    }

    private val loginClickListener = View.OnClickListener {
        // Hides the inputs first, then runs activation on IO; if authStarted is still set from an
        // earlier attempt, authenticateDevice returns without sending anything.
        showAuthenticating()
        CoroutineScope(Dispatchers.IO).launch {
            authenticateDevice(true, AppCompatActivityBase.searchText)
        }
    }

    private fun showAuthenticating() {
        findViewById<EditText>(R.id.user_name).visibility = View.GONE
        showStatus(getString(R.string.authenticating))
        findViewById<AppCompatButton>(R.id.login_button).visibility = View.GONE
    }

    companion object {
        /**
         * Preference file and key shared by getDeviceKey, openMainActivity and the playlist id and
         * url lookups.
         */
        private const val PREF_NAME = "preibo"
        private const val PREF_DEVICE_KEY = "DEVICE_KEY"
    }

    // Loads the playlist file off the calling thread; reports whether it succeeded.
    private suspend fun validateSession(context: Context, storedPlaylistUrl: String): Boolean =
        withContext(Dispatchers.Default) {
            SessionValidator.check(
              context,
              storedPlaylistUrl
            )
        }

    //functions for api
    private suspend fun authenticateDevice(platformLogin: Boolean, androidId: String = ""):Unit {
        // Only one call runs at a time: later onResume or permission callbacks return here until
        // resetLoginState sets authStarted back to false after a refusal or a failed activation.
        synchronized(this) {
            if (authStarted) return
            authStarted = true
        }

        // Activation is asynchronous through enqueue and ActivationCallback. When activate returns
        // no call, or building the request throws, resetLoginState runs at once so the user can
        // retry.
        if (platformLogin) {
            val activationBody = IboActivationBody().apply {
                requestData.macAddress = AppCompatActivityBase.session.mac
                requestData.activationCode = androidId
            }
            try {
                showStatus(getString(R.string.activating))
                ApiClient.create("https://cdn.example/api/v1/").service.activate(activationBody)?.enqueue(
                    ActivationCallback(
                        this
                    )
                ) ?: resetLoginState()

            } catch (ex: Exception) {
                resetLoginState()
                ex.printStackTrace()
            }

        } else {
            // The MAC-only authenticate call blocks on this IO coroutine. A non-null reply goes to
            // handleAuthResponse on the main thread; a null reply does nothing further and leaves
            // authStarted set.
            val postBody = IboOldPostBody().apply {
                requestData.mac_address = AppCompatActivityBase.session.mac
            }
            try {
                showStatus(getString(R.string.authenticating))
                val response = ApiClient.create(
                  "https://cdn.example/api/v1/"
                ).service.authenticate(postBody)
                if (response != null) {
                    ContextCompat.getMainExecutor(this).execute {
                        handleAuthResponse(response, platformLogin)
                    }
                }

            } catch (ex: Exception) {
                // Any exception from the authenticate call falls back to registering the same MAC
                // body.
                showStatus(getString(R.string.registering_device))
                registerMac(postBody)
                ex.printStackTrace()
            }
        }
    }


    var currentUrl=""
    /**
     * Safe to call from the IO coroutine in loadPlaylist as well as the main thread, because
     * showStatus only posts its UI change to the main executor.
     */
    fun loadOnlinePlaylist(onlinePlaylistUrl: String) {
        var msg = getString(R.string.downloading_playlist)
        msg += ": " + AppCompatActivityBase.currentPlaylistName
        showStatus(msg)
        val uri = Uri.parse(onlinePlaylistUrl)

        //api url
        val newApiUrl = uri.scheme + "://" + uri.authority

        // Only URLs carrying both username and password query parameters are fetched through the
        // Xtream API; any other URL goes to validateSession.
        if (uri.queryParameterNames.contains("username") &&
            uri.queryParameterNames.contains("password")
        ) {
            try {
                PlaylistApi.baseHost = newApiUrl
                AppCompatActivityBase.userName = uri.getQueryParameter("username")
                AppCompatActivityBase.password = uri.getQueryParameter("password")
                AppCompatActivityBase.session.authenticated = true

                XtreamClient.baseUrl = "$newApiUrl/"
                XtreamClient.userName = AppCompatActivityBase.userName
                XtreamClient.password = AppCompatActivityBase.password
                // launch returns at once, so errors inside this coroutine never reach the outer
                // catch; they go to the inner catch or to playlistErrorHandler.
                CoroutineScope(
                  Dispatchers.IO
                ).launch(playlistErrorHandler) {
                    // Uncaught errors in this coroutine go to playlistErrorHandler, which shows the
                    // playlist error.
                    val response = XtreamClient.current().api.userInfo(
                      XtreamClient.userName,
                      XtreamClient.password
                    )
                    val categories = XtreamClient.current().api.playlists(
                      XtreamClient.userName,
                      XtreamClient.password
                    )
                    // User info and live categories are both required; a null for either stops the
                    // sync before anything is written to the store.
                    if (response == null || categories == null) {
                        showPlaylistError()
                        return@launch
                    }
                    try
                    {
                        AppCompatActivityBase.session.userNameValue = response.user_info.username
                        AppCompatActivityBase.session.expiry = formatExpiry(response.user_info.exp_date, "yyyy-MM-dd")
                        AppCompatActivityBase.session.expiryLong = formatExpiry(response.user_info.exp_date, "EEEE dd, MMM yyyy")
                        // The last argument pairs 1 with live categories and streams, 2 with VOD
                        // and 3 with series. Each replace and store call writes under the current
                        // playlist id.
                        PlaylistStore.get(this@SplashActivityK)
                            .replace(categories, AppCompatActivityBase.currentPlaylist, 1)
                        val streams = XtreamClient.current().api.streams(
                          XtreamClient.userName,
                          XtreamClient.password
                        )
                        // A null stream list throws here and is caught below, which shows the
                        // playlist error; VOD and series categories may be null and are skipped,
                        // but their stream lists may not.
                        PlaylistStore.get(this@SplashActivityK).store(streams!!, AppCompatActivityBase.currentPlaylist, 1)
                        val vodCategories = XtreamClient.current().api.vodCategories(
                          XtreamClient.userName,
                          XtreamClient.password
                        )
                        if (vodCategories != null) {
                            PlaylistStore.get(this@SplashActivityK)
                                .replace(vodCategories, AppCompatActivityBase.currentPlaylist, 2)
                        }
                        val vodStreams = XtreamClient.current().api.vodStreams(
                          XtreamClient.userName,
                          XtreamClient.password
                        )
                        PlaylistStore.get(this@SplashActivityK).storeVod(vodStreams!!, AppCompatActivityBase.currentPlaylist, 2)
                        val seriesCategories = XtreamClient.current().api.seriesCategories(
                          XtreamClient.userName,
                          XtreamClient.password
                        )
                        if (seriesCategories != null) {
                            PlaylistStore.get(this@SplashActivityK)
                                .replace(seriesCategories, AppCompatActivityBase.currentPlaylist, 3)
                        }
                        val series = XtreamClient.current().api.series(
                          XtreamClient.userName,
                          XtreamClient.password
                        )
                        PlaylistStore.get(this@SplashActivityK).storeSeries(series!!, AppCompatActivityBase.currentPlaylist, 3)
                        // Runs only after all three content types have been stored, then
                        // prepare(true) readies the store before the main screen opens.
                        PlaylistStore.get(this@SplashActivityK).onSyncFinished()
                        PlaylistStore.get(this@SplashActivityK).prepare(true)
                        // Remember the downloaded playlist url so the cached data is reused next time
                        if (onlinePlaylistUrl != "Demo Url") {
                            val editor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
                            editor.putString(playlistUrlKey, onlinePlaylistUrl)
                            editor.apply()
                        }
                        showProgress()
                        openMainActivity()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showPlaylistError()
                    }
                }
            } catch (e: Exception) {
                // Reached only by errors while reading the URL or setting the client fields,
                // before the coroutine starts.
                e.printStackTrace()
                AppCompatActivityBase.session.authenticated = false
                CoroutineScope(Dispatchers.IO).launch {
                    if (validateSession(this@SplashActivityK, onlinePlaylistUrl)) {
                        openMainActivity()
                    } else {
                        showPlaylistError()
                    }
                }
            }
        } else {
            // URLs without credentials are treated as unauthenticated, and validateSession alone
            // decides between opening the main screen and showing the error.
            AppCompatActivityBase.session.authenticated = false
            CoroutineScope(Dispatchers.IO).launch {
                if (validateSession(this@SplashActivityK, onlinePlaylistUrl)) {
                    openMainActivity()
                } else {
                    showPlaylistError()
                }
            }
        }
    }

    fun loadPlaylist(tabPosition: Int) {
        // A device without playlists gets the playlist error, like a playlist without a URL.
        var item = IBOApplication.userInfo.data!!.urls.getOrNull(tabPosition) ?: return showPlaylistError()
        var playlistId = item._id
        // A missing id becomes "1a" and is written back into userInfo, so the id loop below and
        // later lookups find this entry.
        if (playlistId == null) {
            playlistId = "1a"
            IBOApplication.userInfo.data!!.urls[tabPosition]._id = playlistId
        }
        var playlistName = IBOApplication.userInfo.data!!.urls[tabPosition].playlist_name
        Log.i("a", "loadPlaylist: loading playlist: $playlistId")
        AppCompatActivityBase.currentPlaylist = playlistId
        // A literal "null" name is treated like a missing one and shown as empty.
        if (playlistName == null || playlistName == "null") {
            playlistName = ""
        }
        AppCompatActivityBase.currentPlaylistName = playlistName.toString()
        PlaylistStore.get(this).playlist = playlistId
        // Uses the last url whose id matches. currentUrl is a field, so if nothing matches it
        // keeps any earlier value.
        for (i in IBOApplication.userInfo.data!!.urls.indices) {
            if (IBOApplication.userInfo.data!!.urls[i]._id == playlistId) {
                currentUrl = IBOApplication.userInfo.data!!.urls[i].url
            }
        }

        if (currentUrl.isNotEmpty()) {

            val preff = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
            val prevUrl = preff.getString(playlistUrlKey, "none")

            // A URL equal to the last fully downloaded one reuses stored data. If the store has no
            // categories, it downloads instead. Otherwise user info is refreshed, with failures
            // ignored, and the main screen opens.
            if (currentUrl == prevUrl) {
                try {
                    val uri = Uri.parse(currentUrl)
                    if (uri.getQueryParameterNames().contains("username") &&
                        (uri.getQueryParameterNames()
                            .contains("password"))
                    ) {
                        val newApiUrl = uri.scheme + "://" + uri.authority
                        PlaylistApi.baseHost = newApiUrl
                        AppCompatActivityBase.userName = uri.getQueryParameter("username")
                        AppCompatActivityBase.password = uri.getQueryParameter("password")
                        AppCompatActivityBase.session.authenticated = true

                        XtreamClient.baseUrl = "$newApiUrl/"
                        XtreamClient.userName = AppCompatActivityBase.userName
                        XtreamClient.password = AppCompatActivityBase.password
                    } else {
                        AppCompatActivityBase.session.authenticated = false

                    }

                    var msg = getString(R.string.loading_playlist)
                    msg += ": " + AppCompatActivityBase.currentPlaylistName
                    showStatus(msg)
                    CoroutineScope(
                      Dispatchers.IO
                    ).launch {
                        try {
                            PlaylistStore.get(this@SplashActivityK).prepare(true)
                            val tempcategories = PlaylistStore.get(this@SplashActivityK)
                                .hasPlaylists(false)

                            if (tempcategories.isEmpty()) {
                                loadOnlinePlaylist(currentUrl)

                                return@launch
                            }

                            try {
                                val response = XtreamClient.current().api.userInfo(
                                  XtreamClient.userName,
                                  XtreamClient.password
                                )
                                if (response != null) {
                                    AppCompatActivityBase.session.userNameValue = response.user_info.username
                                    AppCompatActivityBase.session.expiry = formatExpiry(response.user_info.exp_date, "yyyy-MM-dd")
                                    AppCompatActivityBase.session.expiryLong = formatExpiry(response.user_info.exp_date, "EEEE dd, MMM yyyy")
                                }
                            } catch (e: Exception) {
                            }
                            openMainActivity()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // A JSONException while preparing or reading cached data falls back to
                            // a fresh download.
                            loadOnlinePlaylist(currentUrl)
                        }
                    }
                    // Returns so the download at the end is skipped; an exception before the
                    // coroutine is launched falls through to that download instead.
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (!prevUrl.isNullOrBlank()) {
                // pl is captured before the coroutine starts, so the putCurrentId("11") below
                // cannot change which id the coroutine reads; the counts read there are only
                // logged.
                val pl =
                    if (PlaylistStore.get(this).currentId != "11") PlaylistStore.get(this).currentId
                    else AppCompatActivityBase.currentPlaylist
                CoroutineScope(Dispatchers.IO).launch {
                    val store = PlaylistStore.get(this@SplashActivityK)
                    val tempCategories = store.db.dao().categories(pl)
                   Log.i("TAG", "clearPlaylistData: categories size: ${tempCategories}")
                    val tempStreams = store.db.dao().streams(pl)
                   Log.i("TAG", "clearPlaylistData: streams size: $tempStreams")
                }
                PlaylistStore.get(this).putCurrentId("11")
            }
            // Reached for a changed URL or after a failure on the cached path; every such case
            // downloads the playlist again.
            loadOnlinePlaylist(currentUrl)
        } else {
            showPlaylistError()
        }

    }

    //functions for mac registration
    private suspend  fun registerMac(postBody: IboOldPostBody):Unit {
        // A successful registration is handled as a non-manual login. On an exception only the
        // status text is set, so authStarted stays true and no retry starts from here.
        try {
            ApiClient.create(
              "https://cdn.example/api/v1/"
            ).service.register(postBody)?.let {
                ContextCompat.getMainExecutor(this).execute {
                    handleAuthResponse(it, false)
                }
            }
        } catch (ex: Exception) {
            ContextCompat.getMainExecutor(this).execute { showStatus(getString(R.string.registering_device)) }
            ex.printStackTrace()
        }
    }

    //region utils
    fun openMainActivity() {
        // A null device key is saved as the text "null" because toString is called on the nullable
        // value, and getDeviceKey then returns that text on later runs.
        val deviceKey = IBOApplication.userInfo.data?.device_key
        val preff = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        // The inner apply is Kotlin's scope function that fills the editor; the outer apply is the
        // editor's own asynchronous write.
        preff.edit().apply {
            putString(PREF_DEVICE_KEY, deviceKey.toString())
        }.apply()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // The splash screen finishes so that back from MainActivity does not return here.
        finish()
    }

    private fun formatExpiry(expDate: String?, format: String): String {
        // exp_date is taken as seconds since the epoch in text form. For example, "86400" becomes
        // 86,400,000 ms, which is 1970-01-02 for "yyyy-MM-dd" in a UTC zone. Non-numeric text
        // throws NumberFormatException, which both callers catch.
        if(expDate == null) return "Unlimited!"
        val calendar: Calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = expDate.toLong() * 1000
        return DateFormat.format(format, calendar).toString()
    }

    fun getDeviceKey(): String? {
        return applicationContext.getSharedPreferences(PREF_NAME,MODE_PRIVATE).getString(PREF_DEVICE_KEY,"N/A")
    }

    fun showProgress() {
        // This and the other UI helpers below post to the main executor, so IO coroutines can call
        // them directly.
        ContextCompat.getMainExecutor(this).execute {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        }
    }

    fun showPlaylistError() {
        showToast(getString(R.string.playlist_dowload_failed))
    }

    fun showAuthFailure() {
        ContextCompat.getMainExecutor(this).execute {
            ActivateDialog().show(supportFragmentManager, "ACTIVATE")
        }
    }

    fun showToast(msg: String) {
        ContextCompat.getMainExecutor(this).execute { Toast.makeText(this@SplashActivityK, msg, Toast.LENGTH_SHORT).show() }
    }

    fun showTrialDialog(userInfo: IboOldUserInfoModel) {
        Log.i("trailtest", "showTrialDialog: ")
        showStatus("")
        val lockTaskEnable = 7

        // The result listener is registered with an empty body, so a "UserRequest" result from the
        // dialog triggers nothing here.
        supportFragmentManager.setFragmentResultListener("UserRequest", this) { _, _ ->
        }

        // Needs userInfo.data to be non-null. The last argument is true only when statusCode
        // equals the literal compared here.
        TrialDialogFragment.newInstance(
            userInfo.data!!.device_key, lockTaskEnable,
            userInfo.statusCode == "00000"
        ).show(supportFragmentManager, "TRAIL_INFO")
    }
    
    fun showStatus(msg: String) {
        ContextCompat.getMainExecutor(this).execute { findViewById<TextView>(R.id.status_text).text = msg }
    }

    fun resetLoginState() {
        // The flag is cleared on the calling thread at once, while making the inputs visible is
        // posted to the main thread.
        authStarted = false
        ContextCompat.getMainExecutor(this).execute {
            findViewById<EditText>(R.id.user_name).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.login_button).visibility = View.VISIBLE
        }
    }

    //endregion


//region override
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
      // Request code 1 matches the request made in onResume. A denial, or an empty result array
      // from a cancelled request, closes every activity in the task.
      if(requestCode==1)
      {
          if(grantResults.isNotEmpty()&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
          {
              storage.addValueEventListener(messageListener)
              CoroutineScope(Dispatchers.IO).launch {
                  authenticateDevice(false)
              }
          }else
              finishAffinity()
      }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data!=null) {
            if (data.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION) {
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity closes the whole task, so back from the splash screen exits the app, not
        // just this screen.
        finishAffinity()
    }

    override fun onPause() {
        super.onPause()
        try {
            // Stops message updates while the screen is not visible; any exception from the
            // removal is ignored, and onResume attaches the listener again when permission is
            // held.
            storage.removeEventListener(messageListener)
        } catch (e: Exception) {}
    }


    override fun onStop() {
      super.onStop()
        try{
            storage.removeEventListener(messageListener)
        }catch (e:Exception){

        }
    }

  //endregion

    private val playlistErrorHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
        // Catches failures thrown outside the inner try of loadOnlinePlaylist's coroutine, such as
        // the userInfo or playlists calls throwing, and shows the same playlist error toast.
        showPlaylistError()
    }

}

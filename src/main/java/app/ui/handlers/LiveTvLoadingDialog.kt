/*
 * Downloads one section of the Xtream playlist into PlaylistStore on an IO coroutine. Back on the
 * main thread, it either closes itself and opens that tab or hands a state code to stateTask. The
 * subclasses change only section and, for movies, stateTask; the series dialog inherits the movies
 * task. The download starts when the view is created and again on each positive button press.
 */
package app.ui.handlers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.cyvato.iboplayerpro.R
import com.cyvato.iboplayerpro.activities.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import base.AppCompatActivityBase
import data.PlaylistStore
import network.XtreamClient

/**
 * Download dialog of the live TV tab (showTab 15): downloads the section's categories and items
 * from the Xtream server and opens the tab, or shows the empty or failed state with retry
 * (positive) and close (negative) buttons.
 */
open class LiveTvLoadingDialog : DialogFragment() {
    /**
     * 1 is live, 2 movies and 3 series; the value picks both the server calls and the list checked
     * for emptiness.
     */
    open val section = 1

    open fun stateTask(stateCode: Int): Runnable = LiveTvEmptyStateTask(this, stateCode)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_loading_dialog, container, false)
        // Back presses and outside touches cannot close it; only the negative button or a
        // successful download does.
        isCancelable = false
        root.findViewById<View>(R.id.positive_button).setOnClickListener { download() }
        root.findViewById<View>(R.id.negative_button).setOnClickListener { dismiss() }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        download()
    }

    fun download() {
        val root = requireView()
        // Resets the view to its loading look, which matters on a retry after an earlier empty or
        // failed state.
        root.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
        for (id in intArrayOf(R.id.dialog_message, R.id.positive_button, R.id.negative_button)) {
            root.findViewById<View>(id).visibility = View.GONE
        }
        val store = PlaylistStore.get(requireContext())
        val activity = requireActivity() as MainActivity
        CoroutineScope(Dispatchers.IO).launch {
            // -1 opens the tab, 0 shows the empty state, 1 the failure.
            val stateCode = try {
                val api = XtreamClient.current().api
                val user = XtreamClient.userName
                val pass = XtreamClient.password
                val playlist = AppCompatActivityBase.currentPlaylist
                when (section) {
                    1 -> {
                        // Each branch writes categories before items. A null server answer fails
                        // on !! and ends as state 1.
                        store.replace(api.playlists(user, pass)!!, playlist, 1)
                        store.store(api.streams(user, pass)!!, playlist, 1)
                    }
                    2 -> {
                        store.replace(api.vodCategories(user, pass)!!, playlist, 2)
                        store.storeVod(api.vodStreams(user, pass)!!, playlist, 2)
                    }
                    else -> {
                        // Any section other than 1 or 2 is treated as series.
                        store.replace(api.seriesCategories(user, pass)!!, playlist, 3)
                        store.storeSeries(api.series(user, pass)!!, playlist, 3)
                    }
                }
                store.prepare(true)
                // The section number indexes the three lists, so section 2 checks movies; for
                // example, an empty movie answer gives 0.
                if (listOf(store.liveChannels, store.movies, store.series)[section - 1].isEmpty()) 0 else -1
            } catch (e: Exception) {
                e.printStackTrace()
                1
            }
            // Dismissing and opening a tab touch views, so the result is applied on the main
            // thread.
            ContextCompat.getMainExecutor(activity).execute {
                if (stateCode < 0) {
                    dismiss()
                    activity.showTab(section)
                } else {
                    stateTask(stateCode).run()
                }
            }
        }
    }
}

/**
 * Download dialog of the movies tab (showTab 16).
 */
open class MoviesLoadingDialog : LiveTvLoadingDialog() {
    override val section = 2

    override fun stateTask(stateCode: Int): Runnable = MoviesEmptyStateTask(this, stateCode)
}

/**
 * Download dialog of the series tab (showTab 17), sharing the movies dialog's states.
 */
class SeriesLoadingDialog : MoviesLoadingDialog() {
    override val section = 3
}

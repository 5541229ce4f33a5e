/*
 * Robolectric tests that launch MainActivity against the StandInServer that Support starts, with
 * the PlaylistStore pointed at playlist "p1" and XtreamClient pointed at the server before each
 * test. Each test drives the activity through showTab, onBackPressed or clicks. It then uses
 * waitFor to run the main looper until the expected fragment, dialog, toast or preference shows
 * up. Several tests seed the store or AppState.current directly, or edit the server's copied data
 * files, so their expectations rest on that seeded state rather than on a real download.
 */
package com.cyvato.iboplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.activities.SplashActivityK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.ui.handlers.LiveChannelsFragment;
import base.AppCompatActivityBase;
import common.AppState;
import data.PlaylistStore;
import network.XtreamClient;
import ui.HomeFragment;
import ui.OtherFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Support {
    /**
     * Fetched through PlaylistStore.get on the running application; the tests rely on it being the
     * store the activity reads.
     */
    private PlaylistStore store;

    @Before
    public void xtream() {
        store = PlaylistStore.get(RuntimeEnvironment.getApplication());
        // Both get "p1", the id Support.user gives its only playlist entry, so playlist lookups by
        // id match.
        store.playlist = AppCompatActivityBase.currentPlaylist = "p1";
        // Xtream requests go to this test's server with the demo/demo credentials that xtreamUrl
        // also uses.
        XtreamClient.setBaseUrl(base());
        XtreamClient.setUserName("demo");
        XtreamClient.setPassword("demo");
    }

    private static MainActivity launch() {
        // setup() runs create, start, resume and visible, so the first fragment is attached when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity a) {
        // Gives null when no fragment is in the container yet.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private static View dialogView(MainActivity a, String tag, int id) {
        // Dialog fragments are added by a posted transaction, so this waits for the tag to resolve
        // before reading the view; waitFor fails the test after 500 rounds.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(id);
    }

    /**
     * Counts attached fragments whose argument bundle holds value under key; fragments without
     * arguments are skipped, so no match gives 0.
     */
    private static long shownWith(MainActivity a, String key, String value) {
        return a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && value.equals(f.getArguments().getString(key))).count();
    }

    @Test
    public void tabsShowTheirListOrAToast() {
        // One seeded live channel lets tab 1 open its list without downloading; movies are not
        // seeded here, so tab 2 is expected to give only the empty-movies toast.
        store.liveChannels = Collections.singletonList(new PlaylistStore.Item("p1", 1, "1", "1", "One", "", base()));
        MainActivity a = launch();
        a.showTab(1);
        waitFor(() -> shown(a) instanceof LiveChannelsFragment);
        a.showTab(2);
        assertEquals(a.getString(R.string.movies_empty_msg), ShadowToast.getTextOfLatestToast());
        a.showTab(5);
        waitFor(() -> shown(a) instanceof OtherFragment);
        // Back from tab 5 is expected to return to the live channels fragment shown before it, not
        // to home.
        a.onBackPressed();
        waitFor(() -> shown(a) instanceof LiveChannelsFragment);
    }

    @Test
    public void downloadDialogOpensTheTab() {
        // With authentication marked done, tab 1 is expected to fetch the channels from the
        // server; 3 is the count the copied data gives, as PlaylistLoadTest also asserts.
        AppState.current.authenticated = true;
        MainActivity a = launch();
        a.showTab(1);
        waitFor(() -> shown(a) instanceof LiveChannelsFragment);
        assertEquals(3, store.liveChannels.size());
    }

    @Test
    public void downloadDialogShowsEmptyAndFailedStates() {
        AppState.current.authenticated = true;
        // With the VOD file removed from this test's data copy, the download dialog is expected to
        // show the empty-movies message with both buttons visible.
        new File(data, "xtream/get_vod_streams.json").delete();
        MainActivity a = launch();
        a.showTab(2);
        TextView title = (TextView) dialogView(a, "DownloadMovies", R.id.dialog_title);
        waitFor(() -> title.getText().toString().equals(a.getString(R.string.movies_empty_msg)));
        View retry = dialogView(a, "DownloadMovies", R.id.positive_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, dialogView(a, "DownloadMovies", R.id.negative_button).getVisibility());
        // Stopping the server before the retry makes the next request fail to connect, and the
        // same title view is then expected to show the download-failed text.
        server.stop(0);
        retry.performClick();
        waitFor(() -> title.getText().toString().equals(a.getString(R.string.download_failed_simple)));
    }

    @Test
    public void backOnHomeAsksToExit() {
        MainActivity a = launch();
        assertTrue(shown(a) instanceof HomeFragment);
        a.onBackPressed();
        // Back on home is expected to add an exit dialog by tag rather than leave the screen.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("EXIT_PROMPT") != null);
        DialogFragment prompt = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("EXIT_PROMPT");
        ((AlertDialog) prompt.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button is expected to finish the activity.
        waitFor(a::isFinishing);
    }

    @Test
    public void trialPromptOnlyForTrialAccounts() {
        // The null check runs right after setup, without waitFor, so it only covers what launch
        // itself added; with isTrial 0 the dialog is expected after the looper runs.
        IBOApplication.userInfo = user(xtreamUrl(), 1);
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("TRAIL_INFO"));
        IBOApplication.userInfo = user(xtreamUrl(), 0);
        MainActivity a = launch();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("TRAIL_INFO") != null);
    }

    @Test
    public void storedThemeBecomesTheBackground() {
        IBOApplication.userInfo = user(xtreamUrl(), 1);
        // With no stored theme the background is expected to be a GradientDrawable; storing
        // "Blue", the theme Support.user lists with the server's themes/blue.png, should lead to a
        // BitmapDrawable.
        assertTrue(launch().mainLayout.getBackground() instanceof GradientDrawable);
        RuntimeEnvironment.getApplication().getSharedPreferences("preibo", 0).edit().putString("THEME_PREFERENCE", "Blue").commit();
        MainActivity a = launch();
        waitFor(() -> a.mainLayout.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void messagesAreShownInDialogs() throws Exception {
        // With flag set, the stored message is expected in a fragment whose arguments carry it,
        // next to one titled "Welcome".
        store.flag = true;
        store.message = "Remote notice";
        MainActivity a = launch();
        waitFor(() -> shownWith(a, "title", "Welcome") == 1);
        assertEquals(1, shownWith(a, "message", "Remote notice"));
        store.flag = false;
        // A blank msg with a true status is written to the server's copy; with flag off, no
        // NotificationMessage fragment is expected.
        Files.writeString(new File(data, "messages.json").toPath(), "{\"msg\":\"\",\"status\":true,\"statusCode\":\"0\"}");
        MainActivity b = launch();
        // The sleep gives background requests time to answer, and waitFor(() -> true) then idles
        // the main looper once so their results are handled before the check.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(b.getSupportFragmentManager().findFragmentByTag("NotificationMessage"));
    }

    @Test
    public void changeServerStoresPlaylistAndRestartsSplash() {
        IBOApplication.userInfo = user(xtreamUrl(), 1);
        MainActivity a = launch();
        // Tab 4 is expected to list playlists; clicking row 0, the "p1" entry, should store its id
        // under playlistIdKey and start SplashActivityK.
        a.showTab(4);
        waitFor(() -> shown(a) != null && shown(a).getView() instanceof ListView);
        ListView list = (ListView) shown(a).requireView();
        list.performItemClick(list, 0, 0);
        assertEquals("p1", a.getSharedPreferences("preibo", 0).getString(AppCompatActivityBase.playlistIdKey, null));
        assertEquals(SplashActivityK.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPreferencesRoundTrip() {
        MainActivity a = launch();
        // A key that was never stored is expected to read as 0.
        assertEquals(0, a.getLongPreference("unset"));
        a.putLongPreference("k", 42);
        assertEquals(42, a.getLongPreference("k"));
    }
}

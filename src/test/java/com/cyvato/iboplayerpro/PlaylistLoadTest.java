/*
 * Robolectric tests of SplashActivityK.loadPlaylist(0). Each test builds the splash with a user
 * whose only playlist points at a URL on the Support server. It then checks one of two outcomes:
 * the store is filled and MainActivity is started, or the failure toast shows and nothing is
 * started. load() only creates the activity, then waits for an outgoing intent and removes it from
 * the queue.
 */
package com.cyvato.iboplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.activities.SplashActivityK;
import com.cyvato.iboplayerpro.models.IboOldUserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import base.AppCompatActivityBase;
import data.PlaylistStore;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadTest extends Support {
    /**
     * peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then pops
     * it, so a second load sees only its own start.
     */
    private Intent load(String url) {
        IBOApplication.userInfo = user(url, 1);
        SplashActivityK splash = Robolectric.buildActivity(SplashActivityK.class).create().get();
        splash.loadPlaylist(0);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void xtreamPlaylistIsDownloadedThenReused() {
        Intent main = load(xtreamUrl());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        PlaylistStore store = PlaylistStore.get(RuntimeEnvironment.getApplication());
        assertEquals(3, store.liveChannels.size());
        assertEquals(2, store.movies.size());
        assertEquals(2, store.series.size());
        // Live URLs are expected in the Xtream form base + live/user/password/id.ts, here
        // demo/demo and stream 1.
        assertEquals(base() + "live/demo/demo/1.ts", store.liveChannels.get(0).url);
        assertEquals(xtreamUrl(), RuntimeEnvironment.getApplication().getSharedPreferences("preibo", 0)
                .getString(AppCompatActivityBase.playlistUrlKey, null));
        // With the live file gone from the server copy, the second load still expects 3 channels,
        // so the saved playlist must be reused rather than downloaded again.
        new File(data, "xtream/get_live_streams.json").delete();
        load(xtreamUrl());
        assertEquals(3, store.liveChannels.size());
    }

    @Test
    public void m3uPlaylistIsStored() {
        // A plain .m3u URL instead of get.php is expected to be parsed as an M3U list of 2
        // channels.
        load(base() + "playlist.m3u");
        PlaylistStore store = PlaylistStore.get(RuntimeEnvironment.getApplication());
        assertEquals(2, store.liveChannels.size());
        assertEquals("Channel A", store.liveChannels.get(0).name);
    }

    @Test
    public void failingServerShowsPlaylistError() {
        IBOApplication.userInfo = user(xtreamUrl(), 1);
        // The server is stopped before loading, so the download fails; the test expects the
        // playlist_dowload_failed toast and no next activity.
        server.stop(0);
        SplashActivityK splash = Robolectric.buildActivity(SplashActivityK.class).create().get();
        splash.loadPlaylist(0);
        waitFor(() -> splash.getString(R.string.playlist_dowload_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deviceWithoutPlaylistsShowsPlaylistError() {
        // With empty theme and playlist lists, loadPlaylist(0) has no entry at index 0, and the
        // same failure toast is expected.
        IBOApplication.userInfo = new IboOldUserInfoModel(new IboOldUserInfoModel.Data(1234, "2030-01-01", 1,
                Collections.emptyList(), Collections.emptyList()), "", true, "00000");
        SplashActivityK splash = Robolectric.buildActivity(SplashActivityK.class).create().get();
        splash.loadPlaylist(0);
        waitFor(() -> splash.getString(R.string.playlist_dowload_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

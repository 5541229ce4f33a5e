/*
 * Robolectric tests of the live TV, search and player screens running in MainActivity against
 * Support's test server. launch seeds PlaylistStore's in-memory lists with three channels, two
 * movies and one series. It also marks the device authenticated and points XtreamClient at the
 * server with demo credentials before building the activity. The helpers open the live tab, click
 * list rows, read EPG text views, run a search and start playback, and each test checks what the
 * screens show or how the players answer keys.
 */
package com.cyvato.iboplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.fragments.PlayerFragment;
import com.cyvato.iboplayerpro.fragments.SearchFragment;
import com.cyvato.iboplayerpro.fragments.VLCPlayerFragment;
import com.cyvato.iboplayerpro.models.XtreamEpgInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.ui.handlers.EpgInfoCallback;
import app.ui.handlers.LiveChannelsFragment;
import common.AppState;
import data.PlaylistStore;
import network.XtreamClient;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ContentTest extends Support {
    private MainActivity a;

    @Before
    public void launch() {
        // get with the application context returns the same store instance the activity obtains.
        PlaylistStore store = PlaylistStore.get(RuntimeEnvironment.getApplication());
        // Set in memory only; prepare without reload keeps a non-empty live list, so these lists
        // stay in place.
        store.liveChannels = Arrays.asList(item("1", "News One"), item("2", "News Two"), item("3", "Sports One"));
        store.movies = Arrays.asList(item("101", "Movie A"), item("102", "Movie B"));
        store.series = Collections.singletonList(item("201", "Series A"));
        AppState.current.authenticated = true;
        // These are the JvmStatic setters of the companion, so current() builds clients for this
        // base URL.
        XtreamClient.setBaseUrl(base());
        XtreamClient.setUserName("demo");
        XtreamClient.setPassword("demo");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PlaylistStore.Item item(String id, String name) {
        // Every item is in playlist "p1", section 1 and category "1". Its URL is what play expects
        // for channel 1: base() + "live/demo/demo/1.ts".
        return new PlaylistStore.Item("p1", 1, id, "1", name, "", base() + "live/demo/demo/" + id + ".ts");
    }

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private LiveChannelsFragment liveTv() {
        // Tab 1 is live TV, as HomeFragment numbers its buttons.
        a.showTab(1);
        waitFor(() -> shown() instanceof LiveChannelsFragment);
        return (LiveChannelsFragment) shown();
    }

    private static void click(ListView list, int position) {
        // No view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    private String epg(LiveChannelsFragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void selectedChannelShowsItsEpgOrTheFallback() {
        LiveChannelsFragment f = liveTv();
        ListView list = f.requireView().findViewById(R.id.channel_list);
        // Channel 1 has an EPG on the test server, and it is shown both in the info panel and in
        // the title lines.
        click(list, 0);
        waitFor(() -> epg(f, R.id.epg_info_title).equals("News at Nine"));
        assertEquals("Headlines of the day", epg(f, R.id.epg_info_description));
        assertEquals("News at Nine", epg(f, R.id.epg_title));
        assertEquals("Headlines of the day", epg(f, R.id.epg_sub_title));
        // Channel 2 has no EPG, so the title falls back to the channel name and the subtitle to
        // no_epg.
        click(list, 1);
        waitFor(() -> epg(f, R.id.epg_title).equals("News Two"));
        assertEquals(a.getString(R.string.no_epg), epg(f, R.id.epg_sub_title));
        // With the server stopped the request fails, yet the title still switches to the chosen
        // channel.
        server.stop(0);
        click(list, 2);
        waitFor(() -> epg(f, R.id.epg_title).equals("Sports One"));
        // Leaves live TV, then delivers a late EPG answer to the inactive fragment; the test
        // passes only if this does not throw.
        a.showTab(5);
        waitFor(() -> !f.isViewActive);
        new EpgInfoCallback(f).onResponse(null, Response.success(new XtreamEpgInfoModel(Collections.emptyList())));
    }

    private int search(int mode, String text) {
        SearchFragment.open(shown(), mode);
        waitFor(() -> shown() instanceof SearchFragment && shown().getView() != null);
        SearchFragment search = (SearchFragment) shown();
        ((EditText) ((ViewGroup) search.requireView()).getChildAt(0)).setText(text);
        GridView grid = search.searchGridView;
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    @Test
    public void searchFiltersAsTheUserTypes() {
        liveTv();
        // Matching ignores case: "news" finds News One and News Two among the three channels,
        // "movie b" finds only Movie B and "SERIES" finds Series A, while blank text leaves the
        // grid without an adapter.
        assertEquals(2, search(1, "news"));
        assertEquals(1, search(2, "movie b"));
        assertEquals(1, search(3, "SERIES"));
        assertEquals(-1, search(3, "  "));
    }

    private void play() {
        ListView list = liveTv().requireView().findViewById(R.id.channel_list);
        // The first click selects the channel and loads its EPG, and the second click on the same
        // row opens the player.
        click(list, 0);
        click(list, 0);
        waitFor(() -> shown() instanceof PlayerFragment || shown() instanceof VLCPlayerFragment);
        // The player receives the item's URL unchanged as its "url" argument.
        assertEquals(base() + "live/demo/demo/1.ts", shown().requireArguments().getString("url"));
    }

    private boolean key(int keyCode) {
        // Returns whether the activity consumed the key.
        return a.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void keysReachThePreferredPlayer() {
        play();
        PlayerFragment exo = (PlayerFragment) shown();
        assertTrue(exo.player.getPlayWhenReady());
        // The activity does not consume select, yet the player still pauses through the
        // KEY_PRESSED broadcast.
        assertFalse(key(KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor(() -> !exo.player.getPlayWhenReady());
        // Back leaves the player, and the player must still be paused after the transaction
        // settles.
        key(KeyEvent.KEYCODE_BACK);
        waitFor(() -> true);
        assertFalse(exo.player.getPlayWhenReady());
        // Stores VLC (1) as the player preference synchronously, so the next play opens
        // VLCPlayerFragment.
        a.getSharedPreferences("preibo", 0).edit().putInt("PLAYER_PREFERENCES", 1).commit();
        play();
        VLCPlayerFragment vlc = (VLCPlayerFragment) shown();
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Play/pause reaches VLC through the same broadcast and pauses it.
        waitFor(() -> !vlc.player.isPlaying());
    }
}

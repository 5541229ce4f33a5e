/*
 * Base of the two players. open picks the player class from the activity's preference, passes the
 * stream URL as the "url" argument and shows the player in fragment_layout on the back stack.
 * While a player is resumed, its keyReceiver listens for local "KEY_PRESSED" broadcasts and turns
 * select, enter and play/pause into togglePlayback. Each subclass implements togglePlayback on its
 * own engine.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvato.iboplayerpro.R;
import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.fragments.PlayerFragment;
import com.cyvato.iboplayerpro.fragments.VLCPlayerFragment;

/**
 * Base of the players: the stream URL argument, and the keys that MainActivity forwards as
 * "KEY_PRESSED" broadcasts while a player is shown.
 */
public abstract class PlaybackFragment extends Fragment {
    /**
     * One instance per fragment, so onPause unregisters exactly what onResume registered. A
     * missing KEY_CODE extra reads as 0 and, like every other key, is ignored.
     */
    public final BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int keyCode = intent.getIntExtra("KEY_CODE", 0);
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePlayback();
            }
        }
    };

    // Opens the preferred player (0 Exo, 1 VLC) with the stream in fragment_layout.
    public static void open(MainActivity activity, String url) {
        // Any preference other than 1 gives PlayerFragment; ContentTest sees PlayerFragment by
        // default and VLCPlayerFragment after storing 1.
        PlaybackFragment player = activity.getPlayerPreference() == 1 ? new VLCPlayerFragment() : new PlayerFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        player.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, player)
                .addToBackStack(null)
                .commit();
    }

    public String streamUrl() {
        // Throws when the fragment has no arguments, so a player must be opened through open or be
        // given a "url" argument.
        return requireArguments().getString("url");
    }

    protected abstract void togglePlayback();

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a player that is paused or covered on the back stack
        // no longer reacts to keys.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(keyReceiver, new IntentFilter("KEY_PRESSED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(keyReceiver);
    }
}

/*
 * Hosts the main screen: one fragment container, fragment_layout, whose content showTab swaps
 * between home, live TV, movies, series, server and other pages. When a catalogue in PlaylistStore
 * is empty, showTab opens a download dialog or shows a toast instead. While the activity is
 * resumed, notificationPoller fetches messages from the API every 15 minutes and passes them to
 * MessagesCallback; onPause, onStop and onDestroy cancel it. Key presses are forwarded as local
 * broadcasts while a player fragment fills the container. The background is themed by matching the
 * saved theme name against IBOApplication.userInfo, and settings live in the private "preibo"
 * SharedPreferences file.
 */
package com.cyvato.iboplayerpro.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvato.iboplayerpro.IBOApplication;
import com.cyvato.iboplayerpro.R;
import com.cyvato.iboplayerpro.fragments.ChangeServerFragment;
import com.cyvato.iboplayerpro.fragments.MoviesSeriesFragment;
import com.cyvato.iboplayerpro.fragments.PlayerFragment;
import com.cyvato.iboplayerpro.fragments.VLCPlayerFragment;
import com.cyvato.iboplayerpro.models.IboMessagesModel;
import com.cyvato.iboplayerpro.models.IboNotificationsPostBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ui.ExitPromptFragment;
import ui.HomeFragment;
import ui.NotificationMessageFragment;
import ui.OtherFragment;
import ui.PlaybackFragment;

import app.ui.handlers.LiveChannelsFragment;
import app.ui.handlers.LiveTvLoadingDialog;
import app.ui.handlers.MoviesLoadingDialog;
import app.ui.handlers.SeriesLoadingDialog;

import dialogs.TrialDialogFragment;

import retrofit2.Call;

import base.BaseActivity;
import base.ExitRequestListener;
import base.MessagesCallback;
import base.UserRequestListener;

import data.PlaylistStore;

import network.ApiClient;

import theme.ThemeUpdateTask;

import listeners.ModuleRequestListener;

public class MainActivity extends BaseActivity {
    /**
     * Most recent ACTION_DOWN event seen in onKeyDown. Being static, it is shared across instances
     * and is not cleared when the activity is destroyed.
     */
    public static KeyEvent lastKeyEvent;
    /**
     * Page fragments are created lazily in showTab and then reused, so a page keeps its instance
     * between tab switches; homeFragment is created in onCreate before the first showTab(0).
     */
    public HomeFragment homeFragment;
    public LiveChannelsFragment liveTvFragment;
    /**
     * Both are MoviesSeriesFragment instances; only the param1 argument set in showTab, "MOVIES"
     * or "TV_SERIES", tells them apart.
     */
    public MoviesSeriesFragment moviesFragment;
    public MoviesSeriesFragment seriesFragment;
    public ChangeServerFragment changeServerFragment;
    public OtherFragment otherFragment;
    /**
     * Root view whose background applyTheme replaces; it must be found before applyTheme runs in
     * onCreate.
     */
    public ConstraintLayout mainLayout;
    /**
     * Created during construction on the main thread, so everything posted to it, including
     * notificationPoller, runs on the main looper.
     */
    public Handler handler = new Handler();

    /**
     * Each run re-posts itself with a delay of 900000 ms, which is 15 minutes, forming a loop that
     * onResume starts and stopPolling cuts by removing the pending post.
     */
    public Runnable notificationPoller = new Runnable() {
        @Override
        public void run() {
            Call<IboMessagesModel> call = ApiClient.create("https://api.example/api/v1/").service
                    .getMessages(new IboNotificationsPostBody());
            // A null call skips only this fetch; the next poll is still scheduled below.
            if (call != null) {
                call.enqueue(new MessagesCallback(MainActivity.this));
            }
            handler.postDelayed(notificationPoller, 900000);
        }
    };

    /**
     * Title and message travel in the fragment's argument Bundle, so they are restored if the
     * dialog fragment is recreated.
     */
    public final void showMessageDialog(String title, String message) {
        NotificationMessageFragment fragment = new NotificationMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(),
                        "NotificationMessage");
    }

    @Override
    public void onBackPressed() {
        // At the home root, Back opens an exit prompt instead of leaving, and the answer returns
        // as the "ExitRequest" fragment result to ExitRequestListener. On any other page, default
        // handling pops the back stack that showTab fills.
        if (homeFragment.isRootShown()) {
            getSupportFragmentManager().setFragmentResultListener("ExitRequest", this, new ExitRequestListener(this));
            ExitPromptFragment exitPrompt = new ExitPromptFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("message", "");
            exitPrompt.setArguments(bundle);
            exitPrompt.show(getSupportFragmentManager(), "EXIT_PROMPT");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainLayout = findViewById(R.id.main_layout);
        // getThemeIndex yields 0 for the bundled gradient or a 1-based theme position; applyTheme
        // expects the same numbering.
        applyTheme(getThemeIndex());
        if (IBOApplication.userInfo != null) {
            // The trial dialog appears only when is_trial() returns 0, and its outcome returns as
            // the "UserRequest" result to UserRequestListener. The last argument is true when the
            // status code equals "00000".
            if (IBOApplication.userInfo.getData().is_trial() == 0) {
                getSupportFragmentManager().setFragmentResultListener("UserRequest", this, new UserRequestListener(this));
                TrialDialogFragment
                        .newInstance(IBOApplication.userInfo.getData().getDevice_key(), 7, IBOApplication.userInfo.getStatusCode().equals("00000"))
                        .show(getSupportFragmentManager(), "TRAIL_INFO");
            }
        }
        BaseActivity.isReady = true;
        eventBus.unregister(receiver);
        eventBus.register(receiver);
        homeFragment = new HomeFragment();
        // Position 0 falls to the default branch, which puts homeFragment into the container and
        // onto the back stack.
        showTab(0);
        // Results posted under "ModuleRequest" go to ModuleRequestListener, bound to this
        // activity's lifecycle.
        getSupportFragmentManager().setFragmentResultListener("ModuleRequest", this, new ModuleRequestListener(this));

        // A notification already held in the PlaylistStore is shown once at startup, independently of
        // polling.
        if (PlaylistStore.get(this).flag) {
            showMessageDialog("Notification", PlaylistStore.get(this).message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled here. While a PlayerFragment, VLCPlayerFragment or
        // PlaybackFragment fills fragment_layout, every key except Back is broadcast locally as
        // "KEY_PRESSED" with its code in "KEY_CODE", and false is returned without calling super.
        // Back and keys pressed on other pages reach super.onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Recorded for every key-down, whichever page is showing.
            lastKeyEvent = event;
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof PlayerFragment
                    || getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof VLCPlayerFragment
                    || getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof PlaybackFragment) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    Intent i = new Intent("KEY_PRESSED");
                    i.putExtra("KEY_CODE", keyCode);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Positions: 1 live TV, 2 movies, 3 series, 4 change server, 5 other; 15, 16 and 17 open the
     * live, movies and series download dialogs. Any other value shows home, so showTab(7) behaves
     * like showTab(0).
     */
    public final void showTab(int position) {
        switch (position) {
            default:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction;
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.addToBackStack(null);
                // Home uses a close transition where the other pages fade; the order of
                // addToBackStack and replace within a transaction does not matter before commit.
                transaction.replace(R.id.fragment_layout, homeFragment);
                transaction.commit();
                break;
            case 1:
                // An empty list falls back to a download dialog (1 to 15, 2 to 16, 3 to 17) when
                // downloadConfig.authenticated; otherwise only a toast is shown and the current screen
                // stays.
                if (PlaylistStore.get(this).liveChannels.size() > 0) {
                    // Created on the first visit only, then reused on every later switch to live
                    // TV.
                    if (liveTvFragment == null) {
                        liveTvFragment = new LiveChannelsFragment();
                    }
                    fragmentManager = getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(
                            FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.replace(R.id.fragment_layout, liveTvFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    if (downloadConfig.authenticated) {
                        showTab(15);
                    } else {
                        Toast.makeText(this, R.string.live_tv_empty_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                // Same pattern as live TV: a non-empty movies list shows the page, while an empty
                // one opens dialog 16 when authenticated or shows a toast otherwise.
                if (PlaylistStore.get(this).movies.size() > 0) {

                    if (moviesFragment == null) {
                        MoviesSeriesFragment fragment = new MoviesSeriesFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("param1", "MOVIES");
                        bundle.putString("param2", "");
                        fragment.setArguments(bundle);
                        moviesFragment = fragment;
                    }
                    fragmentManager = getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(
                            FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.replace(R.id.fragment_layout, moviesFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    if (downloadConfig.authenticated) {
                        showTab(16);
                    } else {
                        Toast.makeText(this, R.string.movies_empty_msg, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case 3:
                // An empty series list leads to dialog 17 when authenticated, otherwise to a
                // toast.
                if (PlaylistStore.get(this).series.size() > 0) {
                    if (seriesFragment == null) {
                        MoviesSeriesFragment fragment = new MoviesSeriesFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("param1", "TV_SERIES");
                        bundle.putString("param2", "");
                        fragment.setArguments(bundle);
                        seriesFragment = fragment;
                    }
                    fragmentManager = getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(
                            FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.replace(R.id.fragment_layout, seriesFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    if (downloadConfig.authenticated) {
                        showTab(17);
                    } else {
                        Toast.makeText(this, R.string.series_empty_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 4:
                // No content check applies here, so this page opens whatever the stores hold.
                if (changeServerFragment == null) {
                    changeServerFragment = new ChangeServerFragment();
                }
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.replace(R.id.fragment_layout, changeServerFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 5:
                if (otherFragment == null) {
                    OtherFragment fragment = new OtherFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("param1", "");
                    bundle.putString("param2", "");
                    fragment.setArguments(bundle);
                    otherFragment = fragment;
                }
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.replace(R.id.fragment_layout, otherFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // The dialog cases show over the current page; DialogFragment.show does not add them
            // to the back stack.
            case 15: {
                LiveTvLoadingDialog dialog = new LiveTvLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("param1", "");
                bundle.putString("param2", "");
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(),
                                "DownloadMovies");
                break;
            }
            case 16: {
                MoviesLoadingDialog dialog = new MoviesLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("param1", "");
                bundle.putString("param2", "");
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(),
                                "DownloadMovies");
                break;
            }
            case 17: {
                SeriesLoadingDialog dialog = new SeriesLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("param1", "");
                bundle.putString("param2", "");
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(),
                                "DownloadSeries");
                break;
            }
        }
    }

    /**
     * position is 1-based to match getThemeIndex: 0 sets gradient_one, and N downloads theme N-1
     * from userInfo. For example, a saved theme at list index 2 gives getThemeIndex 3, so
     * themePosition is 2.
     */
    public void applyTheme(int position) {
        final int themePosition = position - 1;
        if (themePosition == -1) {
            mainLayout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.gradient_one));
        } else {
            // The image is downloaded on a separate thread because network access on the main
            // thread is refused by Android. The drawable reaches the view through ThemeUpdateTask
            // on the main executor.
            new Thread() {
                @Override
                public void run() {
                    // Only IOException from opening or reading the connection is caught and
                    // printed; in that case the background keeps its previous drawable.
                    try {
                        String url = IBOApplication.userInfo.getData().getThemes().get(themePosition).getUrl();
                        URL u = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                        connection.connect();
                        // try-with-resources closes the stream, and the finally block disconnects
                        // even when decoding throws.
                        try (InputStream in = connection.getInputStream()) {
                            Bitmap bm = BitmapFactory.decodeStream(in);
                            // Resources.getSystem() supplies the drawable's display metrics
                            // instead of the activity's resources.
                            BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bm);
                            // The worker thread hands the drawable to ThemeUpdateTask on the main
                            // executor, so the view is changed only on the main thread.
                            ContextCompat.getMainExecutor(MainActivity.this).execute(new ThemeUpdateTask(MainActivity.this, drawable));
                        } finally {
                            connection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Maps the saved theme name to a 1-based index into userInfo's theme list, so 0 means no
     * match. For example, a saved name equal to the theme at index 1 returns 2. A missing
     * preference gives "Default Theme", which returns 0 unless a theme has exactly that name, and
     * any exception, such as a null userInfo, also returns 0.
     */
    public int getThemeIndex() {
        SharedPreferences pref = getSharedPreferences("preibo", MODE_PRIVATE);
        String themeName = pref.getString("THEME_PREFERENCE", "Default Theme");
        try {
            // The first theme whose name matches wins, so with duplicate names the earlier one is
            // chosen.
            for (int j = 0; j < IBOApplication.userInfo.getData().getThemes().size(); j++) {
                if (IBOApplication.userInfo.getData().getThemes().get(j).getName().equals(themeName)) {
                    return (j + 1);
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Removes pending runs of notificationPoller. Removing a callback that is not queued does
     * nothing, so the repeated calls from onPause, onStop and onDestroy are harmless.
     */
    public final void stopPolling() {
        try {
            handler.removeCallbacks(notificationPoller);
        } catch (Exception e) {
            Log.i("a", "onDestroy: Error suspending message handler");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }


    @Override
    public void onResume() {
        super.onResume();
        // post queues an immediate run, so messages are fetched on every resume. Since onPause
        // removes the runnable first, only one polling loop runs at a time.
        handler.post(notificationPoller);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPolling();
    }

    /**
     * Player choice stored under "PLAYER_PREFERENCES"; 0 when it was never set.
     */
    public int getPlayerPreference() {
        return getSharedPreferences("preibo", MODE_PRIVATE).
                getInt("PLAYER_PREFERENCES", 0);
    }

    /**
     * Returns 0 for a missing key. A key stored with another type makes getLong throw
     * ClassCastException.
     */
    public long getLongPreference(String key) {
        SharedPreferences preferences = getSharedPreferences("preibo", MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }

    /**
     * apply updates the in-memory preferences at once, so getLongPreference sees the value
     * immediately, while the disk write happens asynchronously.
     */
    public void putLongPreference(String key, long value) {
        getSharedPreferences("preibo", MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();
    }
}

/*
 * Robolectric tests of MainActivity's settings screen. openSettings launches the activity and
 * clicks the home view's sixth child to reach SettingsFragment, and row() clicks a settings entry
 * by adapter position. Choices are then made in list dialogs, found by fragment tag or through
 * ShadowAlertDialog. Each test checks what they leave behind: "preibo" preferences, the default
 * locale, started intents, toasts or the result of a boot broadcast. Positions 0 to 7 follow the
 * order of the settings list, so reordering that list means updating these numbers.
 */
package com.cyvato.iboplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.activities.SplashActivityK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import app.ui.handlers.SettingsFragment;
import common.AppState;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Support {
    /**
     * The running application, used for package, broadcast and started-activity checks made
     * outside the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    @Before
    public void openSettings() {
        IBOApplication.userInfo = user(xtreamUrl(), 1);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup home = (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).requireView();
        // Child 5 of the home view is expected to be the settings entry.
        home.getChildAt(5).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof SettingsFragment);
    }

    private void row(int position) {
        // The list view exists only once the fragment transaction has run, so this waits for it
        // first.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView() != null);
        RecyclerView list = (RecyclerView) a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).requireView();
        // Robolectric runs no real layout pass here, so the list is measured and laid out at 800
        // by 1600 by hand; without that, findViewHolderForAdapterPosition finds no bound holder
        // and returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private ListView choices(String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog()).getListView();
    }

    private static void choose(ListView list, int position) {
        // A null view is passed, so the click listener is expected to use only the position; the
        // single looper pass afterwards lets posted work run.
        list.performItemClick(null, position, position);
        waitFor(() -> true);
    }

    @Test
    public void playerAndThemeChoicesAreStored() {
        row(0);
        // Option 1 of PLAYER_OPTIONS is expected to be stored and returned by getPlayerPreference.
        choose(choices("PLAYER_OPTIONS"), 1);
        assertEquals(1, a.getPlayerPreference());
        row(1);
        choose(choices("ChangeTheme"), 1);
        // Theme option 1 is expected to be stored by name, "Blue", and to be reported as index 1.
        assertEquals("Blue", a.getSharedPreferences("preibo", 0).getString("THEME_PREFERENCE", null));
        assertEquals(1, a.getThemeIndex());
    }

    @Test
    public void languageChoiceSwitchesLocaleAndRestarts() {
        row(4);
        ListView languages = choices("LANGUAGE_OPTIONS");
        // Position 0 is expected to be checked when the dialog opens.
        assertEquals(0, languages.getCheckedItemPosition());
        choose(languages, 1);
        assertEquals("fr", Locale.getDefault().getLanguage());
        // Locale.setDefault is JVM-wide, so the locale is put back right after the check to keep
        // it from leaking into later tests.
        Locale.setDefault(Locale.US);
        // The language is expected to be stored by its display name under languageToLoad, followed
        // by a SplashActivityK start and MainActivity finishing.
        assertEquals("Français", a.getSharedPreferences("preibo", 0).getString("languageToLoad", null));
        assertEquals(SplashActivityK.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private Intent boot(int choice) {
        row(5);
        // Chooses in the latest AlertDialog, then sends ACTION_BOOT_COMPLETED to the application
        // so that a registered boot receiver can decide whether to start anything; a null intent
        // means nothing was started.
        choose(ShadowAlertDialog.getLatestAlertDialog().getListView(), choice);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> true);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void autoLaunchDecidesTheBootStart() {
        // Choice 1 is expected to turn auto launch off, stored as 1, so boot starts nothing;
        // choice 0 should make boot start SplashActivityK.
        assertNull(boot(1));
        assertEquals(1, a.getSharedPreferences("preibo", 0).getInt("AUTO_LAUNCH_PREFERENCE", 0));
        assertEquals(SplashActivityK.class.getName(), boot(0).getComponent().getClassName());
    }

    @Test
    public void updateCheckComparesVersions() throws Exception {
        row(6);
        // The server's initial update.json is expected to offer version 1.1; after rewriting it to
        // code 1 and name 1.0, the up_to_date toast is expected, meaning code 1 is not taken as
        // newer than the installed build.
        waitFor(() -> "Version 1.1 is available.".equals(ShadowToast.getTextOfLatestToast()));
        Files.writeString(new File(data, "update.json").toPath(), "{\"version_code\":1,\"version_name\":\"1.0\"}");
        row(6);
        waitFor(() -> a.getString(R.string.up_to_date).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void install(String pkg) {
        // Registers a package with a MAIN/LAUNCHER activity so that a query for launchable apps
        // can find it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void speedTestStartsAnInstalledAppOrSaysNone() throws Exception {
        // With no speed test app installed, a toast is expected. After one is installed, its
        // launcher activity should start. Once a second package is added, that second one is
        // expected to be chosen, with no chooser dialog left showing.
        row(3);
        waitFor(() -> a.getString(R.string.no_speed_test_app).equals(ShadowToast.getTextOfLatestToast()));
        install("com.example.speedtest");
        row(3);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("com.example.speedtest", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        install("org.zwanoo.android.speedtest");
        row(3);
        assertEquals("org.zwanoo.android.speedtest", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void accountInfoAndDeviceSettings() {
        // The MAC is set directly on AppState.current; key 1234 and expiry 2030-01-01 come from
        // Support.user.
        AppState.current.mac = "02:00:00:00:00:01";
        row(7);
        assertEquals("MAC: 02:00:00:00:00:01\nDevice Key: 1234\nExpiry date: 2030-01-01",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(2);
        // Row 2 is expected to open the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}

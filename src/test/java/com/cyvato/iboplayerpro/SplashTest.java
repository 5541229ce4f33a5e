/*
 * Robolectric tests of SplashActivityK's start. launch() grants storage permission, sets a fixed
 * ANDROID_ID and drives the activity through setup. The tests then check the device text, the
 * login and activation screens that the server's answers lead to, and the registration fallback.
 * They also check how a remote message read from a JSON file is copied into PlaylistStore.
 */
package com.cyvato.iboplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvato.iboplayerpro.activities.SplashActivityK;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import common.AppState;
import data.PlaylistStore;
import session.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Support {
    private ActivityController<SplashActivityK> launch() {
        // Permission and ANDROID_ID are set before setup so the activity sees them during create
        // and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return Robolectric.buildActivity(SplashActivityK.class).setup();
    }

    private static String text(SplashActivityK a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartTurnsCrashReportingOn() {
        // Walks FirebaseApp's component registry down to the arbiter; a true stored flag and a
        // resolved task are what its constructor leaves when collection is on.
        DataCollectionArbiter arbiter = FirebaseApp.getInstance().componentRuntime.get(FirebaseCrashlytics.class).core.dataCollectionArbiter;
        assertTrue(arbiter.sharedPreferences.getBoolean("firebase_crashlytics_collection_enabled", false));
        assertTrue(arbiter.taskResolved);
    }

    @Test
    public void startShowsMacAndDeviceKey() {
        RuntimeEnvironment.getApplication().getSharedPreferences("preibo", 0).edit().putString("DEVICE_KEY", "777").commit();
        SplashActivityK a = launch().get();
        // The expected MAC is eth0's address, else wlan0's, else the first twelve hex digits of
        // the fixed ANDROID_ID joined by colons, so the check holds whichever interfaces the host
        // has.
        String eth = DeviceInfo.macAddress("eth0"), wlan = DeviceInfo.macAddress("wlan0");
        String mac = !eth.isEmpty() ? eth : !wlan.isEmpty() ? wlan : "01:23:45:67:89:ab";
        assertEquals("MAC - " + mac + "\nDevice Key - 777", text(a, R.id.mac_address_text));
    }

    @Test
    public void refusedAuthenticationShowsLogin() {
        SplashActivityK a = launch().get();
        // The server's default answer is expected to refuse authentication with this toast and to
        // show the code field and login button.
        waitFor(() -> "Unknown Error occurred!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_name).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void failedAuthenticationFallsBackToRegistration() {
        // With the server stopped, the status is expected to switch to registering_device instead
        // of showing the login form.
        server.stop(0);
        SplashActivityK a = launch().get();
        waitFor(() -> text(a, R.id.status_text).equals(a.getString(R.string.registering_device)));
    }

    @Test
    public void refusedActivationShowsActivateDialog() {
        SplashActivityK a = launch().get();
        waitFor(() -> a.findViewById(R.id.login_button).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.user_name)).setText("CODE1");
        // Submitting CODE1 is expected to be refused and to open the ACTIVATE dialog; the key
        // reads N/A because this test stores no DEVICE_KEY.
        a.findViewById(R.id.login_button).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("ACTIVATE") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ACTIVATE");
        waitFor(() -> dialog.getView() != null);
        assertEquals("MAC ID - " + AppState.current.mac + "\nDevice Key - N/A",
                ((TextView) dialog.requireView().findViewById(R.id.mac_id)).getText().toString());
        // The dialog's exit button is expected to finish the splash.
        dialog.requireView().findViewById(R.id.exit_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void remoteMessageIsStoredOnlyWhenNotBlank() throws Exception {
        File tree = new File(data, "firebase.json");
        // Points the activity at this test's copy of firebase.json; the property is cleared at the
        // end so later tests use the default.
        System.setProperty("ibo.firebase.json", tree.getPath());
        launch();
        PlaylistStore store = PlaylistStore.get(RuntimeEnvironment.getApplication());
        assertTrue(store.flag);
        assertEquals("Remote notice from the realtime database", store.message);
        // A blank message with show_message 0 is expected to leave the flag and message from the
        // first launch unchanged.
        Files.writeString(tree.toPath(), "{\"ibo_app\":{\"message\":\" \",\"show_message\":0}}");
        launch();
        assertTrue(store.flag);
        assertEquals("Remote notice from the realtime database", store.message);
        System.clearProperty("ibo.firebase.json");
    }
}

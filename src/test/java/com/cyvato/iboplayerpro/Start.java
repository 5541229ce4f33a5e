/*
 * Starts StandInServer on the fixed port 8090 over stubs/data itself, not a copy, and points the
 * API and Firebase JSON properties at it. It then launches SplashActivityK with the same
 * permission and ANDROID_ID as SplashTest. Afterwards it prints the device text, status, latest
 * toast and whether the code field is shown. It asserts nothing, and the server cannot start if
 * port 8090 is already bound.
 */
package com.cyvato.iboplayerpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.cyvato.iboplayerpro.activities.SplashActivityK;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StandInServer;

/** The README's start: the splash under Robolectric, with the stand-ins on this machine (not a test). */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer server = StandInServer.start(8090, new File("stubs/data"));
        System.setProperty("ibo.api.url", "http://127.0.0.1:8090/");
        System.setProperty("ibo.firebase.json", "stubs/data/firebase.json");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SplashActivityK splash = Robolectric.buildActivity(SplashActivityK.class).setup().get();
        // A hundred rounds of idling with 30 ms sleeps, about 3 s, give background requests time
        // to post their results; unlike Support.waitFor, nothing ends the loop early.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("Screen: " + ((TextView) splash.findViewById(R.id.mac_address_text)).getText());
        System.out.println("Status: " + ((TextView) splash.findViewById(R.id.status_text)).getText());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Activation code field shown: " + splash.findViewById(R.id.user_name).isShown());
        server.stop(0);
    }
}

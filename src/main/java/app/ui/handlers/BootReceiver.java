/*
 * Listens for the boot broadcast and opens the splash screen, reading the auto launch choice that
 * AutoLaunchOptionListener writes to the "preibo" preferences.
 */
package app.ui.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvato.iboplayerpro.activities.SplashActivityK;

/**
 * Starts the app after boot when auto launch is Yes (0, the default).
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && context.getSharedPreferences("preibo", Context.MODE_PRIVATE).getInt("AUTO_LAUNCH_PREFERENCE", 0) == 0) {
            // A receiver's context is not an activity, so the new-task flag is needed to start an
            // activity from it.
            context.startActivity(new Intent(context, SplashActivityK.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

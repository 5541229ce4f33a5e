/*
 * Scans the given package list off the main thread for the first package whose name contains
 * "speedtest" in any case and that has a launch intent. It then switches to the main thread to
 * close the searching dialog, and either starts that app from the settings fragment or shows a
 * toast.
 */
package tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyvato.iboplayerpro.R;

import java.util.List;

import app.ui.handlers.SettingsFragment;

/**
 * Looks among the installed packages for a speed-test app (off the main thread) and starts it, or
 * says that none was found.
 */
public final class SpeedTestSearchTask implements Runnable {
    public final List<PackageInfo> packs;
    public final SettingsFragment settings;
    public final AlertDialog searchingDialog;

    public SpeedTestSearchTask(List<PackageInfo> packs, SettingsFragment settings, AlertDialog searchingDialog) {
        this.packs = packs;
        this.settings = settings;
        this.searchingDialog = searchingDialog;
    }

    @Override
    public void run() {
        Context context = settings.requireContext();
        Intent found = null;
        for (PackageInfo pack : packs) {
            // The null check keeps the first hit. A match without a launch intent leaves found
            // null, so a later match can still be used. Example: "org.SpeedTest.app" lowercases to
            // a name containing "speedtest".
            if (found == null && pack.packageName.toLowerCase().contains("speedtest")) {
                found = context.getPackageManager().getLaunchIntentForPackage(pack.packageName);
            }
        }
        // Copied into an effectively final variable for the lambda, since found is reassigned in
        // the loop.
        Intent intent = found;
        // Dismissing the dialog, starting an activity and showing a toast are done on the main
        // thread, so that work is posted to the context's main executor.
        ContextCompat.getMainExecutor(context).execute(() -> {
            searchingDialog.dismiss();
            if (intent != null) {
                settings.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.no_speed_test_app, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

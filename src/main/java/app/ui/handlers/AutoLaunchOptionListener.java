package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Auto launch choice: stores the checked index as "AUTO_LAUNCH_PREFERENCE" (0 Yes, 1 No), which
 * BootReceiver reads.
 */
public final class AutoLaunchOptionListener implements DialogInterface.OnClickListener {
    public final SettingsFragment owner;
    public final int mode;

    public AutoLaunchOptionListener(SettingsFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requireContext().getSharedPreferences("preibo", Context.MODE_PRIVATE).edit().putInt("AUTO_LAUNCH_PREFERENCE", which).apply();
        dialog.dismiss();
    }
}

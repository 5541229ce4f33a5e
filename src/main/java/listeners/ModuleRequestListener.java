/*
 * Turns a "ModuleRequest" fragment result into a tab change on MainActivity.
 */
package listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.cyvato.iboplayerpro.activities.MainActivity;

/**
 * Opens the tab that a home button asks for.
 */
public final class ModuleRequestListener implements FragmentResultListener {
    public final MainActivity activity;

    public ModuleRequestListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // HomeFragment sends the button number, starting at 1; a result without the key reads as 0
        // through getInt.
        activity.showTab(result.getInt("ModuleRequest"));
    }
}

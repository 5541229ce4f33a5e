package base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/**
 * Answer of the exit prompt: only its yes button sends a result, which closes the main screen.
 */
public final class ExitRequestListener implements FragmentResultListener {
    public final Activity activity;

    public ExitRequestListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        activity.finish();
    }
}

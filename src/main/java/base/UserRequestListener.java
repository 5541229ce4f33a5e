package base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/**
 * Answer of the trial prompt, which only informs: the main screen goes on as it is.
 */
public final class UserRequestListener implements FragmentResultListener {
    public final Activity activity;

    public UserRequestListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
    }
}

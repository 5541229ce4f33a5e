package base;

import android.content.Intent;

import com.cyvato.iboplayerpro.activities.SplashActivityK;
import com.cyvato.iboplayerpro.models.IboOldRegistrationInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the activation: success starts the splash again, which then authenticates; a refusal
 * shows the activation dialog, a failed call lets the user try again.
 */
public final class ActivationCallback implements Callback<IboOldRegistrationInfo> {
    public final SplashActivityK activity;

    public ActivationCallback(SplashActivityK activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IboOldRegistrationInfo> call, Response<IboOldRegistrationInfo> response) {
        IboOldRegistrationInfo info = response.body();
        if (info != null && info.getStatus()) {
            activity.startActivity(new Intent(activity, SplashActivityK.class));
            activity.finish();
        } else {
            activity.showAuthFailure();
        }
    }

    @Override
    public void onFailure(Call<IboOldRegistrationInfo> call, Throwable t) {
        activity.resetLoginState();
    }
}

/*
 * Handles the answer of ApiService.checkForUpdate for SettingsFragment. It closes the fragment's
 * progressDialog, then shows a toast with the result of comparing the served version code with the
 * installed one. Every error path ends in onFailure's short toast.
 */
package app.ui.handlers;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.cyvato.iboplayerpro.R;
import com.cyvato.iboplayerpro.models.IboUpdateModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the update check: says whether the served version is newer than the installed one.
 */
public final class UpdateCheckCallback implements Callback<IboUpdateModel> {
    public final SettingsFragment settings;

    public UpdateCheckCallback(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onResponse(Call<IboUpdateModel> call, Response<IboUpdateModel> response) {
        settings.progressDialog.dismiss();
        IboUpdateModel update = response.body();
        // A missing body, as Retrofit gives for an error status, is routed to onFailure with the
        // HTTP code, for example "HTTP 500".
        if (update == null) {
            onFailure(call, new IllegalStateException("HTTP " + response.code()));
            return;
        }
        try {
            // PackageInfoCompat gives the long version code on every API level.
            long installed = PackageInfoCompat.getLongVersionCode(settings.requireContext().getPackageManager()
                    .getPackageInfo(settings.requireContext().getPackageName(), 0));
            // Only a strictly greater code counts: served 42 against installed 41 shows
            // update_available with the version name, while 41 or lower shows up_to_date.
            String msg = update.getVersion_code() > installed
                    ? settings.getString(R.string.update_available, update.getVersion_name())
                    : settings.getString(R.string.up_to_date);
            Toast.makeText(settings.requireContext(), msg, Toast.LENGTH_LONG).show();
        } catch (PackageManager.NameNotFoundException e) {
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<IboUpdateModel> call, Throwable t) {
        settings.progressDialog.dismiss();
        Toast.makeText(settings.requireContext(), R.string.update_check_failed, Toast.LENGTH_SHORT).show();
    }
}

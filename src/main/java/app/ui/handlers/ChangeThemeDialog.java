/*
 * Builds a single-choice theme list whose entry 0 is the default and whose later entries follow
 * the account's theme list in order. The checked row comes from MainActivity.getThemeIndex, and a
 * pick is saved by name and passed to applyTheme by index.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyvato.iboplayerpro.IBOApplication;
import com.cyvato.iboplayerpro.models.IboOldUserInfoModel;
import com.cyvato.iboplayerpro.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme choice: the default gradient or one of the account's themes. The name is stored as
 * "THEME_PREFERENCE" and the theme applied at once.
 */
public class ChangeThemeDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) requireActivity();
        List<String> names = new ArrayList<>();
        names.add("Default Theme");
        // With no user info or no data, only the default entry is listed.
        if (IBOApplication.userInfo != null && IBOApplication.userInfo.getData() != null) {
            for (IboOldUserInfoModel.Data.Theme theme : IBOApplication.userInfo.getData().getThemes()) {
                names.add(theme.getName());
            }
        }
        return new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names.toArray(new String[0]), activity.getThemeIndex(), (dialog, which) -> {
                    activity.getSharedPreferences("preibo", Context.MODE_PRIVATE).edit().putString("THEME_PREFERENCE", names.get(which)).apply();
                    // The list index is passed, not the theme's own position: with themes Dark and
                    // Blue, picking Blue stores "Blue" and calls applyTheme(2).
                    activity.applyTheme(which);
                    dismiss();
                })
                .create();
    }
}

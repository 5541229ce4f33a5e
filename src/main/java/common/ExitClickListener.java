package common;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Exit button of the activation dialog: closes the app.
 */
public final class ExitClickListener implements View.OnClickListener {
    public final DialogFragment dialog;

    public ExitClickListener(DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.requireActivity().finishAffinity();
    }
}

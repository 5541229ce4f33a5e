/*
 * An alert dialog whose title and message come from the "title" and "message" arguments; OK only
 * dismisses it.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyvato.iboplayerpro.R;

/**
 * Shows a message with its title.
 */
public class NotificationMessageFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}

package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyvato.iboplayerpro.R;

/**
 * Asks whether to leave the app; yes answers "ExitRequest", no only closes the prompt.
 */
public class ExitPromptFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.exit_msg)
                .setPositiveButton(R.string.yes, (dialog, which) ->
                        getParentFragmentManager().setFragmentResult("ExitRequest", new Bundle()))
                .setNegativeButton(R.string.no, null)
                .create();
    }
}

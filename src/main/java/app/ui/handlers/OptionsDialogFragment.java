/*
 * Builds its choice list only from arguments, so it must be created with arguments set. The answer
 * goes through the parent fragment manager under one key, and the dialog closes after the first
 * pick.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Single choice from "options_list" with "current_option" checked; the chosen index is answered as
 * "OptionRequest".
 */
public class OptionsDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, requireArguments throws; a missing list makes toArray throw.
        ArrayList<String> options = (ArrayList<String>) requireArguments().getSerializable("options_list");
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(options.toArray(new String[0]), requireArguments().getInt("current_option"),
                        (dialog, which) -> {
                            Bundle result = new Bundle();
                            result.putInt("OptionRequest", which);
                            // Only a listener registered on the parent fragment manager for
                            // "OptionRequest" receives the index.
                            getParentFragmentManager().setFragmentResult("OptionRequest", result);
                            dismiss();
                        })
                .create();
    }
}

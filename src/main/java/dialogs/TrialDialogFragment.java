/*
 * Builds the trial notice from the device key and day count stored in its arguments. Its OK button
 * posts an empty "UserRequest" result to the parent fragment manager, where the listener
 * registered for that key acts on it.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyvato.iboplayerpro.R;

/**
 * Trial prompt: the device key and the trial's days; its button answers "UserRequest".
 */
public class TrialDialogFragment extends DialogFragment {
    public static TrialDialogFragment newInstance(int deviceKey, int days, boolean registered) {
        TrialDialogFragment fragment = new TrialDialogFragment();
        Bundle args = new Bundle();
        // The values go into the arguments bundle, so they are back when the dialog is recreated
        // after a configuration change.
        args.putInt("device_key", deviceKey);
        args.putInt("days", days);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.trial_title)
                .setMessage(getString(R.string.trial_msg, args.getInt("days"), args.getInt("device_key")))
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        getParentFragmentManager().setFragmentResult("UserRequest", new Bundle()))
                .create();
    }
}

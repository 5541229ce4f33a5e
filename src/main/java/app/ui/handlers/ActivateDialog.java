/*
 * Shows a dialog the user cannot dismiss by back press or an outside tap, displaying the device's
 * MAC identifier and its stored device key above an exit button. onCreateView builds the text from
 * the shared app state and from getDeviceKey, which reads private preferences. The fragment must
 * therefore be attached before its view is created. viewCache is emptied when the view is torn
 * down.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.cyvato.iboplayerpro.R;

import java.util.LinkedHashMap;
import java.util.Map;

import common.AppState;
import common.ExitClickListener;

public final class ActivateDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle bd) {
        super.onCreate(bd);
        Bundle args = getArguments();
        if (null != args) {
            // The title and message arguments are read but not used.
            args.getString("title");
            args.getString("message");
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        // The layout is inflated with attachToRoot false because the dialog fragment attaches the
        // returned root itself.
        View root = inflater.inflate(R.layout.fragment_activate_dialog, container, false);
        // With cancel turned off, the exit button's listener is the only dismiss control this view
        // wires. The text below spans two lines, for example "MAC ID - <mac>" then "Device Key -
        // N/A" when no key is stored; the null check puts an empty string in place of a null key.
        this.setCancelable(false);
        ((TextView) root.findViewById(R.id.mac_id)).setText(
            "MAC ID - " + AppState.current.mac + "\nDevice Key - " + (getDeviceKey() != null ? getDeviceKey() : "")
        );
        ((AppCompatButton) root.findViewById(R.id.exit_button)).setOnClickListener(
            new ExitClickListener(this)
        );
        return root;
    }

    /**
     * Reads DEVICE_KEY from the private "preibo" preferences; an unset key
     * yields "N/A". It requires an attached fragment, since requireContext throws otherwise.
     */
    public final String getDeviceKey() {
        SharedPreferences sharedPreferences = requireContext().getApplicationContext().getSharedPreferences(
            "preibo",
            Context.MODE_PRIVATE
        );
        return sharedPreferences.getString(
            "DEVICE_KEY",
            "N/A"
        );
    }

    /**
     * Maps view ids to views in insertion order and is cleared in onDestroyView, so no entry
     * outlives the layout it came from.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }
}

/*
 * Builds one button for each entry of the home_modules string array and numbers them from 1. Each
 * button except the last sends its number to the parent fragment manager under "ModuleRequest",
 * where ModuleRequestListener turns it into a tab. The last button puts the settings screen into
 * fragment_layout on the back stack, so back returns home.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.R;

import app.ui.handlers.SettingsFragment;

/**
 * Home: buttons for live TV (1), movies (2), series (3), change server (4) and other apps (5),
 * answered as "ModuleRequest", and settings.
 */
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        String[] modules = getResources().getStringArray(R.array.home_modules);
        for (int i = 0; i < modules.length; i++) {
            // Copied into an effectively final local, so each click lambda keeps its own number;
            // the fourth button (i = 3) sends 4.
            int module = i + 1;
            Button button = new Button(requireContext());
            button.setText(modules[i]);
            button.setOnClickListener(v -> {
                // With six entries, module 6 equals the length and opens SettingsFragment instead
                // of sending a result.
                if (module == modules.length) {
                    getParentFragmentManager().beginTransaction()
                            .replace(R.id.fragment_layout, new SettingsFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    Bundle result = new Bundle();
                    result.putInt("ModuleRequest", module);
                    getParentFragmentManager().setFragmentResult("ModuleRequest", result);
                }
            });
            root.addView(button);
        }
        return root;
    }

    /**
     * True only while the fragment is added and not hidden, and its view is attached and visible.
     */
    public boolean isRootShown() {
        return isVisible();
    }
}

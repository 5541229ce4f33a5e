/*
 * Builds the settings list in code as a RecyclerView of one-line rows taken from the settings_rows
 * array. Every row click goes to a SettingsOptionListener that holds this fragment. The fragment's
 * public fields are state shared with the handlers; UpdateCheckCallback, for one, dismisses
 * progressDialog.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvato.iboplayerpro.R;

import recycler.ItemClickSupport;

/**
 * Settings: rows 0-7 (player, theme, sub-settings, speed test, language, auto launch, update check,
 * account info), handled by SettingsOptionListener.
 */
public class SettingsFragment extends Fragment {
    /**
     * Reloaded from resources on every onCreateView, along with mLanguageCode.
     */
    public String[] mLanguage;
    public String[] mLanguageCode;
    public String speedTestPackage = "org.zwanoo.android.speedtest";
    public Intent speedTestIntent;
    /**
     * Must be set before an update check answers, since UpdateCheckCallback dismisses it on both
     * success and failure without a null check.
     */
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLanguage = getResources().getStringArray(R.array.languages);
        mLanguageCode = getResources().getStringArray(R.array.language_codes);
        String[] rows = getResources().getStringArray(R.array.settings_rows);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass. The inflated row's
                // root is the TextView that onBindViewHolder casts.
                return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows[position]);
            }

            @Override
            public int getItemCount() {
                // The row count follows the array, so a click position equals the index into
                // settings_rows.
                return rows.length;
            }
        });
        ItemClickSupport.addTo(list).setOnItemClickListener(new SettingsOptionListener(this, 0));
        return list;
    }

    public void openSubSettings() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}

/*
 * Lists the launcher activities held in AppCompatActivityBase.launcherActivities by their labels,
 * and starts the one the user picks with an explicit ACTION_MAIN intent.
 */
package ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import base.AppCompatActivityBase;

/**
 * The other apps of this device; choosing one starts it.
 */
public class OtherFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<ResolveInfo> apps = AppCompatActivityBase.launcherActivities;
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : apps) {
            // Labels are added in list order, so a row's position is also its index in apps.
            labels.add(info.loadLabel(requireContext().getPackageManager()));
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        // The component is set from the chosen entry's package and activity name, so no chooser or
        // intent resolution is involved.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_MAIN)
                .setClassName(apps.get(position).activityInfo.packageName, apps.get(position).activityInfo.name)));
        return list;
    }
}

/*
 * Builds in code a search button above a three-column grid of either the store's movies or its
 * series, chosen by the param1 argument. The search button opens SearchFragment in the matching
 * mode, 2 or 3, and a grid click hands the item's URL to PlaybackFragment.
 */
package com.cyvato.iboplayerpro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.R;
import com.cyvato.iboplayerpro.activities.MainActivity;

import java.util.List;

import adapters.VodAdapter;
import data.PlaylistStore;
import ui.PlaybackFragment;

/**
 * The movies ("MOVIES" in param1) or the series ("TV_SERIES") of the current playlist; a movie
 * plays on click.
 */
public class MoviesSeriesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any other value, or no param1 at all, shows series.
        boolean movies = "MOVIES".equals(requireArguments().getString("param1"));
        PlaylistStore store = PlaylistStore.get(requireContext());
        // The grid reads the store's own list object; the items are not copied.
        List<PlaylistStore.Item> items = movies ? store.movies : store.series;
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button search = new Button(requireContext());
        search.setText(R.string.search);
        search.setOnClickListener(v -> SearchFragment.open(this, movies ? 2 : 3));
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(3);
        grid.setAdapter(new VodAdapter(requireContext(), items));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Items with no URL do nothing on click, whichever list is shown.
            if (items.get(position).url != null) {
                PlaybackFragment.open((MainActivity) requireActivity(), items.get(position).url);
            }
        });
        root.addView(search);
        root.addView(grid);
        return root;
    }
}

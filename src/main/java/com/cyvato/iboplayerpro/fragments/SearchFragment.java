/*
 * Opened from the list screens with a mode, it shows a text field above a three-column grid and
 * attaches the text watcher that matches the mode. filterResults offers case-insensitive name
 * matching over any item list. The public grid, result list and adapter fields can be reached by
 * the watchers, which receive this fragment.
 */
package com.cyvato.iboplayerpro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapters.ChannelAdapter;
import adapters.VodAdapter;
import app.ui.handlers.ChannelSearchWatcher;
import app.ui.handlers.SeriesSearchWatcher;
import app.ui.handlers.VodSearchWatcher;
import data.PlaylistStore;

/**
 * Search over live channels (mode 1), movies (2) or series (3), filtered as the user types.
 */
public class SearchFragment extends Fragment {
    public GridView searchGridView;
    public List<PlaylistStore.Item> searchResults = new ArrayList<>();
    public ChannelAdapter channelAdapter;
    public VodAdapter vodAdapter;

    /**
     * Replaces whatever fills fragment_layout in the caller's parent fragment manager and adds the
     * swap to the back stack, so Back returns to the calling list.
     */
    public static void open(Fragment from, int mode) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        from.getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .addToBackStack(null)
                .commit();
    }

    // The items whose name holds text, ignoring case.
    public static List<PlaylistStore.Item> filterResults(SearchFragment fragment, List<PlaylistStore.Item> items, String text) {
        List<PlaylistStore.Item> found = new ArrayList<>();
        for (PlaylistStore.Item item : items) {
            // Locale.ROOT keeps case folding the same in every device language. An empty text
            // matches every named item, and items without a name never match; for example, "news"
            // finds "BBC News".
            if (item.name != null && item.name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                found.add(item);
            }
        }
        return found;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText searchText = new EditText(requireContext());
        searchText.setHint(R.string.search);
        int mode = requireArguments().getInt("mode");
        // Modes other than 1 or 2 get the series watcher.
        searchText.addTextChangedListener(mode == 1 ? new ChannelSearchWatcher(this)
                : mode == 2 ? new VodSearchWatcher(this) : new SeriesSearchWatcher(this));
        searchGridView = new GridView(requireContext());
        searchGridView.setNumColumns(3);
        root.addView(searchText);
        root.addView(searchGridView);
        return root;
    }
}

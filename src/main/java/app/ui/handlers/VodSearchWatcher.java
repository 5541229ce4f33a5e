/*
 * Filters movies as the user types and shows the matches in the search grid. On each edit,
 * afterTextChanged trims the query and filters PlaylistStore's movie list through
 * SearchFragment.filterResults. It then writes both the results and a new VodAdapter to the
 * fragment before attaching the adapter to the grid.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvato.iboplayerpro.fragments.SearchFragment;

import adapters.VodAdapter;
import data.PlaylistStore;

public class VodSearchWatcher implements TextWatcher {
    public final SearchFragment fragment;

    public VodSearchWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input trims to zero length and keeps whatever results were last
        // displayed.
        if (s.toString().trim().length() > 0) {
            fragment.searchResults =
                SearchFragment.filterResults(
                    fragment,
                    PlaylistStore.get(fragment.requireContext()).movies,
                    s.toString().trim()
                );
            // The trimmed query drives the filter, so "  matrix " searches for "matrix"; the new
            // adapter replaces the previous one.
            fragment.vodAdapter = new VodAdapter(
                fragment.getContext(),
                fragment.searchResults
            );
            fragment.searchGridView.setAdapter(fragment.vodAdapter);
        }
    }
}

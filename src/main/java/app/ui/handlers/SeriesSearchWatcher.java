/*
 * Filters series as the user types and shows matches in the search grid. On each edit,
 * afterTextChanged trims the query, filters PlaylistStore's series list through
 * SearchFragment.filterResults, and stores the results and a new VodAdapter on the fragment before
 * setting it on the grid.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvato.iboplayerpro.fragments.SearchFragment;

import adapters.VodAdapter;
import data.PlaylistStore;

public class SeriesSearchWatcher implements TextWatcher {
    public final SearchFragment fragment;

    public SeriesSearchWatcher(SearchFragment fragment) {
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
        // A query that trims to empty, such as "   ", leaves the grid showing its previous
        // results.
        if (s.toString().trim().length() > 0) {
            fragment.searchResults =
                SearchFragment.filterResults(
                    fragment,
                    PlaylistStore.get(fragment.requireContext()).series,
                    s.toString().trim()
                );
            // Series results use the same VodAdapter as movie search, here replacing the
            // fragment's adapter.
            fragment.vodAdapter = new VodAdapter(
                fragment.getContext(),
                fragment.searchResults
            );
            fragment.searchGridView.setAdapter(fragment.vodAdapter);
        }
    }
}

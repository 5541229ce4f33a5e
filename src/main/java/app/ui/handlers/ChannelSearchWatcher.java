/*
 * Filters live channels as the user types and shows the matches in the search grid. Only
 * afterTextChanged has a body: it trims the query, filters the live-channel list from
 * PlaylistStore through SearchFragment.filterResults, and replaces the fragment's results and
 * adapter on every edit.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvato.iboplayerpro.fragments.SearchFragment;

import adapters.ChannelAdapter;
import data.PlaylistStore;

public class ChannelSearchWatcher implements TextWatcher {
    public final SearchFragment fragment;

    public ChannelSearchWatcher(SearchFragment fragment) {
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
        // Empty or whitespace-only text such as "  " trims to length 0, which leaves the previous
        // results and adapter on screen.
        if (s.toString().trim().length() > 0) {
            fragment.searchResults =
                SearchFragment.filterResults(
                    fragment,
                    PlaylistStore.get(fragment.requireContext()).liveChannels,
                    s.toString().trim()
                );
            // A new adapter is built for each edit rather than the old one being updated.
            fragment.channelAdapter = new ChannelAdapter(
                fragment.getContext(),
                fragment.searchResults,
                true
            );
            fragment.searchGridView.setAdapter(fragment.channelAdapter);
        }
    }
}

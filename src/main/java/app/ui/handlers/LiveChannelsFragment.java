/*
 * Builds the live TV screen from the store's live channel list, shown numbered, and routes row
 * clicks through selectChannel. A first click on a channel remembers it and either requests its
 * short EPG, which is handed to EpgInfoCallback, or fills the EPG panel with the channel name and
 * the no-EPG text. A second click on the same channel opens playback. EPG views are looked up once
 * per view and kept in viewCache.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.R;
import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.fragments.SearchFragment;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adapters.ChannelAdapter;
import common.AppState;
import data.PlaylistStore;
import network.XtreamClient;
import ui.PlaybackFragment;

/**
 * Live TV: the channel list with an EPG panel. Selecting a channel shows its EPG from the Xtream
 * server, or the fallback; clicking the selected channel again plays it.
 */
public class LiveChannelsFragment extends Fragment {
    public PlaylistStore.Item currentChannel;
    /**
     * True between onCreateView and onDestroyView, so it tells whether this fragment's views
     * exist.
     */
    public boolean isViewActive;
    /**
     * Holds views of the current root only, which is why onDestroyView empties it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_tv, container, false);
        List<PlaylistStore.Item> channels = PlaylistStore.get(requireContext()).liveChannels;
        ListView list = root.findViewById(R.id.channel_list);
        list.setAdapter(new ChannelAdapter(requireContext(), channels, true));
        // The list given to the adapter is the same one indexed here, so a row position maps
        // straight to its channel.
        list.setOnItemClickListener((parent, view, position, id) -> selectChannel(channels.get(position)));
        root.findViewById(R.id.search_button).setOnClickListener(v -> SearchFragment.open(this, 1));
        isViewActive = true;
        return root;
    }

    public void selectChannel(PlaylistStore.Item channel) {
        // Reference comparison: only the very same item object counts as a repeat click.
        // currentChannel starts as null, so the first click never plays.
        if (channel == currentChannel) {
            PlaybackFragment.open((MainActivity) requireActivity(), channel.url);
            return;
        }
        currentChannel = channel;
        // Only an Xtream server has an EPG.
        if (AppState.current.authenticated) {
            XtreamClient.current().getApi()
                    .shortEpg(XtreamClient.getUserName(), XtreamClient.getPassword(), channel.streamId)
                    .enqueue(new EpgInfoCallback(this));
        } else {
            showEpgFallback(channel);
        }
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        // Without a view, null is returned and nothing is cached. An id that is not found is
        // stored as null and looked up again on the next call.
        if (view == null && getView() != null) {
            view = getView().findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // Xtream sends EPG texts in Base64.
    public static String formatEpgText(LiveChannelsFragment fragment, String text) {
        // Null text gives an empty string; the decoded bytes are read as UTF-8.
        return text == null ? "" : new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public void showEpgFallback(PlaylistStore.Item channel) {
        ((TextView) findCachedViewById(R.id.epg_title)).setText(channel.name);
        ((TextView) findCachedViewById(R.id.epg_sub_title)).setText(R.string.no_epg);
        ((TextView) findCachedViewById(R.id.epg_info_title)).setText(channel.name);
        ((TextView) findCachedViewById(R.id.epg_info_description)).setText(R.string.no_epg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewActive = false;
        viewCache.clear();
    }
}

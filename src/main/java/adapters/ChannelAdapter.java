/*
 * Shows playlist items as one-line text rows. ArrayAdapter fills each row from the item's
 * toString, and when numbered is set, getView overwrites that text with a one-based position
 * prefix.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import data.PlaylistStore;

/**
 * Live channels by name, numbered when asked.
 */
public class ChannelAdapter extends ArrayAdapter<PlaylistStore.Item> {
    public final boolean numbered;

    public ChannelAdapter(Context context, List<PlaylistStore.Item> channels, boolean numbered) {
        super(context, android.R.layout.simple_list_item_1, channels);
        this.numbered = numbered;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Position is zero-based, so the first row reads "1. " followed by the item's text.
        if (numbered) view.setText((position + 1) + ". " + getItem(position));
        return view;
    }
}

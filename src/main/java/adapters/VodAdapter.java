/*
 * Shows movie or series items as one-line text rows, with each row's text taken from the item's
 * toString by ArrayAdapter.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import data.PlaylistStore;

/**
 * Movies or series by name.
 */
public class VodAdapter extends ArrayAdapter<PlaylistStore.Item> {
    public VodAdapter(Context context, List<PlaylistStore.Item> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}

// Stand-in for the ItemClickSupport helper (stubs/): reports clicks on a RecyclerView's item views.
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

public final class ItemClickSupport {
    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    private static final Map<RecyclerView, ItemClickSupport> INSTANCES = new WeakHashMap<>();
    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private ItemClickSupport(RecyclerView rv) {
        recyclerView = rv;
        View.OnClickListener click = v -> {
            if (listener != null) listener.onItemClick(recyclerView, recyclerView.getChildViewHolder(v).getAdapterPosition(), v);
        };
        rv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(click);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView rv) {
        return INSTANCES.computeIfAbsent(rv, ItemClickSupport::new);
    }

    /**
     * Only item clicks are reported here; the widely used helper also offers a long-click listener
     * and removeFrom, which this stub lacks.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener l) {
        listener = l;
        return this;
    }
}

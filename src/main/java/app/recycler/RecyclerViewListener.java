/*
 * Callbacks for a RecyclerView observer: one decides whether a holder qualifies, and the other
 * receives a changed item range as a start position and a count.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewListener {
    boolean isHolderEligible(RecyclerView.ViewHolder holder);

    void onItemRangeChanged(RecyclerView recyclerView, int positionStart, int itemCount);
}

/*
 * Adapts a list of Item cells, plus separate header and footer cell lists, to a RecyclerView, with
 * each cell creating and filling its own view holder. View types are handed out per distinct
 * layout resource in getContentItemViewType and mapped back in onCreateContentViewHolder, which
 * builds the holder from a content cell using that layout. Cells are bound to holders when their
 * views attach to the window and unbound when they detach or the adapter leaves the RecyclerView.
 * The cell is kept in the view's tag so unbinding works without an adapter position. Content cells
 * whose getViewType is -1 take the full width in grid and staggered layouts.
 */
package com.zq.view.recyclerview.adapter.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zq.view.recyclerview.adapter.BaseObjectRecyclerAdapter;
import com.zq.view.recyclerview.adapter.R;
import com.zq.view.recyclerview.viewholder.RVViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.adapter.Item;

import cell.LoadMoreCell;

import app.observer.CellListener;

public class CellAdapter extends BaseObjectRecyclerAdapter<Item, RVViewHolder> {

    /**
     * Maps each assigned view-type number to a layout resource id; keys are added as 0, 1, 2 in
     * the order layouts are first seen, so a key always equals its index in the array.
     */
    private SparseIntArray viewTypes = new SparseIntArray();
    /**
     * Header and footer cells live outside the base item list; their sizes are what getHeaderCount
     * and getFooterCount report.
     */
    private List<Item> headerCells = new ArrayList<>();
    private List<Item> footerCells = new ArrayList<>();
    private boolean loadMoreEnabled = false;
    /**
     * Distance from the end of the adapter within which a bound load-more position clears the
     * loading flag in checkLoadMore.
     */
    private int loadMoreOffset = 1;

    /**
     * Registered on every cell when it is bound and unregistered when it is unbound from its
     * holder.
     */
    private CellListener cellListener = new CellListener() {
        // 用于监听Cell的事件响应
    };

    public CellAdapter(Context context) {
        super(context);
    }

    /**
     * True only when the cell carries the extra "load_more" with that same value and is also a
     * LoadMoreCell; a null cell never qualifies.
     */
    private boolean isLoadMoreCell(Item cell) {
        if(cell == null) {
            return false;
        }
        return TextUtils.equals("load_more", (String) cell.getExtra("load_more")) && cell instanceof LoadMoreCell;
    }

    /**
     * Looks up the cell for the holder's current position and binds it. A cell still bound to a
     * different holder is unbound from that one first, so a recycled view does not leave the old
     * holder attached. The cell is stored in the view tag so unbindCellFromHolder can find it even
     * after the holder has lost its adapter position.
     */
    private void bindCellToHolder(RVViewHolder holder) {
        Item cell = getCell(getDataPosition(holder.getAdapterPosition()));
        if(cell != null) {
            RVViewHolder boundHolder = cell.getBoundHolder();
            if(boundHolder != null) {
                if(boundHolder != holder) {
                    cell.unbind(boundHolder);
                }
            }
            cell.bind(holder);
            cell.registerObserver(cellListener);
            holder.getView().setTag(R.integer.tag_key_cell, cell);
        }
    }

    /**
     * Clears the tag first, then unbinds only if the cell still points at this holder; if the cell
     * has since been bound to another holder, that newer binding is left alone.
     */
    private void unbindCellFromHolder(RVViewHolder holder) {
        Item cell = (Item) holder.getView().getTag(R.integer.tag_key_cell);
        holder.getView().setTag(R.integer.tag_key_cell, null);
        if(cell != null && holder.equals(cell.getBoundHolder())) {
            cell.unbind(holder);
            cell.unregisterObserver(cellListener);
        }
    }

    /**
     * Maps an adapter-wide position to its cell. Content positions drop the header count, and
     * footer positions drop header, content and load-more counts. NO_POSITION and positions in no
     * band give null.
     */
    public Item getCell(int position) {
        if(position == RecyclerView.NO_POSITION) {
            return null;
        }
        if(isHeaderPosition(position)) {
            // Header positions index headerCells directly, so the header band must start at
            // position 0.
            return headerCells.get(position);
        }
        if(isContentPosition(position)) {
            int headerCount = hasHeader() ? getHeaderCount() : 0;
            return getItem(position - headerCount);
        }
        if(isFooterPosition(position)) {
            int headerCount = hasHeader() ? getHeaderCount() : 0;
            // Example: with 2 headers, 5 items and a load-more count of 1, position 9 is footer
            // index 9 - 2 - 5 - 1 = 1.
            return footerCells.get(position - headerCount - getItems().size() - getLoadMoreCount());
        }
        return null;
    }

    /**
     * The position is used straight as an index into the item list, so it must already be relative
     * to the content band; the header and footer variants below likewise index their own lists.
     */
    @Override
    public void onBindContentViewHolder(RVViewHolder holder, int position) {
        Item cell = getItem(position);
        cell.onBind(holder);
    }

    @Override
    public void onBindFooterViewHolder(RVViewHolder holder, int position) {
        Item cell = footerCells.get(position);
        cell.onBind(holder);
    }

    @Override
    public void onBindHeaderViewHolder(RVViewHolder holder, int position) {
        Item cell = headerCells.get(position);
        cell.onBind(holder);
    }

    /**
     * Turns the view type back into a layout id and creates the holder from the first content cell
     * with that layout, so one cell builds holders for every cell sharing the layout. Returns null
     * when no content cell currently uses it.
     */
    @Override
    public RVViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = viewTypes.get(viewType);
        List<Item> items = getItems();
        for(int index = 0, size = items.size(); index < size; index++) {
            Item cell = getItem(index);
            if(cell.getLayoutRes() == layoutRes) {
                return cell.createHolder(parent);
            }
        }
        return null;
    }

    @Override
    public RVViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The holder is built from the first footer cell; viewType is not consulted.
        Item cell = footerCells.get(0);
        return cell.createHolder(parent);
    }

    @Override
    public RVViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The holder is built from the first header cell; viewType is not consulted.
        Item cell = headerCells.get(0);
        return cell.createHolder(parent);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RVViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    /**
     * Binding happens here rather than in the bind callbacks, so a cell is tied to a holder only
     * while its view is attached. Afterwards, content cells with view type -1 are made full span
     * when the item uses StaggeredGridLayoutManager layout params.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RVViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        bindCellToHolder(holder);
        int position = getDataPosition(holder.getAdapterPosition());
        if(position == RecyclerView.NO_POSITION) {
            return;
        }
        if(isContentPosition(position)) {
            // A content position becomes an item index by removing the header count, as in
            // getCell.
            int headerCount = hasHeader() ? getHeaderCount() : 0;
            Item cell = getItem(position - headerCount);
            if(cell.getViewType() == -1) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if(layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    lp.setFullSpan(true);
                }
            }
        }
    }

    /**
     * Undoes bindCellToHolder for the view leaving the window.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RVViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        unbindCellFromHolder(holder);
    }

    @Override
    protected void onBindLoadMoreViewHolder(RVViewHolder holder, int position) {
        // Only positions inside the content list are checked; others are ignored.
        if(position >= 0 && position < getItems().size()) {
            Item cell = getItem(position);
            checkLoadMore(cell, holder, position);
        }
    }

    /**
     * When the position is within loadMoreOffset of the total count (for example, 10 items and
     * offset 1 means position 9 or later) and the last content item is a load-more cell, its
     * loading flag is cleared.
     */
    private void checkLoadMore(Item cell, RVViewHolder holder, int position) {
        if(position >= getItemCount() - loadMoreOffset) {
            List<Item> items = getItems();
            if(items != null && items.size() > 0) {
                Item loadMoreCell = items.get(items.size() - 1);
                if(isLoadMoreCell(loadMoreCell)) {
                    ((LoadMoreCell) loadMoreCell).setLoading(false);
                }
            }
        }
    }

    /**
     * Gives each distinct layout resource one view type. Example: layouts A, B, A yield types 0,
     * 1, 0. A new layout is stored under key size(), which keeps key and index equal, so the index
     * from indexOfValue can be returned as the type.
     */
    @Override
    public int getContentItemViewType(int position) {
        Item cell = getItem(position);
        int layoutRes = cell.getLayoutRes();
        int index = viewTypes.indexOfValue(layoutRes);
        if(index == -1) {
            index = viewTypes.size();
            viewTypes.put(index, layoutRes);
        }
        return index;
    }

    @Override
    public int getFooterCount() {
        return footerCells.size();
    }

    @Override
    public int getHeaderCount() {
        return headerCells.size();
    }

    /**
     * When the RecyclerView itself leaves the window, each child still attached has its cell
     * unbound. The cast holds because this listener is only added to RecyclerViews in
     * onAttachedToRecyclerView.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            RecyclerView rv = (RecyclerView) v;
            int childCount = rv.getChildCount();
            for(int index = 0; index < childCount; index++) {
                View child = rv.getChildAt(index);
                RVViewHolder holder = (RVViewHolder) rv.getChildViewHolder(child);
                unbindCellFromHolder(holder);
            }
        }
    };

    /**
     * Removing before adding keeps the listener registered once even if the adapter is attached
     * again. For a GridLayoutManager the existing span lookup is wrapped: a content cell's
     * getViewType is used as its span size, with -1 meaning the full span count (3 in a
     * three-column grid). All other positions defer to the previous lookup, or to span 1 if there
     * was none.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachStateListener);
        recyclerView.addOnAttachStateChangeListener(attachStateListener);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup previous = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int dataPosition = getDataPosition(position);
                    if(isContentPosition(dataPosition)) {
                        int headerCount = hasHeader() ? getHeaderCount() : 0;
                        Item item = getItem(dataPosition - headerCount);
                        if(item != null) {
                            int viewType = item.getViewType();
                            if(viewType == -1) {
                                viewType = ((GridLayoutManager) layoutManager).getSpanCount();
                            }
                            return viewType;
                        }
                    }
                    return previous != null ? previous.getSpanSize(position) : 1;
                }
            });
        }
    }

    /**
     * Stops listening to the RecyclerView's attach state and unbinds the cells of every child
     * still laid out, so no cell stays bound to a holder of a RecyclerView this adapter no longer
     * serves.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachStateListener);
        int childCount = recyclerView.getChildCount();
        for(int index = 0; index < childCount; index++) {
            View child = recyclerView.getChildAt(index);
            RVViewHolder holder = (RVViewHolder) recyclerView.getChildViewHolder(child);
            unbindCellFromHolder(holder);
        }
    }

}

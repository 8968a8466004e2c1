/*
 * Stand-in for the zq recyclerview library's BaseObjectRecyclerAdapter: a list of objects shown in
 * three bands (headers, content, footers), with an optional load-more slot before the footers.
 */
package com.zq.view.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseObjectRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 100001;

    private final List<T> items = new ArrayList<>();

    public BaseObjectRecyclerAdapter(Context context) {
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * A null list empties the adapter.
     */
    public void setDataList(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        setDataList(list);
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(getHeaderCount() + items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    public int getLoadMoreCount() {
        return 0;
    }

    public boolean hasHeader() {
        return getHeaderCount() > 0;
    }

    /**
     * Adapter positions and data positions are the same here; NO_POSITION stays NO_POSITION.
     */
    public int getDataPosition(int adapterPosition) {
        return adapterPosition;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position >= 0 && position < getHeaderCount();
    }

    public boolean isContentPosition(int position) {
        int start = getHeaderCount();
        return position >= start && position < start + items.size();
    }

    public boolean isFooterPosition(int position) {
        int start = getHeaderCount() + items.size() + getLoadMoreCount();
        return position >= start && position < start + getFooterCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + items.size() + getLoadMoreCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return getContentItemViewType(position - getHeaderCount());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position - getHeaderCount() - items.size() - getLoadMoreCount());
        } else if (isContentPosition(position)) {
            int dataPosition = position - getHeaderCount();
            onBindContentViewHolder(holder, dataPosition);
            onBindLoadMoreViewHolder(holder, dataPosition);
        }
    }

    protected void onBindLoadMoreViewHolder(VH holder, int position) {
    }

    public abstract int getContentItemViewType(int position);

    public abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(VH holder, int position);

    public abstract void onBindHeaderViewHolder(VH holder, int position);

    public abstract void onBindFooterViewHolder(VH holder, int position);
}

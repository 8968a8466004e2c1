/*
 * Stand-in for the zq recyclerview library's RVViewHolder: a RecyclerView holder whose item view is
 * reached through the ViewHelper calls.
 */
package com.zq.view.recyclerview.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import viewhelper.ViewHelper;
import viewhelper.ViewHelperImpl;

public class RVViewHolder extends RecyclerView.ViewHolder implements ViewHelper {
    private final ViewHelper helper;

    public RVViewHolder(View itemView) {
        super(itemView);
        this.helper = new ViewHelperImpl(itemView);
    }

    public static RVViewHolder create(Context context, int layoutRes, ViewGroup parent) {
        return new RVViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public View findView(int id) {
        return helper.findView(id);
    }

    @Override
    public <T extends View> T getView(int id) {
        return helper.getView(id);
    }

    @Override
    public RVViewHolder setText(int id, CharSequence text) {
        helper.setText(id, text);
        return this;
    }

    @Override
    public RVViewHolder setTextColor(int id, int color) {
        helper.setTextColor(id, color);
        return this;
    }

    @Override
    public RVViewHolder setTextSize(int id, int unit, float size) {
        helper.setTextSize(id, unit, size);
        return this;
    }

    @Override
    public RVViewHolder setVisibility(int id, int visibility) {
        helper.setVisibility(id, visibility);
        return this;
    }

    @Override
    public RVViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        helper.setOnClickListener(id, listener);
        return this;
    }

    @Override
    public RVViewHolder setOnTouchListener(int id, View.OnTouchListener listener) {
        helper.setOnTouchListener(id, listener);
        return this;
    }

    @Override
    public RVViewHolder setCompoundDrawables(int id, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        helper.setCompoundDrawables(id, left, top, right, bottom);
        return this;
    }

    @Override
    public RVViewHolder setBackgroundResource(int id, int resId) {
        helper.setBackgroundResource(id, resId);
        return this;
    }

    @Override
    public RVViewHolder setImageDrawable(int id, Drawable drawable) {
        helper.setImageDrawable(id, drawable);
        return this;
    }
}

/*
 * Static helpers shared by the mine activities. initTitle wires the shared title bar, and
 * inflateRow builds one list row without attaching it, leaving the caller to add it and set its
 * click behavior. Optional texts are hidden when empty, so a row shows only what it is given.
 */
package com.bo.hooked.mine.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bo.hooked.mine.R;

/**
 * The title bar and the list rows the profile screens share.
 */
final class MineViews {

    /**
     * Private constructor, because the class holds only static helpers and is never instantiated.
     */
    private MineViews() {
    }

    /** Sets the title; the back arrow closes the screen. */
    static void initTitle(final Activity activity, int titleRes) {
        ((TextView) activity.findViewById(R.id.mine_tv_title)).setText(titleRes);
        activity.findViewById(R.id.mine_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /** A row with an icon (0: none), a name, an optional sub name and right text, and its line. */
    static View inflateRow(LayoutInflater inflater, ViewGroup parent, int icon, String name, String subName,
                           String rightText, boolean hasLine) {
        // attachToRoot is false, so the parent's layout params apply but the row comes back
        // unattached, and callers add it with addView.
        View row = inflater.inflate(R.layout.mine_item_row, parent, false);
        ImageView ivIcon = row.findViewById(R.id.mine_iv_item_icon);
        // An icon of 0 means no icon. The view is then removed from the layout with GONE instead
        // of being left blank.
        if (icon != 0) {
            ivIcon.setImageResource(icon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.mine_tv_item_name)).setText(name);
        setOptionalText((TextView) row.findViewById(R.id.mine_tv_item_sub), subName);
        setOptionalText((TextView) row.findViewById(R.id.mine_tv_item_right), rightText);
        row.findViewById(R.id.mine_item_line).setVisibility(hasLine ? View.VISIBLE : View.GONE);
        return row;
    }

    private static void setOptionalText(TextView textView, String text) {
        // Text is set even when empty, so a null clears any earlier text before the view is
        // hidden. For example, a null subName gives GONE.
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}

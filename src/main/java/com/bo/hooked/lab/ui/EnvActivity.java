/*
 * showEnvs builds the rows and runs again after every switch, so the list and the base URL on top
 * always match the current state.
 */
package com.bo.hooked.lab.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bo.hooked.R;
import com.bo.hooked.common.config.EnvParamsProvider$EnvType;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.lab.core.EnvParamsAccess;

import config.ApiConfig;

/**
 * The lab's environment switch (/lab/env): one row per environment; choosing one switches the
 * environment, and with it the API base URL shown on top.
 */
public class EnvActivity extends BaseActivity {

    /**
     * Kept as a field because showEnvs runs again from click listeners after onCreate.
     */
    private LinearLayout items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lab_activity_list);
        items = findViewById(R.id.ll_lab_items);
        showEnvs();
    }

    private void showEnvs() {
        // Cleared first; otherwise each redraw would append a second full set of rows.
        items.removeAllViews();
        ((TextView) findViewById(R.id.tv_lab_info)).setText(ApiConfig.getBaseUrl());
        // Read once per redraw and compared by identity, which works because enum constants are
        // unique.
        EnvParamsProvider$EnvType current = EnvParamsAccess.getInstance().getEnvType();
        for (final EnvParamsProvider$EnvType type : EnvParamsProvider$EnvType.values()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.lab_item_row, items, false);
            // Only the current type gets the check mark after its name.
            row.setText(type == current ? type.getType() + " ✓" : type.getType());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is saved and set before the redraw, so the redraw reads the new
                    // type.
                    EnvParamsAccess.getInstance().switchEnv(type);
                    showEnvs();
                }
            });
            items.addView(row);
        }
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/lab/env";
    }
}

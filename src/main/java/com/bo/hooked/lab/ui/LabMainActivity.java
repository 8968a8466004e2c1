/*
 * Fills the shared list layout with two rows, each opening an ARouter path; onCreate supplies
 * titles and paths, and addRow inflates and wires each row.
 */
package com.bo.hooked.lab.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.R;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.lab.view.IMainLabView;

import app.lab.LabPresenter;

/**
 * The lab's main screen (/lab/main): opens the environment and language switches.
 */
public class LabMainActivity extends BaseActivity<LabPresenter> implements IMainLabView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lab_activity_list);
        LinearLayout items = findViewById(R.id.ll_lab_items);
        // The row titles come from string resources, and the paths match the routes of EnvActivity
        // and LanguageActivity.
        addRow(items, getString(R.string.lab_item_env), "/lab/env");
        addRow(items, getString(R.string.lab_item_language), "/lab/language");
    }

    private void addRow(LinearLayout items, String title, final String path) {
        // Inflated with attachToRoot false so the row gets the list's layout params without being
        // attached; addView then attaches it once.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.lab_item_row, items, false);
        row.setText(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigating with this activity as context starts the target from it, so Back
                // returns here.
                ARouter.getInstance().build(path).navigation(LabMainActivity.this);
            }
        });
        items.addView(row);
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/lab/main";
    }
}

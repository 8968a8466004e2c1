/*
 * Reads the current language from LanguageManager for the header and builds one row per
 * LanguageType, labeled with its code, such as "en" or "pt".
 */
package com.bo.hooked.lab.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bo.hooked.R;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.language.framework.LanguageManager;

/**
 * The lab's language switch (/lab/language): one row per language; choosing one saves it and
 * closes the screen.
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lab_activity_list);
        ((TextView) findViewById(R.id.tv_lab_info)).setText(LanguageManager.getCurrentLanguage());
        LinearLayout items = findViewById(R.id.ll_lab_items);
        // Rows are built once in onCreate and never redrawn, because the screen closes after a
        // choice.
        for (final LanguageManager.LanguageType type : LanguageManager.LanguageType.values()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.lab_item_row, items, false);
            row.setText(type.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only writes the preference and recreates nothing, so the change shows
                    // wherever LanguageManager.wrapContext is next applied.
                    LanguageManager.saveLanguage(type);
                    finish();
                }
            });
            items.addView(row);
        }
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/lab/language";
    }
}

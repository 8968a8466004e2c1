/*
 * Lists every LanguageManager.LanguageType in enum order, names each one from the string array at
 * the same index, and marks the current language with the row's right text. Clicking a different
 * language remembers it in chosen and asks the presenter to save it. The presenter's
 * showLanguageList reply then stores it locally, restarts /app/main in a new cleared task and
 * closes this screen.
 */
package com.bo.hooked.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.view.ILanguageView;

import java.util.ArrayList;
import java.util.List;

import mine.presenter.LanguagePresenter;

/**
 * Switch language (/mine/language/activity): the app's languages with the current one checked;
 * choosing another saves it to the account and restarts the main screen in the new locale.
 */
public class SwitchLangActivity extends BaseActivity<LanguagePresenter> implements ILanguageView {

    /**
     * Index i holds the row for the type whose ordinal is i, and markCurrent relies on this order.
     */
    private final List<View> rows = new ArrayList<>();
    /**
     * Set only when a language other than the current one is clicked, and read when the presenter
     * calls showLanguageList.
     */
    private LanguageManager.LanguageType chosen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_list);
        MineViews.initTitle(this, R.string.mine_language_title);
        ViewGroup list = findViewById(R.id.mine_layout_items);
        LayoutInflater inflater = LayoutInflater.from(this);
        String[] names = getResources().getStringArray(R.array.mine_language_names);
        for (final LanguageManager.LanguageType type : LanguageManager.LanguageType.values()) {
            // names needs an entry for each ordinal in enum order. For example, the third constant
            // takes names[2].
            View row = MineViews.inflateRow(inflater, list, 0, names[type.ordinal()], null, null, true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current language does nothing, so no save request and no
                    // restart happen.
                    if (type != currentType()) {
                        chosen = type;
                        presenter.saveLanguage(type);
                    }
                }
            });
            list.addView(row);
            rows.add(row);
        }
        markCurrent();
    }

    /**
     * Read again from LanguageManager on each call, so it reflects a language that saveLanguage
     * has just stored.
     */
    private static LanguageManager.LanguageType currentType() {
        return LanguageManager.parseLanguageType(LanguageManager.getCurrentLanguage());
    }

    private void markCurrent() {
        LanguageManager.LanguageType current = currentType();
        // The current row shows the checked string and all other rows get empty text and GONE.
        // With the current language at ordinal 1, only rows.get(1) is visible.
        for (int i = 0; i < rows.size(); i++) {
            ((TextView) rows.get(i).findViewById(R.id.mine_tv_item_right))
                    .setText(i == current.ordinal() ? getString(R.string.mine_language_checked) : "");
            rows.get(i).findViewById(R.id.mine_tv_item_right)
                    .setVisibility(i == current.ordinal() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLanguageList() {
        if (chosen != null) {
            // The local language is stored only when the presenter calls back. A null chosen skips
            // storing, but the main screen still restarts.
            LanguageManager.saveLanguage(chosen);
        }
        markCurrent();
        // NEW_TASK combined with CLEAR_TASK drops the existing activity stack, so every screen is
        // created again under the new locale.
        ARouter.getInstance().build("/app/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(this);
        finish();
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mine/language/activity";
    }
}

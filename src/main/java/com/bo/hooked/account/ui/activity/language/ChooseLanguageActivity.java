/*
 * Builds one row per LanguageManager.LanguageType, in ordinal order, from a parallel string array
 * of display names. The current app language is preselected, and tapping a row moves the selection
 * and check mark. Confirm sends the selected type's name and region through the account service's
 * updateUserInfo. Only a successful update moves on, to the gender screen with "from" set to
 * "language"; otherwise this screen stays.
 */
package com.bo.hooked.account.ui.activity.language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.account.R;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.language.LanguageItem;
import locator.ServiceLocator;
import observer.ResultObserver;

/**
 * First-run language screen (/account/language/activity): lists the app's languages, saves the
 * chosen language and its region to the account, then goes on to the gender and nickname screen.
 */
public class ChooseLanguageActivity extends BaseActivity {

    /**
     * Both lists are filled in LanguageType ordinal order, so an item's index equals the position
     * of its row.
     */
    private final List<LanguageItem> languageItems = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private LanguageItem selectedItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_language);
        buildLanguageItems();
        ViewGroup list = findViewById(R.id.account_language_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final LanguageItem item : languageItems) {
            View row = inflater.inflate(R.layout.account_item_language, list, false);
            ((TextView) row.findViewById(R.id.account_tv_language_name)).setText(item.getDisplayName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
            list.addView(row);
            rows.add(row);
        }
        // The current language's type ordinal picks its item. This also sets selectedItem before
        // confirm can be tapped, so confirm never sees null.
        select(languageItems.get(LanguageManager.parseLanguageType(LanguageManager.getCurrentLanguage()).ordinal()));
        findViewById(R.id.account_btn_language_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguage(selectedItem.getLanguageType());
            }
        });
    }

    private void buildLanguageItems() {
        // The names array must have an entry for every LanguageType ordinal; a shorter array
        // throws here.
        String[] names = getResources().getStringArray(R.array.account_language_names);
        for (LanguageManager.LanguageType type : LanguageManager.LanguageType.values()) {
            // The item's index is the ordinal, which select relies on to find its row.
            languageItems.add(new LanguageItem(type.ordinal(), names[type.ordinal()], type.getName())
                    .setLanguageType(type));
        }
    }

    private void select(LanguageItem item) {
        selectedItem = item;
        for (int i = 0; i < rows.size(); i++) {
            // Every row is updated, so exactly the selected one shows as selected with its check
            // mark visible. The others keep their space but hide the mark.
            rows.get(i).setSelected(i == item.getIndex());
            rows.get(i).findViewById(R.id.account_iv_language_checked)
                    .setVisibility(i == item.getIndex() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void saveLanguage(LanguageManager.LanguageType languageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("language", languageType.getName());
        // These two keys are the whole update, built into a body by buildSignedBody.
        params.put("region", languageType.getRegion());

        ServiceLocator.getInstance().getService(IAccountService.class)
                .updateUserInfo(this, RequestParamBuilder.buildSignedBody(params))
                .subscribe(new ResultObserver<UserInfoBean>(this) {
                    @Override
                    protected void onSuccess(UserInfoBean bean) {
                        ARouter.getInstance().build("/account/gender/activity")
                                .withString("from", "language")
                                .navigation(ChooseLanguageActivity.this);
                        // Finishing after navigation keeps back from returning to the language
                        // choice.
                        finish();
                    }
                });
    }

    @Nullable
    public String getRoutePath() {
        return "/account/language/activity";
    }
}

/*
 * Drives the gender screen through GenderPresenter. On creation it marks male as selected, then
 * asks the presenter for both gender avatars and a random nickname. The presenter answers through
 * setNickname, updateAvatar, showError and onGenderConfirmed. The screen keeps only the chosen
 * gender; the nickname lives in the text field until confirm sends both.
 */
package com.bo.hooked.account.ui.activity.gender;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bo.hooked.account.R;
import com.bo.hooked.account.api.bean.UserAvatarBean;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import account.GenderPresenter;
import app.navigation.Router;

/**
 * Gender and nickname screen (/account/gender/activity): pick a gender (1 male, 2 female), take or
 * type a nickname, confirm to save them and open the main screen.
 */
public class ChooseGenderActivity extends BaseActivity<GenderPresenter> implements IGenderView {

    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    private ImageView ivMale;
    private ImageView ivFemale;
    private EditText etNickname;
    /**
     * Starts as male and is changed only by selectGender, so confirm always sends 1 or 2.
     */
    private int gender = GENDER_MALE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_gender);
        ivMale = findViewById(R.id.account_iv_avatar_male);
        ivFemale = findViewById(R.id.account_iv_avatar_female);
        etNickname = findViewById(R.id.account_et_nickname);
        ivMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender(GENDER_MALE);
            }
        });
        ivFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender(GENDER_FEMALE);
            }
        });
        findViewById(R.id.account_btn_random_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks again; the field changes only if the presenter calls setNickname.
                presenter.requestRandomNickname();
            }
        });
        findViewById(R.id.account_btn_gender_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is trimmed, so a blank field goes out as an empty string; the
                // screen does no check of its own.
                presenter.saveUserInfo(gender, etNickname.getText().toString().trim());
            }
        });
        // Selecting male before the requests makes the highlighted image match the default gender
        // field.
        selectGender(GENDER_MALE);
        presenter.requestAvatars();
        presenter.requestRandomNickname();
    }

    private void selectGender(int gender) {
        this.gender = gender;
        ivMale.setSelected(gender == GENDER_MALE);
        // Exactly one image is selected at a time, the one matching the stored gender.
        ivFemale.setSelected(gender == GENDER_FEMALE);
    }

    @Override
    public void setNickname(String nickname) {
        etNickname.setText(nickname);
        // Puts the cursor after the new text so typing continues at the end.
        etNickname.setSelection(etNickname.getText().length());
    }

    @Override
    public void updateAvatar() {
        loadAvatar(presenter.getAvatar(GENDER_MALE), ivMale);
        loadAvatar(presenter.getAvatar(GENDER_FEMALE), ivFemale);
    }

    private void loadAvatar(UserAvatarBean avatar, ImageView imageView) {
        // A missing avatar or an empty URL leaves that image as it was.
        if (avatar != null && !TextUtils.isEmpty(avatar.getAvatarUrl())) {
            ImageLoader.loadImageDefault(this, avatar.getAvatarUrl(), imageView);
        }
    }

    @Override
    public void showError(String message) {
        // The presenter leaves the toast to its observer; the field shows why it was refused.
        etNickname.setError(TextUtils.isEmpty(message) ? getString(R.string.account_save_failed) : message);
    }

    @Override
    public void onGenderConfirmed() {
        // An empty URL is passed to openMainWithUrl; finishing keeps back from returning here.
        new Router(this).openMainWithUrl("");
        finish();
    }

    @Override
    public Map<String, Object> getPageParams() {
        String from = getIntent() == null ? null : getIntent().getStringExtra("from");
        // No "from" extra means no page parameters. The language screen opens this one with "from"
        // set to "language".
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        return params;
    }

    @Nullable
    public String getRoutePath() {
        return "/account/gender/activity";
    }
}

/*
 * The submit button hands trimmed feedback and email to the presenter; showContact is the view
 * callback that confirms and closes the screen.
 */
package com.bo.hooked.mine.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.view.IContactUsView;

import mine.presenter.ContactUsPresenter;

/**
 * Contact us (/mine/contact): a feedback text and the user's email, sent to the backend; once sent
 * the screen thanks the user and closes.
 */
public class ContactUsActivity extends BaseActivity<ContactUsPresenter> implements IContactUsView {

    /**
     * Held as fields because the click listener reads them after onCreate returns.
     */
    private EditText etFeedback;
    private EditText etEmail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_contact);
        MineViews.initTitle(this, R.string.mine_item_text_contact);
        etFeedback = findViewById(R.id.mine_et_feedback);
        etEmail = findViewById(R.id.mine_et_email);
        findViewById(R.id.mine_btn_contact_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time and trimmed, so "  hi " becomes "hi"; empty values
                // are passed on as they are, since this screen checks nothing itself.
                presenter.sendFeedback(etFeedback.getText().toString().trim(), etEmail.getText().toString().trim());
            }
        });
    }

    @Override
    public void showContact() {
        getDialogProvider().showResource(R.string.mine_contact_us_success);
        finish();
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mine/contact";
    }
}

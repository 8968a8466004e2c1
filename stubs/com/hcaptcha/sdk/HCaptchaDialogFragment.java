/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): the challenge dialog, a plain
 * "I am human" button (android.R.id.button1); tapping it passes the challenge, cancelling the dialog
 * closes it.
 */
package com.hcaptcha.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

public class HCaptchaDialogFragment extends DialogFragment {

    public static final String TAG = "HCaptchaDialogFragment";

    private HCaptcha hCaptcha;
    private boolean answered;

    public static HCaptchaDialogFragment newInstance(HCaptcha hCaptcha) {
        HCaptchaDialogFragment fragment = new HCaptchaDialogFragment();
        fragment.hCaptcha = hCaptcha;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(inflater.getContext());
        button.setId(android.R.id.button1);
        button.setText("I am human");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered = true;
                dismissAllowingStateLoss();
                if (hCaptcha != null) {
                    hCaptcha.onPassed();
                }
            }
        });
        return button;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hCaptcha != null) {
            hCaptcha.onOpened();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (!answered && hCaptcha != null) {
            answered = true;
            hCaptcha.onClosed();
        }
    }
}

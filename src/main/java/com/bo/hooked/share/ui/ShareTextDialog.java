/*
 * Bottom sheet created through newInstance, which stores the share text and the listener for the
 * view callbacks. onDialogViewCreated shows the text and link together, binds three buttons to
 * PlatformShare with one fixed platform each, and makes cancel report a failure before dismissing.
 * createDialog stretches the window to full width and places it at the bottom of the screen.
 */
package com.bo.hooked.share.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;
import com.bo.hooked.share.R;

import app.share.PlatformShare;
import share.callback.ShareListener;

/**
 * Share sheet for a platform the app does not know: shows the text and link and offers copy link,
 * contacts (SMS) and the system share sheet.
 */
public class ShareTextDialog extends BaseDialogFragment {

    private ShareTextBean shareTextBean;
    private ShareListener shareListener;

    /**
     * Either argument may be null. With a null bean the text is skipped, and with a null listener
     * cancel reports nothing.
     */
    public static ShareTextDialog newInstance(ShareTextBean shareTextBean, ShareListener shareListener) {
        ShareTextDialog dialog = new ShareTextDialog();
        dialog.shareTextBean = shareTextBean;
        dialog.shareListener = shareListener;
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.share_dialog_text;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        super.onDialogViewCreated(view);
        // Text and URL are joined with no separator. For example, text "Join " and link "abc" show
        // as "Join abc".
        if (shareTextBean != null) {
            ((TextView) view.findViewById(R.id.share_tv_dialog_text))
                    .setText(shareTextBean.getShareText() + shareTextBean.getShareUrl());
        }
        bindPlatform(view, R.id.share_btn_dialog_copy, SharePlatform.COPY_LINK);
        bindPlatform(view, R.id.share_btn_dialog_contacts, SharePlatform.CONTACTS);
        bindPlatform(view, R.id.share_btn_dialog_more, SharePlatform.SYSTEM_SHARE);
        view.findViewById(R.id.share_btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    // Cancel is reported as a failure with SharePlatform.NONE and the reason
                    // "cancel", so listeners see it as a share that did not succeed.
                    shareListener.onFailure(SharePlatform.NONE, "cancel");
                }
                dismiss();
            }
        });
    }

    /**
     * Each button shares to its own platform and then dismisses without waiting. The outcome
     * reaches shareListener through PlatformShare.
     */
    private void bindPlatform(View view, int id, final SharePlatform platform) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformShare.share(activity, shareTextBean, platform, shareListener);
                dismiss();
            }
        });
    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = new Dialog(getViewContext());
        dialog.setContentView(view);
        // getWindow can return null, so width and gravity are applied only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }
}

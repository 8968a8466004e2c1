/*
 * Shows a full-width, top-aligned surprise dialog with an image over a background that spins
 * without end. newInstance stores the bean through setBean. onDialogViewCreated then binds it,
 * loading two images and starting the rotation. onDestroy cancels that endless animator.
 * Cancelling by back key or outside touch is off, so the close image's click listener is how the
 * user leaves.
 */
package com.bo.hooked.dialog.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.dialog.R;
import com.bo.hooked.service.dialog.bean.SurpriseBean;

import fieldtags.FieldTagHelper;

import viewhelper.ViewHelper;

public class SurpriseDialog extends BaseDialogFragment {

    /**
     * Must be set through newInstance or setBean before the view is created, because
     * onDialogViewCreated reads it to bind the views.
     */
    @FieldTagHelper.Tag
    private SurpriseBean bean;

    /**
     * Kept so onDestroy can cancel the infinitely repeating rotation; it is null before binding
     * and after destruction.
     */
    private ObjectAnimator rotateAnimator;

    public static BaseDialogFragment newInstance(SurpriseBean bean) {
        SurpriseDialog dialog = new SurpriseDialog();
        dialog.setBean(bean);
        return dialog;
    }

    private void startRotation() {
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(getViewHolder().getView(R.id.iv_bg),
                PropertyValuesHolder.ofFloat("rotation", 0f, 360f));
        // One full 0 to 360 degree turn every 2000 ms, repeated forever until cancelled.
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_surprise;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        super.onDialogViewCreated(view);
        // Binding happens once the view exists, because bindView looks views up through the view
        // holder.
        bindView(getViewHolder(), bean);
    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = DialogUtils.createDialog(getViewContext(), view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // Full screen width, height sized to the content, pinned to the top, with the
            // background dimmed to 0.8.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().setDimAmount(0.8f);
        }
        return dialog;
    }

    protected void bindView(ViewHelper viewHelper, SurpriseBean bean) {
        viewHelper.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With a null bean no images load, but the close listener and the rotation are still set
        // up. The button image URL is loaded into the close view itself.
        if (bean != null) {
            ImageLoader.loadImageDefault(getViewContext(), bean.getImgUrl(), viewHelper.getView(R.id.iv_img));
            ImageLoader.loadImageDefault(getViewContext(), bean.getBtnUrl(), viewHelper.getView(R.id.iv_close));
        }
        startRotation();
    }

    public void setBean(SurpriseBean bean) {
        this.bean = bean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the INFINITE repeat. Clearing the field drops the animator, which holds
        // the background view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}

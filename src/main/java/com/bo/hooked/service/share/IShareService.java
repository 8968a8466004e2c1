/*
 * Contract for sharing text from an activity to a platform named by a string, with the outcome
 * sent to a listener.
 */
package com.bo.hooked.service.share;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

import share.callback.ShareListener;

public interface IShareService extends IProvider {

    void share(FragmentActivity activity, String platform, ShareTextBean shareTextBean, ShareListener shareCallback);

}

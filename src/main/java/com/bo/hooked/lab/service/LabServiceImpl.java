/*
 * Registered with ARouter at /lab/service; isEnabled compares fixed strings and init does nothing.
 */
package com.bo.hooked.lab.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.service.lab.ILabService;

/**
 * The lab service: the lab is on only in debug and preRelease builds; this build is release.
 */
@Route(path = "/lab/service")
public class LabServiceImpl implements ILabService {

    @Override
    public boolean isEnabled() {
        // "release" equals neither name, so this returns false.
        return TextUtils.equals("release", "debug") || TextUtils.equals("release", "preRelease");
    }

    @Override
    public void init(Context context) {
    }
}

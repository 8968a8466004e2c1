/*
 * An eagerly built singleton between the lab and EnvParamsProvider. switchEnv writes the type's
 * name to preferences and then sets the type, and initialize reads that name back and sets the
 * matching type. initialize must run before anything reads the environment, or the kept choice
 * does not apply.
 */
package com.bo.hooked.lab.core;

import android.text.TextUtils;

import com.bo.hooked.common.config.EnvParamsProvider;
import com.bo.hooked.common.config.EnvParamsProvider$EnvType;

import prefs.PrefsHelper;

/**
 * The lab's hold on the environment: switches EnvParamsProvider's environment, keeps the choice,
 * and puts the kept one back at the next start.
 */
public class EnvParamsAccess {

    private static final String KEY_ENV_TYPE = "lab_env_type";

    private static final EnvParamsAccess instance = new EnvParamsAccess();

    public static EnvParamsAccess getInstance() {
        return instance;
    }

    public void initialize() {
        String saved = PrefsHelper.getInstance().getString(KEY_ENV_TYPE, "");
        // When no type's name equals the saved text, the provider is left as it was.
        for (EnvParamsProvider$EnvType type : EnvParamsProvider$EnvType.values()) {
            if (TextUtils.equals(saved, type.getType())) {
                EnvParamsProvider.setEnvType(type);
            }
        }
    }

    public void switchEnv(EnvParamsProvider$EnvType type) {
        PrefsHelper.getInstance().putString(KEY_ENV_TYPE, type.getType());
        EnvParamsProvider.setEnvType(type);
    }

    public EnvParamsProvider$EnvType getEnvType() {
        return EnvParamsProvider.getEnvType();
    }
}

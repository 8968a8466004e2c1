/*
 * Keeps the chosen language code in preferences under one key and maps codes to LanguageType,
 * falling back to English for anything unknown. getCurrentLanguage gives the code,
 * parseLanguageType turns it into a type, and wrapContext applies that type's locale.
 */
package com.bo.hooked.language.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import prefs.PrefsHelper;

/**
 * The app's language: the one the user saved, else the system's where the app has it, else English.
 * wrapContext puts it into a context's configuration.
 */
public class LanguageManager {
    private static final String LANGUAGE_KEY = "APP_LANGUAGE";

    /**
     * Each type pairs a language code with a fixed region, so "pt" always gives the locale pt_BR.
     */
    public enum LanguageType {
        ENGLISH("en", "US"),
        INDONESIAN("in", "ID"),
        BRAZIL("pt", "BR");

        private final String name;
        private final String region;

        LanguageType(String name, String region) {
            this.name = name;
            this.region = region;
        }

        public String getName() {
            return name;
        }

        public String getRegion() {
            return region;
        }

        public Locale getLocale() {
            return new Locale(name, region);
        }
    }

    public static Context wrapContext(Context context) {
        Locale locale = parseLanguageType(getCurrentLanguage()).getLocale();
        Resources resources = context.getResources();
        // A copy of the configuration is edited, so the object returned by getConfiguration is
        // left unchanged.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // This also applies the locale to the original context's resources, not only to the
        // context returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    public static String getCurrentLanguage() {
        if (hasSavedLanguage()) {
            // A saved code is returned as stored, even when it names no LanguageType;
            // parseLanguageType later maps such a code to English.
            return PrefsHelper.getInstance().getString(LANGUAGE_KEY);
        }
        // Example: a pt-BR system gives "pt", while a French system gives "en".
        return parseLanguageType(getSystemLocale().getLanguage()).getName();
    }

    public static Locale getSystemLocale() {
        // Takes the first of the system's preferred locales.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static boolean hasSavedLanguage() {
        return !TextUtils.isEmpty(PrefsHelper.getInstance().getString(LANGUAGE_KEY));
    }

    public static void saveLanguage(LanguageType type) {
        PrefsHelper.getInstance().putString(LANGUAGE_KEY, type.getName());
    }

    /**
     * A name the app does not have, or none, is English.
     */
    public static LanguageType parseLanguageType(String name) {
        for (LanguageType type : LanguageType.values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return LanguageType.ENGLISH;
    }
}

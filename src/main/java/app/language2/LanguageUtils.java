/*
 * Builds a string with the current LanguageManager language placed between the given prefix and
 * suffix.
 */
package app.language2;

import com.bo.hooked.language.framework.LanguageManager;

/**
 * Utility methods for language-specific strings.
 */
public class LanguageUtils {
    public static String joinWithLanguage(String prefix, String suffix){
        return prefix + LanguageManager.getCurrentLanguage() + suffix;
    }
}

/*
 * Describes one selectable language: its position, display name, code and an optional language
 * type.
 */
package app.language;

import com.bo.hooked.language.framework.LanguageManager;

public class LanguageItem {

    private int index;
    private String displayName;
    private String code;
    private LanguageManager.LanguageType languageType;

    /**
     * Leaves index at 0 and every reference field null.
     */
    public LanguageItem() {
    }

    /**
     * Leaves languageType null; attach one with the chained setLanguageType.
     */
    public LanguageItem(int index, String displayName, String code) {
        this.index = index;
        this.displayName = displayName;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getIndex() {
        return index;
    }

    public LanguageManager.LanguageType getLanguageType() {
        return languageType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public LanguageItem setLanguageType(LanguageManager.LanguageType type) {
        this.languageType = type;
        return this;
    }
}

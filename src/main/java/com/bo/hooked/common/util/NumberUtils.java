/*
 * Static helpers for joining strings, reading and writing the clipboard, sorting characters and
 * leniently parsing strings; the parsers return a fallback value instead of throwing.
 */
package com.bo.hooked.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NumberUtils {
    /**
     * StringBuffer appends null elements as the text "null", so concat("a", null) gives "anull";
     * only a null or empty array gives "".
     */
    public static String concat(String... strings) {
        if (strings == null || strings.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String string : strings) {
            sb.append(string);
        }
        return sb.toString();
    }

    public static void copyToClipboard(Context context, String string) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", string));
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the text of the first clip item, or "" when there is no clipboard service, no clip,
     * no items or no text.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cmb != null){
            if(cmb.hasPrimaryClip()){
                ClipData data = cmb.getPrimaryClip();
                if(data != null && data.getItemCount() > 0){
                    ClipData.Item item = data.getItemAt(0);
                    if(item.getText() != null){
                        String clipboardText = item.getText().toString();
                        if(!TextUtils.isEmpty(clipboardText)){
                            return clipboardText;
                        }
                    }
                }
            }
        }
       return "";
    }

    /**
     * Subtracts the floor from d. For example, 2.5 gives 0.5 and true, -2.5 gives -2.5 - (-3) =
     * 0.5 and true, and 3.0 gives false. NaN and the infinities yield NaN, which never equals 0.0,
     * so they count as fractional.
     */
    public static boolean hasFraction(double d) {
        return d - Math.floor(d) != 0.0;
    }

    /**
     * Sorts by UTF-16 code unit, so uppercase letters come before lowercase: "baC" becomes "Cab".
     */
    public static String sortChars(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        List<String> charList = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            charList.add(String.valueOf(s.charAt(i)));
        }
        Collections.sort(charList);
        StringBuffer sb = new StringBuffer();
        for (String c : charList) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * A "1" flag is on; anything else, null included, is off.
     */
    public static boolean isEnabled(String flag) {
        return TextUtils.equals(flag, "1");
    }

    /**
     * parseBoolean does not throw: it returns true only for "true" in any letter case, and false
     * for null or any other text.
     */
    public static boolean toBooleanSafe(String value) {
        boolean result;
        try {
            result = Boolean.parseBoolean(value);
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    /**
     * Null input (NullPointerException) and unparsable text both map to 0.0, so a 0.0 result does
     * not distinguish a real zero from a failure.
     */
    public static double toDoubleSafe(String value) {
        double result;
        try {
            result = Double.parseDouble(value);
        } catch (Throwable e) {
            result = 0.0;
        }
        return result;
    }

    /**
     * Out-of-range input also falls back: "2147483648" gives 0 rather than wrapping.
     */
    public static int toIntSafe(String string) {
        int result;
        try {
            result = Integer.parseInt(string);
        } catch (Throwable e) {
            result = 0;
        }
        return result;
    }

    public static long toLongSafe(String string) {
        long result;
        try {
            result = Long.parseLong(string);
        } catch (Throwable e) {
            result = 0;
        }
        return result;
    }

    /**
     * Decodes "+" and "%XX" escapes as UTF-8, so "a+b%20c" becomes "a b c". On
     * UnsupportedEncodingException the input is returned unchanged.
     */
    public static String urlDecode(String string) {
        String result = string;
        try {
            result = URLDecoder.decode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}

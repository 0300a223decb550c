package com.evmebex.android.lib.utils;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    /** Mainland China mobile numbers: 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Numbers of other regions: digits only, 5 to 15 of them (E.164 allows at most 15). */
    private static final Pattern OTHER_MOBILE = Pattern.compile("^\\d{5,15}$");

    /**
     * True for null, "" and strings of whitespace only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Like isEmpty, and also true for the text "null" (any case), which servers and string
     * concatenation produce for missing values.
     */
    public static boolean isEmptyOrNullStr(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * A score shown with one decimal, e.g. 8.64 gives "8.6" and 0 gives "0.0".
     */
    public static String getSource(float score) {
        return String.format(Locale.US, "%.1f", score);
    }

    /**
     * Checks a mainland China mobile number; spaces are ignored.
     */
    public static boolean isMobileNumLegal(String phone) {
        if (isEmpty(phone)) {
            return false;
        }
        return CHINA_MOBILE.matcher(phone.replace(" ", "")).matches();
    }

    /**
     * Checks a number for an area code such as "+86" or "86": China uses the mainland rule, other
     * regions only need 5 to 15 digits. An empty area code counts as China.
     */
    public static boolean isMobileNumLegalNew(String areaCode, String phone) {
        if (isEmpty(phone)) {
            return false;
        }
        String code = areaCode == null ? "" : areaCode.replace("+", "").trim();
        if (code.length() == 0 || "86".equals(code)) {
            return isMobileNumLegal(phone);
        }
        return OTHER_MOBILE.matcher(phone.replace(" ", "")).matches();
    }
}

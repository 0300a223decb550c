/*
 * String constants for Chinese and US English language tags, in hyphen form.
 */
package com.evmebex.android.lib.contanst;

public final class LANGUAGE {
    public static final String zh_CN = "zh-CN";
    public static final String en_US = "en-US";
}

/*
 * Declares an empty annotation, Unit, that is kept only in source and dropped from compiled
 * classes.
 */
package com.vellevel.appstore.im.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 *     desc   : 时间相关常量
 * </pre>
 */
public final class TimeConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}

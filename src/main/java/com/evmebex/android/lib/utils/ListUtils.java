package com.evmebex.android.lib.utils;

import java.util.List;

public class ListUtils {

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Puts item first in the list; a null list is left alone.
     */
    public static <T> void addTop(List<T> list, T item) {
        if (list != null) {
            list.add(0, item);
        }
    }
}

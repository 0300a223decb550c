package com.vellevel.appstore.download;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Turns sizes into short readable text such as "1.5MB". Trailing zeros of the fraction are dropped
 * ("2MB", not "2.00MB"). BTrim takes bytes; KBTrim takes kilobytes (FileDownloader reports its
 * speed in KB/s).
 */
public class SizeConverter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeConverter() {
    }

    static String format(double value, int unit) {
        if (value < 0) {
            value = 0;
        }
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(value) + UNITS[unit];
    }

    /**
     * Sizes given in bytes.
     */
    public static class BTrim {
        public static String convert(long bytes) {
            return format(bytes, 0);
        }
    }

    /**
     * Sizes given in kilobytes.
     */
    public static class KBTrim {
        public static String convert(long kiloBytes) {
            return format(kiloBytes, 1);
        }
    }
}

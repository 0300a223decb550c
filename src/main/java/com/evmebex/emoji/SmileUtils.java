package com.evmebex.emoji;

import android.content.Context;
import android.text.Spannable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoticon codes in a text into emoji images.
 */
public class SmileUtils {

    /**
     * Emoticon code to drawable resource. The app ships no emoji images, so it holds none.
     */
    private static final Map<String, Integer> EMOTICONS = new LinkedHashMap<>();

    /**
     * Returns the text as a Spannable with every known emoticon code covered by an EmojiSpan.
     */
    public static CharSequence getSmiledText(Context context, String text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        for (Map.Entry<String, Integer> entry : EMOTICONS.entrySet()) {
            Matcher matcher = Pattern.compile(Pattern.quote(entry.getKey())).matcher(spannable);
            while (matcher.find()) {
                spannable.setSpan(new EmojiSpan(context, entry.getValue()), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}

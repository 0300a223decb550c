/*
 * Converts rich-editor items between stored and display forms. toJsonString serializes a list of
 * RichEditData into a JSON array string, and buildSpannableText turns one text item into a styled
 * SpannableString. RichInputType maps each item's type string to img, txt, video or unknown, and
 * both paths branch on it. Video items are stored with a url that embeds their playback details as
 * Gson JSON. The parse helpers turn optional strings into colors or ints, falling back to a value
 * instead of throwing.
 */
package com.vellevel.appstore.moment.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.emoji.SmileUtils;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichDataUtil {
    public static String toJsonString(List<RichEditData> items,boolean isEdit) {
        final JSONArray jsonArray = new JSONArray();
        // Null items are skipped. Every other item becomes one object holding its type plus the
        // fields for that type, and an unknown type yields an object with only "type".
        for (RichEditData item : items) {
            if (item != null) {
                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("type", item.getType());
                    switch (RichInputType.fromValue(item.getType())) {
                        case img:
                            obj.put("url", item.getUrl());
                            // When isEdit is true the local file path is left out, so image
                            // objects keep only the url, size and image type fields.
                            if(!isEdit) {
                                obj.put("localPath", item.getLocalPath());
                            }
                            obj.put("width", item.getWidth());
                            obj.put("height", item.getHeight());
                            obj.put("imageType", item.getImageType());
                            break;
                        case txt:
                            obj.put("content", item.getContent());
                            obj.put("color", item.getColor());
                            obj.put("size", item.getSize());
                            break;
                        case video:
                            obj.put("title", item.getTitle());
                            obj.put("url", buildPlayVideoUrl(item));
                            obj.put("length", item.getLength());
                            obj.put("placeholder_url", item.getPlaceholderUrl());
                            obj.put("width", item.getWidth());
                            obj.put("height", item.getHeight());
                            break;
                        default:
                            break;
                    }
                    // A JSONException on any put jumps past this line, so that item's whole object
                    // is dropped rather than added half-filled.
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return jsonArray.toString();
    }


    public enum RichInputType {

        /**
         * 图片
         */
        img,

        /**
         * 文字
         */
        txt,

        /**
         * 视频
         */
        video,

        /**
         * 未知
         */
        unknown;

        public static RichInputType fromValue(String typeStr) {
            if (StringUtils.isEmptyOrNullStr(typeStr)) {
                return unknown;
            }
            try {
                // valueOf matches the constant name exactly and case-sensitively, so "img" maps to
                // img while "IMG" throws and falls back to unknown.
                return RichInputType.valueOf(typeStr);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return unknown;
            }
        }
    }

    /**
     * 将视频信息封装为播放地址
     * @param item 视频数据
     * @return 播放地址
     */
    private static String buildPlayVideoUrl(RichEditData item){
        PlayVideoEntity playVideoEntity = new PlayVideoEntity();
        try{
            TengXunYunPlayAddr tengXunYunPlayAddr = new TengXunYunPlayAddr();
            tengXunYunPlayAddr.setCoverUrl(item.getPlaceholderUrl());
            tengXunYunPlayAddr.setUrl(item.getUrl());
            tengXunYunPlayAddr.setPersistentId(item.getPersistentId());
            // Width and height must parse as decimal integers. If either fails, the video info is
            // never attached, and the link carries an entity without it.
            tengXunYunPlayAddr.setWidth(Integer.parseInt(item.getWidth()));
            tengXunYunPlayAddr.setHeight(Integer.parseInt(item.getHeight()));
            tengXunYunPlayAddr.setDuration(item.getLength());
            tengXunYunPlayAddr.setSize(item.getSize());
            // Every link built here marks the video with the transcoding status.
            tengXunYunPlayAddr.setStatus(TengXunYunPlayAddr.VIDEO_STATUS_TRANSCODING);
            playVideoEntity.setVideoInfo(tengXunYunPlayAddr);
        }catch (NumberFormatException e){
            ThrowableExtension.printStackTrace(e);
        }


        return "vellevel://playvideo?result="+new Gson().toJson(playVideoEntity);
    }

    /**
     * 创建spannableString
     */
    public static SpannableString buildSpannableText(Context context, RichEditData item,  int defaultColor, int richTxtSize) {
        // Only txt items supply text. Any other type gives an empty string, and so an empty,
        // unstyled SpannableString.
        final String oriString = RichInputType.fromValue(item.getType()) == RichInputType.txt ? item.getContent() : "";
        SpannableString spannableString = null;
        if (StringUtils.isEmpty(oriString)) {
            spannableString = new SpannableString(oriString);
        } else {
            // The SmileUtils result is wrapped first, so the spans below cover its whole length
            // from 0.
            spannableString = new SpannableString(SmileUtils.getSmiledText(context, oriString));
            if ("1".equals(item.getUnderLine())) {
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //加粗 斜体style
            String isBold = item.getBold();
            String isItalic = item.getItalic();
            int tfStyle = Typeface.NORMAL;
            // Bold and italic both "1" give BOLD_ITALIC, one alone gives BOLD or ITALIC, and
            // neither gives NORMAL, which is still applied as a span.
            if ("1".equals(isBold) && "1".equals(isItalic)) {
                tfStyle = Typeface.BOLD_ITALIC;
            } else {
                if ("1".equals(isBold)) {
                    tfStyle = Typeface.BOLD;
                } else if ("1".equals(isItalic)) {
                    tfStyle = Typeface.ITALIC;
                }
            }
            spannableString.setSpan(new StyleSpan(tfStyle), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Every item that reaches this branch has non-empty txt content, so this check holds
            // and the color span is always set.
            if (RichInputType.fromValue(item.getType()) == RichInputType.txt) {
                String textColor = item.getColor();
                spannableString.setSpan(new ForegroundColorSpan(parseColorOr(textColor, defaultColor)), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static int parseColorOr(String colorStr, int color) {
        // Null, empty and "0" keep the fallback. Otherwise Color.parseColor decides: "#FF0000"
        // gives opaque red 0xFFFF0000, while "red1" throws and also keeps the fallback.
        if (!StringUtils.isEmptyOrNullStr(colorStr) && !"0".equals(colorStr)) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return color;
    }

    public static int parseIntOrZero(String intStr) {
        // Null, empty or unparsable input all give 0: "12" gives 12, and "12a" gives 0.
        int intValue = 0;
        if (!StringUtils.isEmptyOrNullStr(intStr)) {
            try {
                intValue = Integer.parseInt(intStr);
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return intValue;
    }

    public static int parseIntOrMinusOne(String intStr) {
        // Null or empty input gives 0, and only text that fails to parse gives -1: "7" gives 7,
        // and "x" gives -1.
        int intValue = 0;
        if (!StringUtils.isEmptyOrNullStr(intStr)) {
            try {
                intValue = Integer.parseInt(intStr);
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
                intValue = -1;
            }
        }
        return intValue;
    }

}

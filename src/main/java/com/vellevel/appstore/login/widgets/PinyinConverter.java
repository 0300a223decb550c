/*
 * Converts text to lowercase, toneless pinyin, writing ü as "v". Each ideograph in the range
 * U+4E00 to U+9FA5 becomes its pinyin syllable, and every other character is copied unchanged.
 * Input that StringUtils reports as empty gives "#", and so does any exception during conversion.
 */
package com.vellevel.appstore.login.widgets;

import com.evmebex.android.lib.utils.StringUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinConverter {
    public static String toPinyin(String chinese){
        String pinyinStr = "";
        if (StringUtils.isEmptyOrNullStr(chinese)) {
            return "#";
        }
        char[] newChar = chinese.toCharArray();  //转为单个字符
        String[] pinyin = new String[newChar.length];
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for(int i=0;i<newChar.length;i++){
                // 汉字转为拼音，其余字符原样保留
                if(Character.toString(newChar[i]).matches("[\\u4E00-\\u9FA5]+")){
                    // Only the first reading returned for a character is kept, so a character with
                    // several pronunciations always gets its first listed one.
                    pinyinStr += PinyinHelper.toHanyuPinyinStringArray(newChar[i],defaultFormat)[0];
                }else{
                    pinyinStr += Character.toString(newChar[i]);
                }
            }
        }catch (Exception e){
            // Any failure throws away the partial result, so callers see either the full
            // conversion or "#".
            return "#";
        }
        return pinyinStr;
    }
}

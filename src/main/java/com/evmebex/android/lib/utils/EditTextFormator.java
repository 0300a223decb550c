/*
 * Limits a phone field to 11 characters and marks the characters at index 3 and 7 with SpaceSpan
 * markers instead of inserting real spaces, so the stored text itself is not changed. A text
 * watcher re-applies the markers after every edit.
 */
package com.evmebex.android.lib.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextFormator {
    /**
     * 在手机号之间加两个空格
     */
    public static void formatPhoneEditText(EditText edtngPhone) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(11);
        edtngPhone.setFilters(filters);

        //3及7个字符后输入一个空格
        setUpEdtText(edtngPhone,new int[]{3,7});
    }

    //注：一个删不仅是空格，凡是修改了这个editText的内容，就调用这个
    private static void setUpEdtText(final EditText edt, final int[] point) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                edt.setError(null);//清除错误提示
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(point != null ){
                    insertSpaceToCharSequence(s,point);
                }
            }
        });
        // Applies the markers once to text already in the field, since the watcher only fires on
        // later edits.
        insertSpaceToCharSequence(edt.getText(), point);//添加点
    }

    private static void insertSpaceToCharSequence(Editable e, int[] point) {
        // Old spans move with edits, so they are all removed first to keep markers from stacking
        // at shifted positions.
        SpaceSpan[] dotSpans = e.getSpans(0, e.length(),SpaceSpan.class);//删除所有的加的点
        for (SpaceSpan dotSpan : dotSpans) {
            e.removeSpan(dotSpan);
        }
        for (int pt : point) {
            // Skips a point the text is too short for; with 5 characters only index 3 gets a span.
            if(e.length() > pt )
            {
                e.setSpan(new SpaceSpan(), pt, pt + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//后面添加点
            }

        }

    }
}

package com.evmebex.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.text.Editable;
import android.widget.EditText;

import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.retrofit.BaseHttpResult;
import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.evmebex.android.lib.utils.DateUtil;
import com.evmebex.android.lib.utils.EditTextFormator;
import com.evmebex.android.lib.utils.SpaceSpan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The rules of the base layer that every request and screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private static BaseHttpResult<Object> envelope(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseHttpResult<Object>>() { }.getType());
    }

    @Test
    public void envelopeGivesDataOnZeroAndThrowsTheServersCodeOtherwise() throws Exception {
        assertEquals("hello", new HttpResultFunc<Object>().apply(envelope("{\"errcode\":0,\"errmsg\":\"\",\"data\":\"hello\"}")));
        try {
            new HttpResultFunc<Object>().apply(envelope("{\"errcode\":2130,\"errmsg\":\"wrong code\",\"data\":{}}"));
            fail("a non-zero errcode must throw");
        } catch (ApiException e) {
            assertEquals(2130, e.getErrorCode());
            assertEquals("wrong code", e.getErrorMsg());
        }
    }

    @Test
    public void relativeTimesCountFromNow() {
        long minute = 60 * 1000L;
        assertEquals("刚刚", DateUtil.getTimeFormatText(System.currentTimeMillis() - 10 * 1000L));
        assertEquals("5分钟前", DateUtil.getTimeFormatText(System.currentTimeMillis() - 5 * minute - 1000L));
        assertEquals("2小时前", DateUtil.getTimeFormatText(System.currentTimeMillis() - 121 * minute));
        assertEquals("3天前", DateUtil.getTimestampString(new Date(System.currentTimeMillis() - 3 * 24 * 60 * minute - minute)));
    }

    @Test
    public void phoneNumberIsSpacedBySpansAndLimitedToElevenDigits() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        EditTextFormator.formatPhoneEditText(edit);
        edit.setText("138123456789");
        Editable text = edit.getText();
        assertEquals("13812345678", text.toString());
        SpaceSpan[] spans = text.getSpans(0, text.length(), SpaceSpan.class);
        assertEquals(2, spans.length);
        int[] starts = {text.getSpanStart(spans[0]), text.getSpanStart(spans[1])};
        java.util.Arrays.sort(starts);
        assertEquals(3, starts[0]);
        assertEquals(7, starts[1]);
        edit.setText("138");
        assertEquals(0, edit.getText().getSpans(0, 3, SpaceSpan.class).length);
    }
}

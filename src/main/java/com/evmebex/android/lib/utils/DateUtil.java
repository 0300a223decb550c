/*
 * Static helpers that turn timestamps into display strings with Chinese labels, parse date
 * strings, and compute relative-time texts such as minutes or days ago. Units differ by method:
 * getCurrentTime, getLongTime and getStringTime work in seconds, and most others work in
 * milliseconds. Only getDateString uses the fixed GMT+8 zone; the other methods use the default
 * zone. Parse failures are printed and replaced with a fallback: 0, -1, or the current date,
 * depending on the method.
 */
package com.evmebex.android.lib.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    protected static final String[] WEEK = {"天", "一", "二", "三", "四", "五", "六"};
    public final static int SHOW_TYPE_SIMPLE = 0;
    public final static int SHOW_TYPE_COMPLEX = 1;
    public final static int SHOW_TYPE_ALL = 2;
    public final static int SHOW_TYPE_CALL_LOG = 3;
    public final static int SHOW_TYPE_CALL_DETAIL = 4;
    public final static TimeZone tz =TimeZone.getTimeZone("GMT+8:00");
    /**
     * One instance is shared across calls, unlike the per-call formatters in the other methods.
     */
    public final static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    /** ONE_MINUTE*/
    private static final long minute = 60 * ONE_SECOND;
    /** ONE_HOUR*/
    private static final long hour = 60 * ONE_MINUTE;
    /** ONE_DAY*/
    private static final long day = 24 * ONE_HOUR;
    /** ONE_DAY*/
    private static final long ONEDAY = 24 * ONE_HOUR;
    /**
     * year is 372 days and month is 31 days, used only as rough buckets in getTimeFormatText.
     */
    private static final long year = 12 * 31 * ONE_DAY;
    private static final long month = 31 * ONE_DAY;

    public static long getCurrentDayTime(){
        Date curDate = new Date(System.currentTimeMillis());
        // The format-then-parse round trip drops the time of day, giving local midnight of today;
        // a parse failure returns 0.
        String yearStr = yearFormat.format(curDate);
        long retTime = 0 ;
        try {
            retTime = yearFormat.parse(yearStr).getTime();
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return retTime;
    }

    /**
     * @param time
     * @param type: SHOW_TYPE_SIMPLE SHOW_TYPE_COMPLEX SHOW_TYPE_ALL SHOW_TYPE_CALL_LOG SHOW_TYPE_CALL_DETAIL
     */
    public static String getDateString(long time, int type) {
        Calendar.getInstance();
        Calendar c1 = Calendar.getInstance(tz);
        c1.setTimeInMillis(time);
        long nowt = System.currentTimeMillis();
        Calendar.getInstance();
        Calendar c2 = Calendar.getInstance(tz);
        c2.setTimeInMillis(nowt);
        int ey = c2.get(Calendar.YEAR);

        int y = c1.get(Calendar.YEAR);
        int M = c1.get(Calendar.MONTH) + 1;
        int d = c1.get(Calendar.DAY_OF_MONTH);
        int h = c1.get(Calendar.HOUR_OF_DAY);
        int m = c1.get(Calendar.MINUTE);
        int s = c1.get(Calendar.SECOND);
        long difference = nowt - time;
        // t is the milliseconds since midnight today in GMT+8. At 10:30:00.000, t is 37,800,000,
        // so a time at 08:00 today gives a difference of 9,000,000, which is below t, and the
        // today branch is taken.
        long t = c2.get(Calendar.HOUR_OF_DAY) * ONE_HOUR + c2.get(Calendar.MINUTE) * ONE_MINUTE
                + c2.get(Calendar.SECOND) * ONE_SECOND + c2.get(Calendar.MILLISECOND);
        // If the day it is in the current
        if (difference < t && difference > 0) {
            if (type == SHOW_TYPE_SIMPLE) {
                return (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m);
            } else if (type == SHOW_TYPE_COMPLEX) {
                return "今天  " + (h < 10 ? "0" + h : h) + ":"
                        + (m < 10 ? "0" + m : m);
            } else if (type == SHOW_TYPE_CALL_LOG) {
                return "今天  " + (h < 10 ? "0" + h : h) + ":"
                        + (m < 10 ? "0" + m : m);
            } else if (type == SHOW_TYPE_CALL_DETAIL) {
                return (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m);
            } else {
                return (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m)
                        + ":" + (s < 10 ? "0" + s : s);
            }
        } else if (difference < t + ONE_DAY && difference > 0) {
            // SIMPLE and CALL_DETAIL have empty bodies here and fall through to the bare "昨天  "
            // label.
            if (type == SHOW_TYPE_SIMPLE) {
            } else if (type == SHOW_TYPE_CALL_DETAIL) {
            } else if (type == SHOW_TYPE_COMPLEX) {
                return "昨天  " + (h < 10 ? "0" + h : h) + ":"
                        + (m < 10 ? "0" + m : m);
            } else if (type == SHOW_TYPE_CALL_LOG) {
                return "昨天  " + (h < 10 ? "0" + h : h) + ":"
                        + (m < 10 ? "0" + m : m);
            } else {
                return "昨天  " + (h < 10 ? "0" + h : h) + ":"
                        + (m < 10 ? "0" + m : m) + ":"
                        + (s < 10 ? "0" + s : s);
            }
            return "昨天  ";
        } else if (ey == y) {
            if (type == SHOW_TYPE_SIMPLE) {
                return (M < 10 ? "0" + M : M) + "/"
                        + (d < 10 ? "0" + d : d);
            } else if (type == SHOW_TYPE_COMPLEX) {
                return (M < 10 ? "0" + M : M) + "月"
                        + (d < 10 ? "0" + d : d) + "日";
            } else if (type != SHOW_TYPE_CALL_LOG && type != SHOW_TYPE_CALL_DETAIL) {
                return (M < 10 ? "0" + M : M) + "月"
                        + (d < 10 ? "0" + d : d) + "日 "
                        + (h < 10 ? "0" + h : h) + ":"
                        + (m < 10 ? "0" + m : m) + ":"
                        + (s < 10 ? "0" + s : s);
            } else if (type == SHOW_TYPE_CALL_DETAIL) {
                return y + "/" + (M < 10 ? "0" + M : M) + "/"
                        + (d < 10 ? "0" + d : d);
            }
            return (M < 10 ? "0" + M : M) + "/"
                    + (d < 10 ? "0" + d : d) + " "
                    + (h < 10 ? "0" + h : h) + ":"
                    + (m < 10 ? "0" + m : m);
        } else {
            // Dates in other years: CALL_LOG falls out of this block to the final y/MM/dd with two
            // trailing spaces.
            if (type == SHOW_TYPE_SIMPLE) {
                return y + "/" + (M < 10 ? "0" + M : M) + "/"
                        + (d < 10 ? "0" + d : d);
            } else if (type == SHOW_TYPE_COMPLEX) {
                return y + "年" + (M < 10 ? "0" + M : M) + "月"
                        + (d < 10 ? "0" + d : d) + "日";
            } else if (type != SHOW_TYPE_CALL_LOG && type != SHOW_TYPE_CALL_DETAIL) {
                return y + "年" + (M < 10 ? "0" + M : M) + "月"
                        + (d < 10 ? "0" + d : d) + "日 "
                        + (h < 10 ? "0" + h : h) + ":"
                        + (m < 10 ? "0" + m : m) + ":"
                        + (s < 10 ? "0" + s : s);
            } else if (type == SHOW_TYPE_CALL_DETAIL) {
                return y + "/" + (M < 10 ? "0" + M : M) + "/"
                        + (d < 10 ? "0" + d : d);
            }
        }
        return y + "/" + (M < 10 ? "0" + M : M) + "/"
                + (d < 10 ? "0" + d : d) + "  ";
    }

    /**
     * 获取时间戳（秒）
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis()/ 1000;
    }

    /**
     * *获取时间戳
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * * 把特定日期转换成long型
     *
     * @param time
     */
    public static long getLongTime(String time) {
        long vDate = 0L;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Returns seconds, not milliseconds; an unparsable string gives 0.
            vDate = formatter.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return vDate;
    }

    /**
     * * 返回制定log时间
     * @param timeStamp
     */
    public static  String getStringTime(long timeStamp){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // timeStamp is in seconds; 1 becomes 1000 ms.
        return format.format(new Date(timeStamp * 1000));
    }

    /**
     * * 返回指定格式的时间
     * @param timeStamp
     */
    public static String getStringTimeMin(long timeStamp){
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // Formats the clock minutes and seconds of the instant and drops the hours. In a zone with
        // a whole-hour offset, 125,000 ms gives "02:05", and so does 3,725,000.
        return format.format(new Date(timeStamp));
    }
    /**
     * 返回在指定日期上加上 days 天后的日期字符串
     * @param dateTime
     * @param days
     */
    public static String getDateStr(String dateTime, int days){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Pre-set to now so that a parse failure still leaves a date to shift.
        Date date = new Date();
        try {
            if (!TextUtils.isEmpty(dateTime)){
                date = dateFormat.parse(dateTime);
            }else {
                date = new Date();
            }
        }catch (Exception ex){
            ThrowableExtension.printStackTrace(ex);
        }
        // The long literals keep days times 86,400,000 from overflowing int arithmetic.
        Date date2 = new Date(date.getTime()+days*24L*60L*60L*1000L);
        return dateFormat.format(date2);
    }

    public static String getWeek(String sdate) {

        String week = "星期";
        // 再转换为时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, c keeps the current time, so today's weekday is returned.
            c.setTime(dateFormat.parse(dateFormat.format(dateFormat.parse(sdate))));
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                week += "天";
                break;
            case 2:
                week += "一";
                break;
            case 3:
                week += "二";
                break;
            case 4:
                week += "三";
                break;
            case 5:
                week += "四";
                break;
            case 6:
                week += "五";
                break;
            case 7:
                week += "六";
                break;
        }
        return week;
    }

    /**
     * * 返回系统时间
     */
    public static String getSystemData(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * * 把特定日期转换成long型
     *
     * @param time
     */
    public static long getMS(String time) {
        long vDate = -1;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // When StringUtils.isEmptyOrNullStr(time) is true, parsing is skipped and -1 is
            // returned; -1 also marks a parse failure.
            if(!StringUtils.isEmptyOrNullStr(time)) {
                vDate =formatter.parse(time).getTime();
            }
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return vDate;
    }



    public static Calendar getCalendar(String dateTime){
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        // getInstance starts at the current time, so an empty or unparsable input leaves the
        // calendar at now.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            if (!TextUtils.isEmpty(dateTime)){
                calendar.setTime(dateFormat.parse(dateTime));
            }else {
                calendar.setTime(new Date());
            }
        }catch (Exception ex){
            ThrowableExtension.printStackTrace(ex);
        }

        return calendar;
    }

    /**
     * * 把字符串格式化成时间格式
     * @param dateStr
     * @param pattern
     */
    public static Date string2Date(String dateStr, String pattern) {
        SimpleDateFormat simple = new SimpleDateFormat(pattern);
        Date data = null;
        try {
            data = simple.parse(dateStr);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
            // A parse failure yields the current date instead of null.
            data = new Date();
        }
        return data;
    }

    /**
     * * 把Date 格式化成 字符串
     * @param date
     * @param pattern
     */
    public static String date2String(long date, String pattern) {
        SimpleDateFormat simple = new SimpleDateFormat(pattern);
        // The long is boxed, and DateFormat treats a Number as epoch milliseconds.
        return simple.format(date);
    }
    public static long getYearMonthDay(long timeinMillis){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeinMillis);
        // Zeroes the time fields to give local midnight of the given day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
    public static String getTimestampString(Date date) {
        long delta = new Date().getTime() - date.getTime();
        // 2592000000 ms is 30 days. Below that the text is relative, so a delta of 150,000 ms
        // gives "2分钟前"; a future date has a negative delta and gives "刚刚".
        if (delta < 2592000000L) {
            if (delta < 1L * minute) {
                return "刚刚";
            }

            if (delta < hour) {
                return String.format("%d分钟前", delta / minute);
            }

            if (delta < day) {
                return String.format("%d小时前", delta / hour);
            }

            return String.format("%d天前", delta / day);
        }

        final SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);
        return dateFormat.format(date);
    }



    public static String getTimestampString(long offsetTime) {

        long currentTime = System.currentTimeMillis();

        String currentTimeStr = date2String(currentTime, "yyyy.MM.dd");
        // The format-then-parse round trip gives today's local midnight; dayDelta below is the
        // time elapsed since then.
        long currDayTime = string2Date(currentTimeStr, "yyyy.MM.dd").getTime();

        long delta = currentTime - offsetTime;

        long dayDelta = currentTime - currDayTime;

        // True when offsetTime is before today's midnight.
        if (delta > dayDelta) {

            if (delta < 2592000000L) {
                // Any time yesterday reads "1天前": at 09:00 a time of 23:00 yesterday has a delta
                // of 10 hours, which is above dayDelta (9 hours) and below 33 hours.
                if (delta < dayDelta + 86400000L) {
                    return "1天前";
                }
                return String.format("%d天前", delta / day);
            }

        } else {

            if (delta < 2592000000L) {
                if (delta < 1L * minute) {
                    return "刚刚";
                }

                if (delta < hour) {
                    return String.format("%d分钟前", delta / minute);
                }

                if (delta < day) {
                    return String.format("%d小时前", delta / hour);
                }

                return String.format("%d天前", delta / day);
            }
        }

		// Reached when the delta is 30 days or more.
		final SimpleDateFormat dateSDFormat = new SimpleDateFormat(
				"M月d日 HH:mm", Locale.CHINA);
		return dateSDFormat.format(new Date(offsetTime));
    }

    public static String time24To12(String hourTime) {

        // Expects "H:mm" or "HH:mm"; input without a colon throws ArrayIndexOutOfBoundsException,
        // and a non-numeric part throws NumberFormatException.
        String[] timeArray = hourTime.split(":");

        int h = Integer.valueOf(timeArray[0]);

        int m = Integer.valueOf(timeArray[1]);

        String hourDesce = "";
        // Hour 0 becomes 12 上午, 12 stays 12 下午, and 13 to 23 drop 12: "00:05" gives "12:05上午" and
        // "13:07" gives "1:07下午".
        if (h < 1) {
            hourDesce = "上午";
            h = 12;

        } else if (h < 12) {
            hourDesce = "上午";

        } else if (h < 13) {
            hourDesce = "下午";
        } else {
            hourDesce = "下午";
            h = h - 12;
        }

        return String.format("%d:%02d%s", h, m, hourDesce);
    }

    public static String date2HH(Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        return dateFormat.format(date);
    }

    public static String date2HHmm(Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    public static String date2HHmmss(Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    public static String date2MMdd(Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
        return dateFormat.format(date);
    }

    public static String date2yyyyMMdd(Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(date);
    }

    public static String date2MMddWeek(Date date) {


        final Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        final int weekNum = calendar.get(Calendar.DAY_OF_WEEK);

        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 星期");
        // A Sunday has DAY_OF_WEEK 1, which picks WEEK[0] and gives "…星期天".
        return dateFormat.format(date) + WEEK[weekNum - 1];
    }

    public static String date2yyyyMMddWeek(Date date) {


        final Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        final int weekNum = calendar.get(Calendar.DAY_OF_WEEK);

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 星期");
        return dateFormat.format(date) + WEEK[weekNum - 1];
    }

    /** * 比较是否是同分钟 * @param date0为1970-01-01 00:00:00以来的毫秒数 * @param
     * date1为1970-01-01 00:00:00以来的毫秒数
     */
    public static boolean isSameMinute(long date0, long date1) {
        // Integer division buckets each value into epoch minutes, so 59,999 and 60,000 fall into
        // minutes 0 and 1 and compare unequal.
        date0 /= minute;
        date1 /= minute;
        return date0 == date1;
    }

    public static String cdTime(long startTime, long endTime) {
        long cdtime = endTime - startTime;
        String ms;
        // Only strictly more than 1000 ms switches to seconds, truncated: 1500 gives "1秒", while
        // 1000 gives "1000毫秒".
        if (cdtime > ONE_SECOND) {
            ms = (cdtime / ONE_SECOND) + "秒";
        } else {
            ms = cdtime + "毫秒";
        }
        return ms;
    }
    public static long differTime(long time){
        long result=0;
        try {
            String str = String.valueOf(TimeManager.getInstance().getServiceTime());
            String timeStr = String.valueOf(time);
            // Keeps the first 10 decimal digits of each value, so a 13-digit millisecond value
            // drops its last three digits; a value with fewer than 10 digits throws, and 0 is
            // returned.
            timeStr = timeStr.substring(0, 10);
            str = str.substring(0, 10);
            long lo1 = Long.parseLong(str);
            long lo2 = Long.parseLong(timeStr);
            Date serviceDate = new Date(lo1);
            Date backDate = new Date(lo2);
            // The Date wrappers change nothing; the result is the plain difference of the two
            // truncated numbers.
            result = serviceDate.getTime() - backDate.getTime();
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /** 格式化时间显示 */
    public static String getTimeFormatText(long offsetTime) {

        // abs makes future times read the same as past ones.
        long timediff = Math.abs(System.currentTimeMillis() - offsetTime);
        if (timediff > year) {
            return timediff / year + "年前";
        }

        if (timediff > month) {
            return timediff / month + "个月前";
        }

        // The comparisons are strict, so exactly one day gives "24小时前" and exactly one minute
        // gives "60秒" nowhere; it gives "1分钟前" only once above 60,000 ms, and "刚刚" at 60,000.
        if (timediff > day) {
            return timediff / day + "天前";
        }

        if (timediff > hour) {
            return timediff / hour + "小时前";
        }
        if (timediff > minute) {
            return timediff / minute + "分钟前";
        }

        return "刚刚";
    }

    /** 将日期格式化成相应的日期字符串
     * @param formatPattern 需要的日期格式
     * */
    public static String getCurrTime(String formatPattern) {
        return new SimpleDateFormat(formatPattern, Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }
}

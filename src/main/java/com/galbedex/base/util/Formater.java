/*
 * Static helpers that turn times into display strings, mostly in Chinese layouts, and that format
 * money amounts, weights, distances, city names and head counts. Most date helpers pass their text
 * through parseAsDateTime, which reads either a yyyy-MM-dd HH:mm:ss string or a millisecond
 * number, and then reformat it with a SimpleDateFormat made for that call, so no formatter object
 * is shared between threads. returnTimes, returnCollectTime and newsTime first read free-form text
 * with the deprecated Date(String) constructor, write it back out through formatAsDateTime, and
 * hand that string to a second formatter. The only shared state is the Random used by
 * formatAsNumbShort().
 */
package com.galbedex.base.util;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Formater {

    /**
     * Upper bound for the day-of-week check in getWeek; Calendar numbers the days from SUNDAY as 1
     * to SATURDAY as 7.
     */
    public static final int WEEKDAYS = 7;

    /**
     * A shared generator whose only use here is the random suffix in formatAsNumbShort().
     */
    private static Random RandomBean = new Random();

    /**
     * 比较两个时间是否相隔5分钟
     *
     * @param olddate
     * @param newdate
     * @return
     */
    public static boolean getPastHour(Date olddate, Date newdate) {
        long diff;
        // Integer division cuts the gap down to whole minutes, so 5 minutes 59 seconds gives 5 and
        // returns true, while 6 minutes returns false. A newdate earlier than olddate gives a
        // negative count and also returns true.
        diff = newdate.getTime() - olddate.getTime();
        long sec = diff / 1000;
        long mins = sec / 60; // 分钟
        if (mins <= 5) {
            return true;
        } else {
            return false;
        }

    }

    public static String getWeek(String pTime) throws ParseException {

        String Week = null;
        // When the text cannot be read, the deprecated Date(String) parse throws
        // IllegalArgumentException, not the declared ParseException.
        Date date = new Date(pTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int newdate = cal.get(Calendar.DAY_OF_WEEK);
        if (newdate < 1 || newdate > WEEKDAYS) {
            return null;
        }
        // Each Calendar day constant maps to its Chinese weekday name, with Sunday written as 星期天.
        switch (newdate) {
        case Calendar.SUNDAY:
            Week = "星期天";
            break;
        case Calendar.MONDAY:
            Week = "星期一";
            break;
        case Calendar.TUESDAY:
            Week = "星期二";
            break;
        case Calendar.WEDNESDAY:
            Week = "星期三";
            break;
        case Calendar.THURSDAY:
            Week = "星期四";
            break;
        case Calendar.FRIDAY:
            Week = "星期五";
            break;
        case Calendar.SATURDAY:
            Week = "星期六";
            break;
        default:
            break;
        }
        return Week;
    }

    public static String returnNowTime() {

        // Writes the current time in the same pattern that parseAsDateTime reads back, which
        // returnNowTimeDes depends on.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String mdate = dfs.format(date);
        return mdate;
    }

    public static String returnTimeDes(String pTime) throws ParseException {
        // Like the formatters below, this reads pTime through parseAsDateTime, so it takes either
        // a full yyyy-MM-dd HH:mm:ss string or a millisecond count. The pattern puts two spaces
        // before the time.
        DateFormat df = new SimpleDateFormat("yy年MM月dd日  HH:mm");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimeToRecord(String pTime)
            throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimeDesss(String pTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("yy年MM月dd日");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimeDess(String pTime) throws ParseException {
        // Unlike returnTimeDessMonthDay, this pattern ends at the day number with no 日 after it.
        DateFormat df = new SimpleDateFormat("MM月dd");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimeDessMonthDay(String pTime)
            throws ParseException {
        DateFormat df = new SimpleDateFormat("MM月dd日");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimeDessYear(String pTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy年");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimesDess(String pTime) throws ParseException {
        // Keeps only the hour and the minute, on a 24-hour clock.
        DateFormat df = new SimpleDateFormat("HH时mm分");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimeDesStr(String pTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("MM-dd  HH:mm");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimeDesChange(String pTime)
            throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    public static String returnTimes(String pTime) throws ParseException {
        // new Date(pTime) reads free-form text, and the outer Date holds the same instant.
        // formatAsDateTime then writes it with a space, so parseAsDateTime takes its pattern
        // branch. The final yyyy-MM-dd HH:mm pattern drops the seconds.
        final String time = Formater
                .formatAsDateTime(new Date((new Date(pTime)).getTime()));
        String timeChange = Formater.returnTimeDesChange(time);
        return timeChange;
    }

    /**
     * 收藏时间显示
     *
     * @param pTime
     * @return
     * @throws ParseException
     */
    public static String returnCollectTime(String pTime) throws ParseException {

        final String time = Formater
                .formatAsDateTime(new Date((new Date(pTime)).getTime()));

        // Same round trip as returnTimes, but it ends in returnTime, so only the yyyy-MM-dd part
        // remains.
        String timeChange = Formater.returnTime(time);

        return timeChange;
    }

    /**
     * dd#月份
     *
     * @param pTime
     * @return
     */
    public static String returnShareTime(String pTime) {

        Date date = new Date(pTime);
        int day = date.getDate();
        // getMonth is zero-based, hence the plus one, and translate spells the month in Chinese
        // numerals. For example, day 5 of the eleventh month gives "05#十一月".
        int newdate = date.getMonth() + 1;

        String res = (day > 9 ? day : "0" + day) + "#"
                + Formater.translate(newdate) + "月";
        return res;
    }

    /**
     * 新闻显示时间
     *
     * @param pTime
     * @return
     * @throws ParseException
     */
    public static String newsTime(String pTime) throws ParseException {
        final String time = Formater
                .formatAsDateTime(new Date((new Date(pTime)).getTime()));
        // Same round trip as returnTimes, ending in the month, day and time layout of
        // changeNewsTime.
        String timeChange = Formater.changeNewsTime(time);
        return timeChange;
    }

    /**
     * 新闻显示时间
     *
     * @param pTime
     * @return
     * @throws ParseException
     */
    public static String changeNewsTime(String pTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("MM月dd日  HH:mm");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    /*
     * 转换为中文
     */
    protected static final String[] UNITS = { "", "十", "百", "千", "万", "十", "百",
            "千", "亿", "十", "百", "千" };
    /**
     * The Chinese digit for each value 0 to 9. translate pairs it with the UNITS entry for the
     * digit's place, where 十, 百 and 千 repeat after 万 and after 亿 because Chinese groups digits in
     * fours.
     */
    protected static final String[] NUMS = { "零", "一", "二", "三", "四", "五", "六",
            "七", "八", "九" };

    public static String translate(int i) {
        String res = "";
        int len;
        // Walks from the highest place down, writing each digit followed by its place unit, zeros
        // included. For example, 105 gives 一百, 零十 and 五, so res is 一百零十五 before cleanup. A
        // negative input makes the last digit's remainder negative, so its NUMS index falls out of
        // range.
        for (len = String.valueOf(i).length() - 1; len >= 0; len--) {
            res += NUMS[(int) (i / Math.pow(10, len)) % 10] + UNITS[len];
        }
        // The cleanup runs in this order: a zero before 十, 百 or 千 loses the unit, runs of zeros
        // merge into one, a zero before 万 or 亿 is dropped, and 亿万 becomes 亿. For 105, this turns
        // 一百零十五 into 一百零五.
        res = res.replaceAll("零[十, 百, 千]", "零").replaceAll("零+", "零")
                .replaceAll("零([万, 亿])", "$1").replaceAll("亿万", "亿");
        // Numbers from 10 to 19 drop the leading 一, so 一十二 becomes 十二.
        if (res.startsWith("一十")) {
            res = res.substring(1);
        }
        // Removes a trailing zero, so 10 goes from 一十零 to 十零 to 十. translate(0) ends as an empty
        // string.
        if (res.endsWith("零")) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    /**
     * Labels a time relative to now: today, yesterday, or month and day. The hour falls into dawn
     * (0 to 6), morning (7 to 12), afternoon (13 to 18) or evening (19 to 23), and the evening
     * hour is shown minus 12. Both the year and the month are compared, and a parse failure
     * returns null.
     */
    public static String returnNowTimeDes(String pTime) {
        String nowTime = null;
        Date date;
        Date dateNow;
        try {
            date = Formater.parseAsDateTime(pTime);
            // The current time goes through returnNowTime and back, so both times are read the
            // same way, in the default time zone.
            dateNow = Formater.parseAsDateTime(Formater.returnNowTime());
            int month = date.getMonth();
            int dateMon = dateNow.getMonth();
            // Across a month or year boundary, yesterday shows as a date.
            if (date.getYear() == dateNow.getYear() && month == dateMon) {
                int dateDay = date.getDate();
                int dateDayNow = dateNow.getDate();
                if (dateDay == dateDayNow) {
                    // Hours 13 to 18 become 1 to 6 under 下午, and hours 19 to 23 become 7 to 11
                    // under 晚上. Hour 12 is not above 12, so it lands in the 上午 branch. Minutes
                    // under 10 get a leading zero but hours never do, so 21:05 gives 晚上 9:05.
                    if (date.getHours() > 12) {
                        int hour = date.getHours() - 12;
                        if (hour > 0 && hour <= 6) {
                            if (date.getMinutes() < 10) {
                                nowTime = "下午 " + hour + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "下午 " + hour + ":" + date.getMinutes();
                            }

                        } else {
                            if (date.getMinutes() < 10) {
                                nowTime = "晚上 " + hour + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "晚上 " + hour + ":" + date.getMinutes();
                            }

                        }

                    } else {
                        if (date.getHours() >= 0 && date.getHours() <= 6) {
                            if (date.getMinutes() < 10) {
                                nowTime = "凌晨 " + date.getHours() + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "凌晨 " + date.getHours() + ":"
                                        + date.getMinutes();
                            }

                        } else {

                            if (date.getMinutes() < 10) {
                                nowTime = "上午 " + date.getHours() + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "上午 " + date.getHours() + ":"
                                        + date.getMinutes();
                            }
                        }
                    }

                } else if (dateNow.getDate() - date.getDate() == 1) {
                    // Reached when the day of the month is exactly one less than today's within
                    // the same month and year. A later day in the month, or one two or more days
                    // back, falls to the month-and-day form below.
                    if (date.getHours() > 12) {
                        int hour = date.getHours() - 12;
                        if (hour > 0 && hour <= 6) {
                            if (date.getMinutes() < 10) {
                                nowTime = "昨天下午 " + hour + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "昨天下午 " + hour + ":"
                                        + date.getMinutes();
                            }

                        } else {
                            if (date.getMinutes() < 10) {
                                nowTime = "昨天晚上 " + hour + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "昨天晚上 " + hour + ":"
                                        + date.getMinutes();
                            }

                        }

                    } else {
                        if (date.getHours() >= 0 && date.getHours() <= 6) {
                            if (date.getMinutes() < 10) {
                                nowTime = "昨天凌晨 " + date.getHours() + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "昨天凌晨 " + date.getHours() + ":"
                                        + date.getMinutes();
                            }

                        } else {
                            if (date.getMinutes() < 10) {
                                nowTime = "昨天上午 " + date.getHours() + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = "昨天上午 " + date.getHours() + ":"
                                        + date.getMinutes();
                            }

                        }
                    }

                } else {
                    // Same hour bands as above, prefixed with M月d日 and two spaces. Unlike the
                    // today and yesterday forms, there is no space between the band and the hour.
                    if (date.getHours() > 12) {
                        int hour = date.getHours() - 12;
                        if (hour > 0 && hour <= 6) {
                            if (date.getMinutes() < 10) {
                                nowTime = date.getMonth()
                                        + 1
                                        + "月"
                                        + date.getDate()
                                        + "日  下午"
                                        + hour
                                        + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = date.getMonth() + 1 + "月"
                                        + date.getDate() + "日  下午" + hour + ":"
                                        + date.getMinutes();
                            }

                        } else {
                            if (date.getMinutes() < 10) {
                                nowTime = date.getMonth()
                                        + 1
                                        + "月"
                                        + date.getDate()
                                        + "日  晚上"
                                        + hour
                                        + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = date.getMonth() + 1 + "月"
                                        + date.getDate() + "日  晚上" + hour + ":"
                                        + date.getMinutes();
                            }

                        }

                    } else {
                        if (date.getHours() >= 0 && date.getHours() <= 6) {
                            if (date.getMinutes() < 10) {
                                nowTime = date.getMonth() + 1 + "月"
                                        + date.getDate() + "日  凌晨"
                                        + date.getHours() + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = date.getMonth() + 1 + "月"
                                        + date.getDate() + "日  凌晨"
                                        + date.getHours() + ":"
                                        + date.getMinutes();
                            }

                        } else {
                            if (date.getMinutes() < 10) {
                                nowTime = date.getMonth() + 1 + "月"
                                        + date.getDate() + "日  上午"
                                        + date.getHours() + ":0"
                                        + date.getMinutes();
                            } else {
                                nowTime = date.getMonth() + 1 + "月"
                                        + date.getDate() + "日  上午"
                                        + date.getHours() + ":"
                                        + date.getMinutes();
                            }

                        }
                    }

                }

            } else {
                // For another month or year, this gives the same month-and-day form as the branch
                // above; the year is never shown.
                if (date.getHours() > 12) {
                    int hour = date.getHours() - 12;
                    if (hour > 0 && hour <= 6) {
                        if (date.getMinutes() < 10) {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  下午" + hour + ":0"
                                    + date.getMinutes();
                        } else {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  下午" + hour + ":"
                                    + date.getMinutes();
                        }

                    } else {
                        if (date.getMinutes() < 10) {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  晚上" + hour + ":0"
                                    + date.getMinutes();
                        } else {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  晚上" + hour + ":"
                                    + date.getMinutes();
                        }

                    }

                } else {
                    if (date.getHours() >= 0 && date.getHours() <= 6) {
                        if (date.getMinutes() < 10) {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  凌晨"
                                    + date.getHours() + ":0"
                                    + date.getMinutes();
                        } else {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  凌晨"
                                    + date.getHours() + ":" + date.getMinutes();
                        }

                    } else {
                        if (date.getMinutes() < 10) {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  上午"
                                    + date.getHours() + ":0"
                                    + date.getMinutes();
                        } else {
                            nowTime = date.getMonth() + 1 + "月"
                                    + date.getDate() + "日  上午"
                                    + date.getHours() + ":" + date.getMinutes();
                        }

                    }
                }

            }

        } catch (ParseException e) {
            // A ParseException is only printed, and the method returns null. A pTime with no space
            // that is not a number throws NumberFormatException from parseAsDateTime instead, and
            // nothing here catches it.
            e.printStackTrace();
        }

        return nowTime;
    }

    public static String returnTime(String pTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String time = df.format(Formater.parseAsDateTime(pTime));
        return time;
    }

    /*
     * Return a string formatted in yyyy-MM-dd HH:mm:ss form by the specified date.
     */
    public static String formatAsDateTime(final Date aDate) {
        // Writes the pattern that parseAsDateTime reads back, so the two round-trip to the second.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date.format(aDate);
    }

    /*
     * Parse a yyyy-MM-dd HH:mm:ss string or a millisecond value; null gives the current time.
     */
    public static Date parseAsDateTime(final String text)
            throws ParseException {
        Date date;
        // A null text means the current time rather than an error.
        if (text != null) {
            // A space marks the full date-time form; anything else is read as a number of
            // milliseconds. A fraction or an exponent is allowed and gets truncated. Text that is
            // not a number, such as a date-only yyyy-MM-dd, throws NumberFormatException rather
            // than ParseException.
            if (text.contains(" ")) {
                SimpleDateFormat prototypeDateformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                date = prototypeDateformat.parse(text);
            } else {
                long dou = new Double(text).longValue();
                date = new Date(dou);

            }
        } else {
            date = new Date();
        }

        return date;
    }

    /*
     * Parse a date in yyyy-MM-dd form.
     */
    public static Date parseAsDate(final String text)
            throws ParseException {
        SimpleDateFormat prototypeDateformat = new SimpleDateFormat(
                "yyyy-MM-dd");
        return prototypeDateformat.parse(text);
    }

    public static Date parseAsCnDate(final String text)
            throws ParseException {
        SimpleDateFormat prototypeDateformat = new SimpleDateFormat(
                "yyyy年MM月dd日");
        return prototypeDateformat.parse(text);
    }

    public static String formatAsNumb(Date aDate) {
        // Twelve digits from the year down to the minute, with no separators.
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmm");
        return date.format(aDate);
    }

    public static String formatAsNumbShort() {
        SimpleDateFormat date = new SimpleDateFormat("HHmm");
        // Hour and minute followed by a random 0 to 499 with no padding. The length therefore
        // varies from 5 to 7 characters, and two calls can return the same value; 09:30 plus 7
        // gives 09307.
        return date.format(new Date()) + RandomBean.nextInt(500);
    }

    public static String formatAsNumbShort(Date aDate) {
        // The year down to the hour as ten digits, with no minutes.
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHH");
        return date.format(aDate);
    }

    /*
     * Return a string formatted in yyyy年MM月dd日 form by the specified date.
     */
    public static String formatAsCnDate(Date aDate) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy年MM月dd日");
        return date.format(aDate);
    }

    /*
     * Return a string formatted in MMM dd,yyyy form by the specified date.
     */
    public static String formatAsEnDate(Date aDate) {
        if (aDate == null) {
            // A null date gives a fixed placeholder instead of being formatted. formatAsDate,
            // formatAsDates and formatAsDateyy_MM_dd do the same in their own layouts.
            return "01 01,1971";
        }
        // Locale.ENGLISH keeps the MMM month abbreviation in English whatever the default locale
        // is.
        SimpleDateFormat date = new SimpleDateFormat("MMM dd,yyyy",
                Locale.ENGLISH);

        return date.format(aDate);
    }

    /*
     * Return a string formatted in yyyy-MM-dd form by the specified date.
     */
    public static String formatAsDate(Date aDate) {
        if (aDate == null) {
            return "1971-01-01";
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");

        return date.format(aDate);

    }

    /*
     * Return a string formatted in yyyy.MM.dd form by the specified date.
     */
    public static String formatAsDates(Date aDate) {
        if (aDate == null) {
            return "1971.01.01";
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd");

        return date.format(aDate);

    }

    public static String formatAsDateyy_MM_dd(Date aDate) {
        if (aDate == null) {
            return "71-01-01";
        }
        SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd");

        return date.format(aDate);

    }

    /*
     * Return a string formatted in HH:mm:ss form by the specified date.
     */
    public static String formatAsTime(Date aDate) {
        SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss");
        return date.format(aDate);
    }

    /*
     * Return a string formatted in HHmmss form by the specified date.
     */
    public static String formatAsTimeShort(Date aDate) {
        SimpleDateFormat date = new SimpleDateFormat("HHmmss");
        return date.format(aDate);
    }

    /*
     * Format Currency
     */
    public static String formatCurrency(double value) {
        // Groups the integer part in threes and keeps three decimals, rounding half-even as
        // DecimalFormat does by default; 1234.5 gives 1,234.500. formatCurrency3(double) uses the
        // same pattern.
        DecimalFormat df = new DecimalFormat(",##0.000");
        return df.format(value);
    }

    public static String formatCurrency2(double value) {
        DecimalFormat df = new DecimalFormat(",##0.00");
        return df.format(value);
    }

    public static String formatCurrency3(double value) {
        DecimalFormat df = new DecimalFormat(",##0.000");
        return df.format(value);
    }

    public static String formatCurrency3(BigDecimal value) {
        DecimalFormat df = new DecimalFormat(",##0.000");
        return df.format(value);
    }

    public static String formatCurrency4(double value) {
        DecimalFormat df = new DecimalFormat(",##0.0000");
        return df.format(value);
    }

    public static String formatCurrency4(BigDecimal value) {
        DecimalFormat df = new DecimalFormat(",##0.0000");
        return df.format(value);
    }

    public static String formatCurrency(BigDecimal value) {
        // Unlike the double overload, this BigDecimal version has no thousands grouping.
        DecimalFormat df = new DecimalFormat("0.000");
        return df.format(value);
    }

    public static String formatCurrency4L(BigDecimal value) {
        DecimalFormat df = new DecimalFormat("0.0000");
        return df.format(value);
    }

    public static String formatCurrency4L(double value) {
        DecimalFormat df = new DecimalFormat("0.0000");
        return df.format(value);
    }

    public static String formatCurrency2(BigDecimal value) {
        // Rounding is half-even, so 2.345 gives 2.34 and 2.355 gives 2.36.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    public static String formatCurrency1(BigDecimal value) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(value);
    }

    public static String formatAsKg(BigDecimal value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    public static String formatAsKg(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    public static String formatAsKgs(double value) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(value);
    }

    public static String formatAsInt(BigDecimal value) {
        // The pattern has no decimals, so halves round to even: 2.5 gives 2 and 3.5 gives 4.
        DecimalFormat df = new DecimalFormat("0");
        return df.format(value);
    }

    public static String formatAsInt(double value) {
        DecimalFormat df = new DecimalFormat("0");
        return df.format(value);
    }

    public static String formatDistance(Float distance) {
        String str = "";
        // A null distance gives an empty string. The value is in metres: above 1000 it shows
        // kilometres with two decimals (1500 gives 1.50公里), and above 100 it shows whole metres
        // (exactly 1000 gives 1000米). A value of 100 or less, including zero and negatives, gives
        // 100米以内.
        if (distance != null) {
            float number = distance.floatValue();
            if (number > 1000) {
                str = Formater.formatAsKg(number / 1000f) + "公里";
            } else if (number > 100) {
                str = Formater.formatAsInt(number) + "米";
            } else {
                str = "100米以内";
            }
        }

        return str;
    }

    public static String formatCity(String city) {
        String str = "";
        if (city != null && city.length() > 0) {
            // Non-empty text without 县 or 市 returns null, while null or empty text returns an
            // empty string.
            str = null;
            // 县 is checked first, and the cut keeps the text up to and including the first match,
            // so a name that holds both is cut after 县.
            if (city.contains("县")) {
                str = city.substring(0, city.indexOf("县") + 1);
            } else if (city.contains("市")) {
                str = city.substring(0, city.indexOf("市") + 1);
            }
        }

        return str;
    }

    public static String formatPeoples(Integer num) {
        String str = "";
        if (num != null) {
            int number = num.intValue();
            // Above 10000, the count is shown in units of 万 with one decimal, so 12345 gives 1.2万.
            // Exactly 10000 stays 10000, and null gives an empty string.
            if (number > 10000) {
                str = Formater.formatAsKgs(number / 10000.0) + "万";
            } else {
                str = number + "";
            }
        }

        return str;
    }

}

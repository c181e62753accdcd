/*
 * Maps the server's string codes for family relation and baby sex to labels and default avatar
 * drawables, and works out ages and week or day values from dates. The age methods all build on
 * getAge, which splits the gap between two dates into a {years, months, days} triple by borrowing
 * across calendar fields. Most of the work uses Calendar and Joda-Time in the device's default
 * time zone. The week helpers chain together: getDayOfWeek numbers Monday as 1, and dateToWeek and
 * getWeeksBetween build on that numbering.
 */
package com.aldatro.bus.base.tools;

import android.content.Context;

import com.evvenix.GlobalDefine;
import com.evvenix.glide.wrapper.core.DisplayImageOptions;
import com.aldatro.bus.base.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class BabyTools {
    /**
     * Codes "1" to "6" map to localized relation names; any other code, including null, keeps the
     * default label.
     */
    public static String getRelationDesc(Context context, String relation){
        String relationName = "亲友";
        if ("1".equals(relation)) {
            relationName = context.getString(R.string.mother);
        } else if ("2".equals(relation)) {
            relationName = context.getString(R.string.father);
        }else if ("3".equals(relation)) {
            relationName = context.getString(R.string.grandma);
        }else if ("4".equals(relation)) {
            relationName = context.getString(R.string.grandfather);
        }else if ("5".equals(relation)) {
            relationName = context.getString(R.string.maternal_grandma);
        }else if ("6".equals(relation)) {
            relationName = context.getString(R.string.maternal_grandfather);
        }
        return relationName;
    }

    /**
     * Reverse of getRelationDesc: the name is compared with each localized string in turn, and
     * unknown names or null give "0".
     */
    public static String getRelation(Context context, String relationName){
        String relation = "0";
        if (context.getString(R.string.mother).equals(relationName)) {
            relation = "1";
        } else if (context.getString(R.string.father).equals(relationName)) {
            relation = "2";
        }else if (context.getString(R.string.grandma).equals(relationName)) {
            relation = "3";
        }else if (context.getString(R.string.grandfather).equals(relationName)) {
            relation = "4";
        }else if (context.getString(R.string.maternal_grandma).equals(relationName)) {
            relation = "5";
        }else if (context.getString(R.string.maternal_grandfather).equals(relationName)) {
            relation = "6";
        }
        return relation;
    }
    /**
     * "1" and "2" map to boy and girl labels, and any other value, including null, gives the
     * default label.
     */
    public static String getBabySexDesc(String sex) {
        String sexDesc = "保密";
        if ("1".equals(sex)) {
            sexDesc = "男宝宝";
        } else if ("2".equals(sex)) {
            sexDesc = "女宝宝";
        }
        return sexDesc;
    }

    public static String getAgeDesc(long birthDay, long toDay) {
        return getAgeDesc(new Date(birthDay), new Date(toDay));
    }

    public static String getAgeDesc(Date birthDay, Date toDay) {
        // The +1 makes the birth day itself day 1, so the special 100-day label appears when toDay
        // is 99 calendar days after birthDay.
        int totalDays = getDaysBetween(birthDay, toDay) + 1;
        String ageDesc = "";
        if (totalDays == 100) {
            ageDesc = "百天";
        } else {
            StringBuilder sb = new StringBuilder();
            // Because getAge orders its arguments itself, a toDay before birthDay still produces a
            // positive triple.
            int[] ages = getAge(birthDay, toDay);
            if (ages[0] > 0) {
                sb.append(ages[0] + "岁");
            }
            if (ages[1] > 0) {
                sb.append(ages[1] + "个月");
            }
            if (ages[2] > 0) {
                int days = ages[2];
                // with no years or months shown, the first day counts as day 1
                if (sb.length() == 0) {
                    days++;
                }
                sb.append(days + "天");
            }
            // Equal dates give {0,0,0}, which appends nothing, so they fall back to "1天". For
            // example, 5 days later gives {0,0,5} and becomes "6天", while {0,1,5} stays "1个月5天".
            if (sb.toString().equals("")) {
                ageDesc = "1天";
            } else {
                ageDesc = sb.toString();
            }
        }
        return ageDesc;
    }

    /**
     * Counts the month in progress as well, as years*12 + months + 1; for example {1,2,10} gives
     * 15.
     */
    public static int getAgeMonth(Date birthDay, Date toDay) {
        int month = 0;
        int[] ages = getAge(birthDay, toDay);
        if (ages[0] > 0) {
            month += ages[0] * 12;
        }
        month += ages[1] + 1;
        return month;
    }

    public static int getAgeYear(Date birthDay, Date toDay) {
        return getAge(birthDay, toDay)[0];
    }

    /**
     * Rounds a remaining day count of 15 or more up to a whole month; for example {0,3,20} gives 4
     * and {0,3,14} gives 3.
     */
    public static int getAgeMonthServer(Date birthDay, Date toDay) {
        int month = 0;
        int[] ages = getAge(birthDay, toDay);
        if (ages[0] > 0) {
            month += ages[0] * 12;
        }
        month += ages[1];
        if (ages[2] >= 15) {
            month++;
        }
        return month;
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int getDaysBetween(Date date1, Date date2) {
        // Both instants become LocalDates in the default zone, so only calendar days count; the
        // result is negative when date2 falls before date1.
        Days d = Days.daysBetween(new LocalDate(date1.getTime()), new LocalDate(date2.getTime()));
        return d.getDays();
    }

    /**
     * Returns {years, months, days} between the two dates in whichever order they are passed,
     * borrowing days and then months the way subtraction on paper does.
     */
    private static int[] getAge(Date date1, Date date2) {
        int[] age = new int[3];
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        if (date1.getTime() >= date2.getTime()) {
            cal1.setTime(date1);
            cal2.setTime(date2);
        } else {
            cal1.setTime(date2);
            cal2.setTime(date1);
        }

        int day = cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE);
        int month = cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH);
        int year = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        // Borrows the day count from the earlier date's month length. For example, Jan 20 to Mar 5
        // gives 5 + (31 - 20) = 16 days, and the month count drops from 2 to 1, so the result is
        // {0,1,16}.
        if (day < 0) {
            int maxDay = cal2.getActualMaximum(Calendar.DATE);
            day = cal1.get(Calendar.DATE) + (maxDay - cal2.get(Calendar.DATE));
            month--;
            cal1.add(Calendar.MONTH, -1);
        }

        // A negative month count borrows a year. For example, Nov to Feb gives 1 - 10 = -9, which
        // becomes 3 months with the year count reduced by one.
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }

        age[0] = year;
        age[1] = month;
        age[2] = day;
        return age;
    }

    /**
     * Compares year, month and day-of-month in the default time zone, so two instants 24 hours
     * apart can still differ by a date.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTimeInMillis(time1);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTimeInMillis(time2);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isDayMode() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date nowTime = null;
        Date beginTime = null;
        Date endTime = null;
        try {
            // Formatting and then re-parsing as "HH:mm" puts now, 06:00 and 22:00 on the same base
            // date, so only the time of day is compared.
            nowTime = df.parse(df.format(new Date()));
            beginTime = df.parse("06:00");
            endTime = df.parse("22:00");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        // Both bounds are strict, so exactly 06:00 or 22:00 counts as night.
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据日期取星期几，周一 = 1，周日 = 7
     *
     * @param milliseconds 时间戳
     * @return
     */
    public static int getDayOfWeek(long milliseconds) {
        Calendar cal = Calendar.getInstance();
        // 设置为一周的第一天为周一，默认是周日
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(milliseconds);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7 whatever the first day of the week is set
        // to, so subtracting 1 gives Mon=1..Sat=6 and Sun=0, and Sunday is then remapped to 7.
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayWeek == 0) {
            dayWeek = 7;
        }
        return dayWeek;
    }

    /**
     * 根据日期取所在周周一到周日的日期
     *
     * @param milliseconds 时间戳
     * @return
     */
    public static List<Date> dateToWeek(long milliseconds) {
        int b = getDayOfWeek(milliseconds);
        List<Date> fdate = new ArrayList<>();
        // Steps back b whole days to the preceding Sunday, keeping the time of day. For a
        // Wednesday (b=3) at 10:00 this gives Sunday 10:00, and the loop then yields Monday 10:00
        // through Sunday 10:00.
        Long fTime = milliseconds - b * 24 * 3600000;
        for (int a = 1; a <= 7; a++) {
            Date fDate = new Date();
            fDate.setTime(fTime + (a * 24 * 3600000));
            fdate.add(a - 1, fDate);
        }
        return fdate;
    }

    /**
     * 计算两个日期之间相差的周数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int getWeeksBetween(Date date1, Date date2) {
        // Swaps the dates so date1 is the earlier one, which makes the result independent of
        // argument order.
        if (date1.getTime() >= date2.getTime()) {
            Date temp;
            temp = date1;
            date1 = date2;
            date2 = temp;
        }
        int weeks = 0;
        List<Date> weekList = BabyTools.dateToWeek(date1.getTime());
        if (weekList != null && weekList.size() > 0) {
            // getTimesMorning returns seconds, hence the * 1000. Counting starts at Monday
            // midnight of the earlier date's week. For example, Wednesday to the following Monday
            // at 10:00 is about 1.06 weeks, floor gives 1, and the result is 1 week. Dates in the
            // same week give 0.
            long timesMOrning = BabyTools.getTimesMorning(weekList.get(0).getTime()) * 1000;
            weeks = (int) Math.floor((date2.getTime() - timesMOrning) / (7 * 24 * 60 * 60 * 1000.0));
        }
        return weeks;
    }

    /**
     * Subtracts the days from the current moment, so the time of day is kept; a negative count
     * gives a future date.
     */
    public static Date getDateBeforeToday(int day) {
        DateTime dateTime = new DateTime();
        return new Date(dateTime.minusDays(day).getMillis());
    }

    /**
     * 根据日期算出周
     *
     * @param date
     * @return
     */
    public static int getWeekOfYear(Date date) {
        Calendar myCal = Calendar.getInstance(Locale.CHINA);
// 设置一周的第一天为周一
        myCal.setFirstDayOfWeek(Calendar.MONDAY);
// 设置时间
        myCal.setTime(date);
// 获得周
        int week = myCal.get(Calendar.WEEK_OF_YEAR);
        int month = myCal.get(Calendar.MONTH);
        // A late-December date that Calendar puts in week 1 of the next year is shifted to 53, so
        // it sorts after the other December weeks.
        if (month >= 11 && week <= 1) {
            week = 52 + week;
        }
        return week;
    }

    public static int getYearOfDate(Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        return myCal.get(Calendar.YEAR);
    }

    /**
     * 判断是否是同一周
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        // Compares the calendar year together with the adjusted week number, so the same week
        // number in different years does not match.
        return (getYearOfDate(date1) == getYearOfDate(date2) && getWeekOfYear(date1) == getWeekOfYear(date2));
    }

    /**
     * 取当天零点的时间戳（秒）
     *
     * @param startTime
     * @return
     */
    public static long getTimesMorning(long startTime) {
        // Truncates to local midnight and returns seconds, not milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (cal.getTimeInMillis() / 1000);
    }

    /**
     * Uses the same relation mapping as getUserAvatarOption: "3" and "5" share one image and "4"
     * and "6" share another, and unknown codes use the friends image.
     */
    public static int getUserAvatarRes(String relation) {
        int defaultResId = R.drawable.bitmap_dear_friends;
        if ("1".equals(relation)) {
            defaultResId = R.drawable.bitmap_mom;
        } else if ("2".equals(relation)) {
            defaultResId = R.drawable.bitmap_dad;
        } else if ("3".equals(relation) || "5".equals(relation)) {
            defaultResId = R.drawable.bitmap_grandma;
        } else if ("4".equals(relation) || "6".equals(relation)) {
            defaultResId = R.drawable.bitmap_grandpa;
        }
        return defaultResId;
    }


    public static DisplayImageOptions getUserAvatarOption(String relation) {
        int defaultResId = R.drawable.bitmap_dear_friends;
        if ("1".equals(relation)) {
            defaultResId = R.drawable.bitmap_mom;
        } else if ("2".equals(relation)) {
            defaultResId = R.drawable.bitmap_dad;
        } else if ("3".equals(relation) || "5".equals(relation)) {
            defaultResId = R.drawable.bitmap_grandma;
        } else if ("4".equals(relation) || "6".equals(relation)) {
            defaultResId = R.drawable.bitmap_grandpa;
        }
        // The same fallback drawable is used while loading, on failure and for an empty URI, and
        // images are cached both in memory and on disk.
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(defaultResId)
                .showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).build();
    }

    public static DisplayImageOptions getBabyAvatarOption(String sex) {
        int defaultResId = 0;
        // Only "1" picks the boy image; every other value, including "2" and null, picks the girl
        // image.
        if ("1".equals(sex)) {
            defaultResId = R.drawable.bitmap_boy;
        } else {
            defaultResId = R.drawable.bitmap_girl;
        }
        if (defaultResId == 0) {
            return GlobalDefine.emptyOption;
        }
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(defaultResId)
                .showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).build();
    }

    /**
     * 周一 = 1
     *
     * @param dayOfWeek
     * @return
     */
    public static String convertDayOfWeek(int dayOfWeek) {
        // Takes the Monday=1 numbering from getDayOfWeek and returns an empty string for values
        // outside 1 to 7.
        String week = "";
        switch (dayOfWeek) {
            case 1:
                week = "一";
                break;
            case 2:
                week = "二";
                break;
            case 3:
                week = "三";
                break;
            case 4:
                week = "四";
                break;
            case 5:
                week = "五";
                break;
            case 6:
                week = "六";
                break;
            case 7:
                week = "日";
                break;
            default:
                break;
        }
        return week;
    }
}

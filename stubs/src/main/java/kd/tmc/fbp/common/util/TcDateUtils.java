// Stand-in for the sibling module's kd.tmc.fbp.common.util.TcDateUtils, a small working replacement.
package kd.tmc.fbp.common.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Date helpers in the JVM's default time zone. Month steps keep the day of month and fall on the
 * last day of a shorter month (Jan 31 + 1 month = Feb 28/29).
 */
public class TcDateUtils {

    /**
     * Today at midnight.
     */
    public static Date getCurrentDate() {
        return truncateDate(new Date());
    }

    /**
     * The same day at midnight; null for null.
     */
    public static Date truncateDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Calendar days from start to end (negative when end is earlier); times of day are ignored.
     */
    public static int getDiffDays(Date start, Date end) {
        return (int) ChronoUnit.DAYS.between(toLocalDate(start), toLocalDate(end));
    }

    public static Date getNextDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date getLastDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, -days);
    }

    public static Date getNextMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date getLastMonth(Date date, int months) {
        return add(date, Calendar.MONTH, -months);
    }

    /**
     * The date plus a number of seconds; null seconds count as 0.
     */
    public static Date addSecond(Date date, Integer seconds) {
        return add(date, Calendar.SECOND, seconds == null ? 0 : seconds);
    }

    /**
     * The term from start to end in years, months and days, zero parts left out: "1y2m3d", "3m",
     * "10d"; "0d" when the days are equal, a leading "-" when end is earlier. Whole months are
     * counted first (with month-end clamping, Jan 31 to Feb 28 is "1m"), then the days left.
     */
    public static String getDiffYMD(Date start, Date end) {
        LocalDate from = toLocalDate(start);
        LocalDate to = toLocalDate(end);
        if (to.isBefore(from)) {
            return "-" + getDiffYMD(end, start);
        }
        long months = ChronoUnit.MONTHS.between(from.withDayOfMonth(1), to.withDayOfMonth(1));
        if (from.plusMonths(months).isAfter(to)) {
            months--;
        }
        long days = ChronoUnit.DAYS.between(from.plusMonths(months), to);
        StringBuilder sb = new StringBuilder();
        if (months >= 12) {
            sb.append(months / 12).append('y');
        }
        if (months % 12 > 0) {
            sb.append(months % 12).append('m');
        }
        if (days > 0 || sb.length() == 0) {
            sb.append(days).append('d');
        }
        return sb.toString();
    }

    public static boolean isSameDay(Date a, Date b) {
        return toLocalDate(a).equals(toLocalDate(b));
    }

    /**
     * Same month and day of month, whatever the years.
     */
    public static boolean isSameMonthAndDay(Date a, Date b) {
        LocalDate x = toLocalDate(a);
        LocalDate y = toLocalDate(b);
        return x.getMonthValue() == y.getMonthValue() && x.getDayOfMonth() == y.getDayOfMonth();
    }

    public static String formatString(Date date, String pattern) {
        return DateUtils.formatString(date, pattern);
    }

    /**
     * The Monday of the date's week, at midnight.
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(truncateDate(date));
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c.getTime();
    }

    public static Date getFirstDayOfCurMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(getCurrentDate());
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getFirstDayOfCurYear() {
        Calendar c = Calendar.getInstance();
        c.setTime(getFirstDayOfCurMonth());
        c.set(Calendar.MONTH, Calendar.JANUARY);
        return c.getTime();
    }

    /**
     * The time zone of an inte_timezone record. Its "number" field may hold a java TimeZone id
     * ("Asia/Shanghai", "GMT+8"); otherwise its "timedif" field, the hours ahead of GMT, gives
     * "GMT+n". A null record gives the JVM's default zone.
     */
    public static TimeZone getTimeZone(DynamicObject timeZone) {
        if (timeZone == null) {
            return TimeZone.getDefault();
        }
        String id = timeZone.getString("number");
        if (id != null && (id.startsWith("GMT") || Arrays.asList(TimeZone.getAvailableIDs()).contains(id))) {
            return TimeZone.getTimeZone(id);
        }
        int hours = timeZone.getInt("timedif");
        return TimeZone.getTimeZone("GMT" + (hours < 0 ? "-" : "+") + Math.abs(hours));
    }

    /**
     * Reads the date's wall-clock time as a time in the given zone and gives that instant, shown in
     * the JVM's default zone. With the default zone GMT+8, 10:00 read in GMT gives 18:00.
     */
    public static Date getZoneTime(Date date, TimeZone zone) {
        long t = date.getTime();
        return new Date(t + TimeZone.getDefault().getOffset(t) - zone.getOffset(t));
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    private static LocalDate toLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}

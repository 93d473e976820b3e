// Stand-in for the sibling module's kd.tmc.fbp.common.helper.business.TradeBusinessHelper, a small working replacement.
package kd.tmc.fbp.common.helper.business;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.fbp.common.bean.tc.FreqPeriodListBean;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.PayFrequeEnum;
import kd.tmc.fbp.common.helper.WorkCalendarHelper;
import kd.tmc.fbp.common.util.TcDateUtils;

/**
 * Working-day arithmetic on work calendars (see WorkCalendarHelper) and day counts. Dates keep their
 * time of day; a null date gives null. Year fractions have scale 10 (HALF_UP).
 */
public class TradeBusinessHelper {

    /**
     * days working days after the date, before it when days &lt; 0; 0 gives the date itself.
     */
    public static Date callSettleDelayDate(DynamicObjectCollection calendars, Date date, int days) {
        if (date == null) {
            return null;
        }
        int step = days < 0 ? -1 : 1;
        Date d = date;
        for (int left = Math.abs(days); left > 0; ) {
            d = TcDateUtils.getNextDay(d, step);
            if (WorkCalendarHelper.isWorkDay(calendars, d)) {
                left--;
            }
        }
        return d;
    }

    /**
     * Working days after start up to and including end; negative (the working days after end up to
     * and including start) when end is earlier. Times of day are ignored.
     */
    public static int callSettleDelayDay(DynamicObjectCollection calendars, Date start, Date end) {
        int sign = TcDateUtils.getDiffDays(start, end) < 0 ? -1 : 1;
        Date from = sign > 0 ? start : end;
        int count = 0;
        for (int i = 1; i <= Math.abs(TcDateUtils.getDiffDays(start, end)); i++) {
            if (WorkCalendarHelper.isWorkDay(calendars, TcDateUtils.getNextDay(from, i))) {
                count++;
            }
        }
        return sign * count;
    }

    /**
     * The date moved off a non-working day by the method (see AdjustMethodEnum); a working day, a null
     * method and no_adjust leave it as it is.
     */
    public static Date callAdjustSettleDate(DynamicObjectCollection calendars, Date date, AdjustMethodEnum method) {
        if (date == null || method == null || method == AdjustMethodEnum.no_adjust
                || WorkCalendarHelper.isWorkDay(calendars, date)) {
            return date;
        }
        boolean ahead = method == AdjustMethodEnum.forward || method == AdjustMethodEnum.modify_forward;
        Date adjusted = callSettleDelayDate(calendars, date, ahead ? 1 : -1);
        boolean modified = method == AdjustMethodEnum.modify_forward || method == AdjustMethodEnum.modify_backward;
        if (modified && !TcDateUtils.formatString(adjusted, "yyyyMM").equals(TcDateUtils.formatString(date, "yyyyMM"))) {
            adjusted = callSettleDelayDate(calendars, date, ahead ? -1 : 1);
        }
        return adjusted;
    }

    /**
     * days working days on (see callSettleDelayDate), then adjusted by the method.
     */
    public static Date callDelayAdjustSettleDate(DynamicObjectCollection calendars, Date date, int days,
                                                 AdjustMethodEnum method) {
        return callAdjustSettleDate(calendars, callSettleDelayDate(calendars, date, days), method);
    }

    /**
     * Days of the year under the basis: 360 for Actual_360 and the 30/360 bases, 365 for Actual_365,
     * 365 or 366 for the actual/actual bases. A year below 1900 is read as years since 1900, as
     * Date.getYear() gives it (so 0 and 1 give an ordinary year).
     */
    public static int getBasis_YearDay(int year, BasisEnum basis) {
        switch (basis) {
            case Actual_365:
                return 365;
            case Actual_actual:
            case ICMA_Actual_actual:
                return LocalDate.of(year < 1900 ? year + 1900 : year, 1, 1).lengthOfYear();
            default:
                return 360;
        }
    }

    /**
     * Accrual days from start to end: 30/360 days for Thirty_360 (a 31st start counts as the 30th, a
     * 31st end too when the start is the 30th or 31st) and Thirty_E_360 (every 31st counts as the 30th),
     * actual days otherwise. The calendars do not change the count.
     */
    public static int getBasis_BetweenDay(Date start, Date end, BasisEnum basis, DynamicObject[] calendars) {
        if (basis != BasisEnum.Thirty_360 && basis != BasisEnum.Thirty_E_360) {
            return TcDateUtils.getDiffDays(start, end);
        }
        LocalDate a = toLocalDate(start);
        LocalDate b = toLocalDate(end);
        int d1 = Math.min(a.getDayOfMonth(), 30);
        int d2 = b.getDayOfMonth();
        if (d2 == 31 && (basis == BasisEnum.Thirty_E_360 || d1 == 30)) {
            d2 = 30;
        }
        return 360 * (b.getYear() - a.getYear()) + 30 * (b.getMonthValue() - a.getMonthValue()) + d2 - d1;
    }

    public static BigDecimal getBaseBasis(Date start, Date end, BasisEnum basis, DynamicObject[] calendars,
                                          List<Date> payDates, PayFrequeEnum freq) {
        return getBaseBasis(start, end, basis, calendars, payDates, freq, null);
    }

    /**
     * Year fraction from start to end. Actual_360, Actual_365 and the 30/360 bases: the days of
     * getBasis_BetweenDay over the year days; Actual_actual: the days in each calendar year over that
     * year's days. ICMA_Actual_actual: over each coupon period the accrual overlaps, the days in it
     * over (periods per year x the period's days). The periods come from the period list, else from the
     * pay dates (nulls skipped), else one period ending at end; they are stretched by whole periods
     * to cover start and end. Without a frequency ICMA counts as Actual_actual.
     */
    public static BigDecimal getBaseBasis(Date start, Date end, BasisEnum basis, DynamicObject[] calendars,
                                          List<Date> payDates, PayFrequeEnum freq, FreqPeriodListBean periods) {
        if (periods != null) {
            payDates = periods.getPeriodDates();
            freq = freq == null ? periods.getFreqEnum() : freq;
        }
        if (basis == BasisEnum.ICMA_Actual_actual && freq != null) {
            return icma(toLocalDate(start), toLocalDate(end), payDates, freq);
        }
        if (basis == BasisEnum.Actual_actual || basis == BasisEnum.ICMA_Actual_actual) {
            LocalDate a = toLocalDate(start);
            LocalDate b = toLocalDate(end);
            BigDecimal sum = BigDecimal.ZERO;
            while (a.getYear() < b.getYear()) {
                LocalDate next = LocalDate.of(a.getYear() + 1, 1, 1);
                sum = sum.add(ratio(next.toEpochDay() - a.toEpochDay(), a.lengthOfYear()));
                a = next;
            }
            sum = sum.add(ratio(b.toEpochDay() - a.toEpochDay(), a.lengthOfYear()));
            return sum.setScale(10, RoundingMode.HALF_UP);
        }
        return ratio(getBasis_BetweenDay(start, end, basis, calendars), getBasis_YearDay(0, basis))
                .setScale(10, RoundingMode.HALF_UP);
    }

    private static BigDecimal icma(LocalDate start, LocalDate end, List<Date> payDates, PayFrequeEnum freq) {
        boolean negative = end.isBefore(start);
        LocalDate a = negative ? end : start;
        LocalDate b = negative ? start : end;
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (Date d : payDates == null ? new ArrayList<Date>() : payDates) {
            if (d != null) {
                dates.add(toLocalDate(d));
            }
        }
        if (dates.isEmpty()) {
            dates.add(b);
        }
        LocalDate first = dates.first();
        for (int i = 1; dates.first().isAfter(a); i++) {
            dates.add(first.minusMonths((long) i * freq.getMonth()));
        }
        LocalDate last = dates.last();
        for (int i = 1; dates.last().isBefore(b); i++) {
            dates.add(last.plusMonths((long) i * freq.getMonth()));
        }
        BigDecimal sum = BigDecimal.ZERO;
        LocalDate from = null;
        for (LocalDate to : dates) {
            if (from != null && to.isAfter(a) && from.isBefore(b)) {
                long days = Math.min(to.toEpochDay(), b.toEpochDay()) - Math.max(from.toEpochDay(), a.toEpochDay());
                sum = sum.add(ratio(days, (long) freq.getFreque() * (to.toEpochDay() - from.toEpochDay())));
            }
            from = to;
        }
        sum = sum.setScale(10, RoundingMode.HALF_UP);
        return negative ? sum.negate() : sum;
    }

    private static BigDecimal ratio(long days, long yearDays) {
        return BigDecimal.valueOf(days).divide(BigDecimal.valueOf(yearDays), 20, RoundingMode.HALF_UP);
    }

    private static LocalDate toLocalDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}

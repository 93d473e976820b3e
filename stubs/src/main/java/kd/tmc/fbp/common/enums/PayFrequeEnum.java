// Stand-in for the sibling module's kd.tmc.fbp.common.enums.PayFrequeEnum, a small working replacement.
package kd.tmc.fbp.common.enums;

import java.util.Calendar;
import java.util.Date;

/**
 * Payment frequency. The stored code is the constant's name (callers use valueOf). getMonth is the
 * months per period, getFreque the periods per year.
 */
public enum PayFrequeEnum {
    month(new MultiLangEnumBridge("每月", "PayFrequeEnum_0", "tmc-fbp-common"), "month", 1),
    quarter(new MultiLangEnumBridge("每季", "PayFrequeEnum_1", "tmc-fbp-common"), "quarter", 3),
    halfyear(new MultiLangEnumBridge("每半年", "PayFrequeEnum_2", "tmc-fbp-common"), "halfyear", 6),
    year(new MultiLangEnumBridge("每年", "PayFrequeEnum_3", "tmc-fbp-common"), "year", 12);

    private final MultiLangEnumBridge name;
    private final String value;
    private final int months;

    PayFrequeEnum(MultiLangEnumBridge name, String value, int months) {
        this.name = name;
        this.value = value;
        this.months = months;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getValue() {
        return value;
    }

    public int getMonth() {
        return months;
    }

    public int getFreque() {
        return 12 / months;
    }

    /**
     * One period after the date; a day past the end of the target month falls on its last day
     * (Jan 31 + 1 month = Feb 28/29).
     */
    public static Date getNextDateByPayfreq(Date date, PayFrequeEnum freq) {
        return addMonths(date, freq.months);
    }

    /**
     * One period before the date, clamped to month end in the same way.
     */
    public static Date getLastDateByPayfreq(Date date, PayFrequeEnum freq) {
        return addMonths(date, -freq.months);
    }

    private static Date addMonths(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }
}

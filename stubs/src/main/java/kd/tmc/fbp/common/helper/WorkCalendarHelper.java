// Stand-in for the sibling module's kd.tmc.fbp.common.helper.WorkCalendarHelper, a small working replacement.
package kd.tmc.fbp.common.helper;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.util.TcDateUtils;

/**
 * Work calendars are tbd_workcalendar records listing their non-working dates (entry holidays, field
 * holiday); Saturdays and Sundays never work. A day works only when it works in every calendar given.
 * Calendars come as multi-reference rows whose fbasedataid holds the calendar (record or id) or as the
 * calendar records themselves; null or empty means weekends only.
 */
public class WorkCalendarHelper {

    private static final String ENTITY = "tbd_workcalendar";

    public static boolean isWorkDay(DynamicObjectCollection calendars, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {
            return false;
        }
        for (DynamicObject row : calendars == null ? new DynamicObjectCollection() : calendars) {
            DynamicObject calendar = getCalendar(row);
            if (calendar == null || !calendar.containsProperty("holidays")) {
                continue;
            }
            for (DynamicObject holiday : calendar.getDynamicObjectCollection("holidays")) {
                Date day = holiday.getDate("holiday");
                if (day != null && TcDateUtils.isSameDay(day, date)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The date days working days before the given one (the time of day is kept).
     */
    public static Date getLastWorkDate(DynamicObjectCollection calendars, Date date, int days) {
        return TradeBusinessHelper.callSettleDelayDate(calendars, date, -days);
    }

    private static DynamicObject getCalendar(DynamicObject row) {
        Object ref = row == null ? null : row.get("fbasedataid");
        if (ref instanceof Number) {
            return MemoryStore.find(ENTITY, ((Number) ref).longValue());
        }
        return ref instanceof DynamicObject ? (DynamicObject) ref : row;
    }
}

// Stand-in for the sibling module's kd.tmc.fbp.common.bean.tc.FreqPeriodListBean, a small working replacement.
package kd.tmc.fbp.common.bean.tc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.PayFrequeEnum;
import kd.tmc.fbp.common.helper.business.TradeBusinessHelper;
import kd.tmc.fbp.common.util.TcDateUtils;

/**
 * The coupon periods of a leg for ICMA Actual/Actual (read by TradeBusinessHelper.getBaseBasis): the
 * dates anchor + k periods, k whole, from the last one on or before the value date to the first one on
 * or after the end date. The anchor is the first coupon date for a front stub, the penultimate coupon
 * date for a back stub and the end date otherwise, so a stub lies inside a notional whole period.
 * With adjust the dates are moved off non-working days by the method on the calendars.
 */
public class FreqPeriodListBean {

    private final PayFrequeEnum freqEnum;
    private final List<Date> periodDates = new ArrayList<>();

    public FreqPeriodListBean(Date valueDate, Date endDate, boolean isStub, boolean isStubFront, Date firstCopDate,
                              Date penuCopDate, PayFrequeEnum freq, AdjustMethodEnum adjustMethod,
                              DynamicObjectCollection calendars, boolean adjust) {
        this.freqEnum = freq;
        Date anchor = !isStub ? endDate : isStubFront ? firstCopDate : penuCopDate;
        anchor = TcDateUtils.truncateDate(anchor == null ? endDate : anchor);
        List<Date> dates = new ArrayList<>();
        dates.add(anchor);
        Date d = anchor;
        for (int i = 1; d.after(valueDate); i++) {
            d = TcDateUtils.getLastMonth(anchor, i * freq.getMonth());
            dates.add(d);
        }
        d = anchor;
        for (int i = 1; d.before(endDate); i++) {
            d = TcDateUtils.getNextMonth(anchor, i * freq.getMonth());
            dates.add(d);
        }
        Collections.sort(dates);
        for (Date date : dates) {
            periodDates.add(adjust ? TradeBusinessHelper.callAdjustSettleDate(calendars, date, adjustMethod) : date);
        }
    }

    public PayFrequeEnum getFreqEnum() {
        return freqEnum;
    }

    /** The period boundaries in order. */
    public List<Date> getPeriodDates() {
        return periodDates;
    }
}

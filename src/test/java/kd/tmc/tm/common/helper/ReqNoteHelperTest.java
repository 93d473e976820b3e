/*
 * Tests how ReqNoteHelper fills trade bills pushed from request notes and sums note amounts per
 * currency. Before each test, a work calendar with one holiday, a USD/CNY quote and a price rule
 * on that quote are saved. Each push test builds an unsaved bill through bill() and calls
 * buildOtherForPush with the rule id. Forward and option tests also pass note rows saved and
 * reloaded by srcRows(), plus mapping args built from those rows. The filled fields are then read
 * back through vals() as one space-separated string.
 */
package kd.tmc.tm.common.helper;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.tm.common.enums.CombReqNoteEnum;

public class ReqNoteHelperTest extends StoreTestBase {

    /**
     * Id of the md_pricerule saved in saveMarketData; the cast there fixes it as a Long because
     * buildOtherForPush is given this value.
     */
    private Long priceRule;
    /**
     * Primary key of the fixture calendar, read after its save and linked into every bill by
     * bill().
     */
    private Object calendar;

    /**
     * Weekends and 2024-03-25 (Mon) do not work; 2024-03-01 is a Friday, spot (T+2) 2024-03-05.
     * USD/CNY issued 2024-03-01: Spot 7.00/7.10, 1m (31 days) 7.31/7.41, so d days on give
     * buy 7.00+0.01d, sell 7.10+0.01d.
     */
    @Before
    public void saveMarketData() {
        // The calendar carries one holiday row; every other weekday counts as working.
        DynamicObject cal = record("tbd_workcalendar");
        row(cal, "holidays", "holiday", date("2024-03-25"));
        TmcDataServiceHelper.save(new DynamicObject[]{cal});
        calendar = cal.getPkValue();
        DynamicObject fq = record("md_forexquote", "issuetime", date("2024-03-01"));
        row(fq, "quoteinput", "input_quotetype", "USD/CNY", "term", "Spot", "buyprice", new BigDecimal("7.00"), "sellprice", new BigDecimal("7.10"));
        row(fq, "quoteinput", "input_quotetype", "USD/CNY", "term", "1m", "buyprice", new BigDecimal("7.31"), "sellprice", new BigDecimal("7.41"));
        TmcDataServiceHelper.save(new DynamicObject[]{fq});
        // The rule only points at the quote saved just above, so every push reads those two rows.
        priceRule = (Long) saved("md_pricerule", "forexquote", fq.getPkValue()).getPkValue();
    }

    /**
     * Returns the bill unsaved, with the given name/value pairs. Its business date is the quote's
     * issue day, and it has one workcalendar row pointing at the fixture calendar.
     */
    private DynamicObject bill(String entity, Object... nameValues) {
        DynamicObject bill = record(entity, nameValues);
        bill.set("bizdate", date("2024-03-01"));
        row(bill, "workcalendar", "fbasedataid", calendar);
        return bill;
    }

    /** The saved note's rows of the entry, as a push hands them over. */
    private static List<DynamicObject> srcRows(String entity, String entry, Object... nameValues) {
        // The note is saved and then reloaded, so the rows handed back carry stored ids and the
        // stored entry type rather than the in-memory ones.
        DynamicObject note = record(entity);
        row(note, entry, nameValues);
        TmcDataServiceHelper.save(new DynamicObject[]{note});
        return TmcDataServiceHelper.loadSingle(note.getPkValue(), entity).getDynamicObjectCollection(entry);
    }

    /**
     * The event args take the first row's type, so rows must not be empty: get(0) on an empty list
     * throws IndexOutOfBoundsException.
     */
    private static AfterFieldMappingEventArgs args(List<DynamicObject> rows) {
        return new AfterFieldMappingEventArgs(rows.get(0).getDynamicObjectType());
    }

    /**
     * Decimals lose trailing zeros and print in plain form, so 7.10 reads "7.1" and 7160.00 reads
     * "7160". Dates print as yyyy-MM-dd in the JVM zone, and null prints as "null". The trailing
     * space is trimmed.
     */
    private static String vals(DynamicObject bill, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            Object v = bill.get(f);
            sb.append(v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString()
                    : v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(v) : v).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void noteAmountsAreSummedPerCurrencyWithTheirNumbers() {
        DynamicObject usd = saved("bd_currency", "number", "USD");
        DynamicObject cny = saved("bd_currency", "number", "CNY");
        DynamicObject note = record("tm_reqnote_spot");
        row(note, "spotinfo", "spotcurrencytypein", usd, "spotcurrencytypeout", cny,
                "spotamountin", new BigDecimal("100"), "spotamountout", new BigDecimal("710"));
        row(note, "spotinfo", "spotcurrencytypein", cny, "spotcurrencytypeout", usd,
                "spotamountin", new BigDecimal("355"), "spotamountout", new BigDecimal("50"));
        // a row with only its buy currency adds that side alone
        row(note, "spotinfo", "spotcurrencytypein", usd, "spotamountin", new BigDecimal("20"));
        TmcDataServiceHelper.save(new DynamicObject[]{note});
        DynamicObjectCollection rows = TmcDataServiceHelper.loadSingle(note.getPkValue(), "tm_reqnote_spot")
                .getDynamicObjectCollection("spotinfo");
        // Both maps are owned by the caller and keyed by currency id; the helper adds into them.
        Map<Long, BigDecimal> amts = new HashMap<>();
        Map<Long, String> numbers = new HashMap<>();
        ReqNoteHelper.sumReqNoteCurrAndAmt(rows, CombReqNoteEnum.SPOT, amts, numbers);
        assertEquals("170 1065", amts.get(usd.getLong("id")) + " " + amts.get(cny.getLong("id"))); // 100+50+20, 710+355
        assertEquals("USD CNY", numbers.get(usd.getLong("id")) + " " + numbers.get(cny.getLong("id")));
        // Passing null for the number map is accepted. The amount map is not reset between calls,
        // so the second call adds onto the first.
        ReqNoteHelper.sumReqNoteCurrAndAmt(rows, CombReqNoteEnum.SPOT, amts, null);
        assertEquals(new BigDecimal("340"), amts.get(usd.getLong("id"))); // 170+170
    }

    @Test
    public void spotTradeGetsDelayRateAndSecondAmount() {
        DynamicObject b = bill("tm_forex", "settledate", date("2024-03-07"), "pair", "USD/CNY", "tradedirect", "buy",
                "amount", new BigDecimal("1000"));
        // A spot push is made without note rows or mapping args.
        ReqNoteHelper.buildOtherForPush(b, priceRule, null, null);
        // 4 working days (3/4-3/7) capped at 2; 6 days on: sell 7.16 (buy, quote as pair); 1000*7.16
        assertEquals("2 7.16 USD/CNY 7160", vals(b, "settledelay", "spotrate", "fxquote", "sellamount"));
    }

    @Test
    public void forwardPricesOnTheRangeEndOrOnTheSettleDate() {
        // In the first case the note allows optional drawdown and the bill has a settlement range.
        List<DynamicObject> src = srcRows("tm_reqnote_forward", "forwardinfo", "isoptionaltraction", true);
        DynamicObject b = bill("tm_forex_forward", "isdaterange", true, "dateadjustmethod", "forward",
                "settledate_start", date("2024-03-09"), "settledate_end", date("2024-03-23"),
                "pair", "CNY/USD", "tradedirect", "sell", "amount", new BigDecimal("7350"));
        ReqNoteHelper.buildOtherForPush(b, priceRule, src, args(src));
        // Sat 3/9 -> Mon 3/11; Sat 3/23 -> Tue 3/26 (3/25 holiday); terms from 3/5; 25 days on:
        // sell 7.35 (sell, quote inverse); 7350/7.35
        assertEquals("2024-03-11 2024-03-26 4d 18d 7.35 1000", vals(b, "adjsettledate_start",
                "adjsettledate_end", "term", "term_end", "spotrate", "sellamount"));

        // In the second case the note is reloaded with optional drawdown off and the bill has one
        // settle date, so only the single-date fields are checked.
        src = srcRows("tm_reqnote_forward", "forwardinfo", "isoptionaltraction", false);
        b = bill("tm_forex_forward", "isdaterange", false, "dateadjustmethod", "forward", "settledate", date("2024-03-09"),
                "pair", "USD/CNY", "tradedirect", "sell", "amount", new BigDecimal("100"));
        ReqNoteHelper.buildOtherForPush(b, priceRule, src, args(src));
        // 3/11 is 10 days on: buy 7.10 (sell, quote as pair); 100*7.10
        assertEquals("2024-03-11 4d 7.1 710", vals(b, "adjustsettledate", "term", "spotrate", "sellamount"));
    }

    @Test
    public void swapGetsTypeTermsBothRatesAndPips() {
        // The swap bill names the price rule itself and carries a far-leg amount, which the far
        // sell amount is worked from.
        DynamicObject b = bill("tm_forex_swaps", "pricerule", priceRule, "dateadjustmethod", "forward",
                "settledate", date("2024-03-09"), "settledate_far", date("2024-03-23"), "pair", "USD/CNY",
                "tradedirect", "buy", "amount", new BigDecimal("100"), "buyamount_far", new BigDecimal("100"));
        ReqNoteHelper.buildOtherForPush(b, priceRule, null, null);
        // near 3/9 after spot 3/5: forward-forward; near 3/11 (10 days) sell 7.20, far 3/26 (25 days) buy 7.25;
        // 100*7.20, 100*7.25; pips (7.25-7.20)*10000
        assertEquals("FwdToFwd false 4d 18d 2 7.2 720 7.25 725 500", vals(b, "swaptype", "isovernight", "term",
                "term_far", "settledelay", "spotrate", "sellamount", "forwrate", "sellamount_far", "pips"));
    }

    @Test
    public void optionGetsAdjustedDatesTermAndPremiumDate() {
        // The delivery date has a time of day, yet the adjusted date is compared as a plain day.
        List<DynamicObject> src = srcRows("tm_reqnote_options", "optionsinfo", "opdeliverydate", date("2024-03-23 10:30:00"));
        DynamicObject b = bill("tm_forex_options", "dateadjustmethod", "forward", "settledate", date("2024-03-26"),
                "pair", "USD/CNY", "fxquote", "USD/CNY", "exchangerate", new BigDecimal("7.2"), "amount", new BigDecimal("100"));
        ReqNoteHelper.buildOtherForPush(b, priceRule, src, args(src));
        // Sat 3/23 -> Tue 3/26; settle after spot 3/5: delay 2, term 3/5..3/26; expiry 2 working days
        // before 3/26 skipping 3/25: 3/21; 100*7.2; premium T+2
        assertEquals("2024-03-26 2 21d 2024-03-21 720 2024-03-05", vals(b, "adjustsettledate", "settledelay", "term",
                "adjexpiredate", "sellamount", "premiumdate"));
    }
}

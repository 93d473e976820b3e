/*
 * Checks the static lookups of the trade and report enums: from a stored code to a display name or
 * a constant, the classification of business operations, the mapping of products to bills for
 * combined request notes, limit-date field pairs, observation terms and report period starts. An
 * unknown or null code gives null, and codes must match exactly, so a difference in case or an
 * underscore in place of a hyphen finds nothing.
 */
package kd.tmc.tm.common.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import kd.tmc.tbo.common.enums.DateRangeEnum;
import kd.tmc.tbo.common.enums.ForexDetailRptPlColumnEnum;
import kd.tmc.tbo.common.enums.RptPlinfoEnum;
import kd.tmc.tbo.common.enums.SwapReportDimensionEnum;

public class EnumLookupTest {

    @Test
    public void storedCodeGivesDisplayName() {
        assertEquals("提前交割", BizBillTypeEnum.getName("bdelivery"));
        assertEquals("展期", BizRecordDescEnum.getName("defer"));
        assertEquals("浮动亏损", ForexDetailRptPlColumnEnum.getName("lossplamt"));
        assertSame(ForexDetailRptPlColumnEnum.PLAMT, ForexDetailRptPlColumnEnum.getEnumByValue("plamt"));
        // The report column looked up by its code carries sort position 5.
        assertEquals(Integer.valueOf(5), RptPlinfoEnum.getEnumByValue("weektotalplamt").getSort());
        assertEquals("支付方币种", SwapReportDimensionEnum.getName("paycurrency"));
        // getAllEnumValues lists the codes in this order.
        assertEquals(Arrays.asList("org", "org_paycurrency", "org_paycurrency_reccurrency", "paycurrency",
                "paycurrency_reccurrency"), SwapReportDimensionEnum.getAllEnumValues());
    }

    @Test
    public void unknownOrNullCodeGivesNull() {
        assertNull(BizBillTypeEnum.getName("nothing"));
        assertNull(RptPlinfoEnum.getEnumByValue(null));
        assertNull(SwapReportDimensionEnum.getName(null));
        // Only the hyphenated form is a code of DeliveryWayEnum; the underscore form finds
        // nothing.
        assertNull(DeliveryWayEnum.getName("non_deliverable"));
        assertEquals("无本金交割", DeliveryWayEnum.getName("non-deliverable"));
    }

    @Test
    public void businessOperationIsClassified() {
        assertTrue(BizOperateEnum.isExpiredey_f("expiredey_f"));
        assertFalse(BizOperateEnum.isExpiredey_f("expiredey_n"));
        // A null operation gives false rather than an exception.
        assertFalse(BizOperateEnum.isExpiredey(null));
        assertSame(BizOperateEnum.defer_n, BizOperateEnum.ofValue("defer_n"));
        // Each operation carries the key of the form it belongs to.
        assertEquals("tm_businessbill_forex_e", BizOperateEnum.ofValue("defer_n").getForm());
        assertNull(BizOperateEnum.ofValue("none"));
    }

    @Test
    public void combinedRequestNoteProducts() {
        CombReqNoteEnum forward = CombReqNoteEnum.getByProductType("02FOREXFORWARD");
        assertSame(CombReqNoteEnum.FORWARD, forward);
        assertEquals("tm_forex_forward", forward.getBillType());
        assertEquals("tm_reqnote_forward", forward.getReqnoteEntityName());
        assertTrue(CombReqNoteEnum.isContainProductType("04FOREXOPTION"));
        // Product types are matched with case sensitivity.
        assertFalse(CombReqNoteEnum.isContainProductType("04forexoption"));
        assertEquals(Arrays.asList("spotinfo", "forwardinfo", "swapsinfo", "optionsinfo"), CombReqNoteEnum.getAllEntryName());
        assertEquals("swapsorg", CombReqNoteEnum.getAllEntryOrgName().get(2));
        // Product type ids are matched as strings.
        assertSame(CombReqNoteEnum.OPTIONS, CombReqNoteEnum.getByProductTypeId("941773368233832448"));
        assertSame(CombReqNoteEnum.SWAPS, CombReqNoteEnum.getByEntryName("swapsinfo"));
        assertSame(CombReqNoteEnum.SPOT, CombReqNoteEnum.getByBillType("tm_forex"));
        // The spot entry is keyed by the bill type tm_forex, not tm_forex_spot.
        assertNull(CombReqNoteEnum.getByBillType("tm_forex_spot"));
    }

    @Test
    public void limitDateFieldsAndTerms() {
        assertSame(DateTermEnum.TM_REQLIMIT_TRADEDATE, DateTermEnum.getByEndDate("setenddate"));
        assertEquals("valistdate", DateTermEnum.getByTerm("valiterm").getStart());
        assertEquals("额度生效日", DateTermEnum.TM_REQLIMIT_LIMITDATE.getStartName());
        // getByTerm matches term fields only, so a start-date field name gives null.
        assertNull(DateTermEnum.getByTerm("setstdate"));
        assertEquals("3m", ObsFrequeEnum.getTerm("season"));
        assertEquals("1y", ObsFrequeEnum.getTerm("year"));
        // A frequency without a term, such as day, gives null.
        assertNull(ObsFrequeEnum.getTerm("day"));
        assertTrue(DeliveryWayEnum.isNonDeliverable("non-deliverable"));
        assertFalse(DeliveryWayEnum.isDeliverable(null));
    }

    @Test
    public void reportPeriodStart() {
        Calendar today = Calendar.getInstance();
        Date month = DateRangeEnum.MONTH.getDate();
        Calendar c = Calendar.getInstance();
        c.setTime(month);
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(today.get(Calendar.MONTH), c.get(Calendar.MONTH));
        c.setTime(DateRangeEnum.YEAR.getDate());
        assertEquals(1, c.get(Calendar.DAY_OF_YEAR));
        c.setTime(DateRangeEnum.WEEK.getDate());
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        // The week's start is a Monday at hour 0 that does not lie after the current time.
        assertTrue(!c.getTime().after(today.getTime()) && c.get(Calendar.HOUR_OF_DAY) == 0);
        assertEquals(Integer.valueOf(3), DateRangeEnum.getEnumByValue("year").getSort());
    }
}

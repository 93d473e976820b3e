/*
 * Tests that write-back from trades sets the status of the combination bill whose billno matches
 * their composeno, and that cash-flow loads come back ordered. Write-back helpers take trade
 * arrays, and the combination's status is then reloaded from the store. The option-combination
 * case shows the result follows all stored trades of that number, not only the array passed in.
 */
package kd.tmc.tm.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.StoreTestBase;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class WriteBackAndCashFlowOrderTest extends StoreTestBase {

    /**
     * The status is reloaded so the check sees what was saved, not an in-memory object.
     */
    private static String status(String entity, DynamicObject bill) {
        return TmcDataServiceHelper.loadSingle(bill.getPkValue(), entity).getString("billstatus");
    }

    @Test
    public void combinedTradeFinishesWhenAllTradesFinish() {
        DynamicObject comb = saved("tm_combtrade", "billno", "C1", "billstatus", "audit");
        DynamicObject t1 = saved("tm_trade", "composeno", "C1", "billstatus", "finish");
        DynamicObject t2 = saved("tm_trade", "composeno", "C1", "billstatus", "audit");
        // Only t1 is finished and t2 is still audited, so the combination stays audited.
        CombTradeBillWriteBackHelper.finishWriteBack(new DynamicObject[]{t1});
        assertEquals("audit", status("tm_combtrade", comb));
        put(t2, "billstatus", "finish");
        CombTradeBillWriteBackHelper.finishWriteBack(new DynamicObject[]{t1, t2});
        assertEquals("finish", status("tm_combtrade", comb));
        // Write-back changes the status only; the bill number is kept.
        assertEquals("C1", TmcDataServiceHelper.loadSingle(comb.getPkValue(), "tm_combtrade").getString("billno"));
        // Survival write-back returns a finished combination to audit.
        CombTradeBillWriteBackHelper.survivalWriteBack(new DynamicObject[]{t1});
        assertEquals("audit", status("tm_combtrade", comb));
    }

    @Test
    public void optionCombinationFinishesOnlyFromAudit() {
        DynamicObject comb = saved("tm_optioncomb", "billno", "O1", "billstatus", "save");
        DynamicObject t1 = saved("tm_trade", "composeno", "O1", "billstatus", "finish");
        // A combination still in save status is not finished, even though its only trade is.
        OptionCombBillWriteBackHelper.finishWriteBack(new DynamicObject[]{t1});
        assertEquals("save", status("tm_optioncomb", comb));
        put(comb, "billstatus", "audit");
        // A second, unfinished trade on O1 keeps the combination audited.
        saved("tm_trade", "composeno", "O1", "billstatus", "save");
        OptionCombBillWriteBackHelper.finishWriteBack(new DynamicObject[]{t1});
        assertEquals("audit", status("tm_optioncomb", comb));
        // Every stored trade is finished, and passing t1 alone is then enough to finish the
        // combination.
        for (DynamicObject t : TmcDataServiceHelper.load("tm_trade", "billstatus", new QFilter[0])) {
            put(t, "billstatus", "finish");
        }
        OptionCombBillWriteBackHelper.finishWriteBack(new DynamicObject[]{t1});
        assertEquals("finish", status("tm_optioncomb", comb));
        OptionCombBillWriteBackHelper.survivalWriteBack(new DynamicObject[]{t1});
        assertEquals("audit", status("tm_optioncomb", comb));
    }

    @Test
    public void cashFlowsComeInBillNumberOrder() {
        for (String no : new String[]{"10", "9", "2"}) {
            // The pay month comes from the length of the number, so "10" pays 2024-02-01 and the
            // others 2024-01-01.
            saved("tm_cashflow", "billid", 7L, "billno", no, "cfpaydate", date("2024-0" + no.length() + "-01"));
        }
        // This row belongs to another bill and must not appear in loads for bill 7.
        saved("tm_cashflow", "billid", 8L, "billno", "1");
        DynamicObject[] rows = CashFlowDAOHelper.loadAsc(7L, "billno");
        // The numbers come back in numeric order 2, 9, 10; string order would give 10, 2, 9.
        assertEquals("2,9,10", rows[0].getString("billno") + "," + rows[1].getString("billno") + "," + rows[2].getString("billno"));
        QFilter[] byBill = new QFilter("billid", "=", 7L).toArray();
        assertEquals(3, CashFlowDAOHelper.loadAsc("cfpaydate", byBill).length);
        DynamicObject first = CashFlowDAOHelper.loadAscTopOne("billid", byBill);
        assertEquals("2", first.getString("billno"));
        assertEquals(7L, first.getLong("billid"));
        // No rows match bill 9, so the top-one load returns null.
        assertNull(CashFlowDAOHelper.loadAscTopOne("billid", new QFilter("billid", "=", 9L).toArray()));
    }
}

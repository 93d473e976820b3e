/*
 * Checks that error codes and resource texts put their arguments into the placeholders, and that
 * NumericLimitValValidator accepts an amount exactly at the negative bound but rejects one just
 * past the positive bound. The range test first runs the validator on a record whose header and
 * first entry row both hold the negated maximum, which must return without throwing. It then runs
 * it on a record whose header amount is the maximum plus 1E-10, which must throw a KDBizException
 * naming the computed value.
 */
package kd.tmc.tm.common.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.tmc.StoreTestBase;
import kd.tmc.tm.common.errorcode.TeErrorCode;
import kd.tmc.tm.common.resource.TeBizResource;

public class MessagesAndRangeTest extends StoreTestBase {

    @Test
    public void errorCodesFillPlaceholders() {
        ErrorCode code = new TeErrorCode().DEPOSIT_ACCESS_DATA("区间", 3);
        assertEquals("DEPOSIT_ACCESS_DATA", code.getCode());
        assertEquals("区间第3行数据不完整。", code.getMessage());
        assertEquals("货币对在外汇报价[FQ01]中未设置报价方式，请先设置或重新选择外汇报价。",
                TeErrorCode.NOT_MATCH_FOREXPRICE("FQ01").getMessage());
        assertEquals("请选择定价规则。", new TeErrorCode().PRICERULE_ISNULL().getMessage());
    }

    @Test
    public void messagesFillPlaceholders() {
        assertEquals("编号为CF-1的现金流数据不存在。", TeBizResource.cashflowNotExist("CF-1"));
        assertEquals("费用定义分录中的第2行费用类型不能为空。", TeBizResource.feetypeCanNotnull(2));
        assertEquals("金额不能等于零。", new TeBizResource().checkCanNotEqualZero("金额"));
        assertEquals("波动率(%)范围不合理，请修改。", TeBizResource.checkVolWarn());
        assertEquals("交易号不能为空。", new TeBizResource().getTradeNoEmpty());
    }

    @Test
    public void numericRangeAllowsTheBoundAndRejectsPastIt() {
        // The bound has 13 integer digits and 10 decimal places, so adding 1E-10 gives
        // 10000000000000.0000000000, one unit past it in the last place, as the expected message
        // shows.
        BigDecimal max = new BigDecimal("9999999999999.9999999999");
        DynamicObject atBound = record("tm_cashflow", "billno", "1");
        atBound.getDynamicObjectCollection("entrys").addNew().set("cfamount", max.negate());
        atBound.set("cfamount", max.negate());
        // The pass condition here is only that this call returns without throwing for a value
        // exactly at the bound.
        NumericLimitValValidator.validate(atBound, record("tm_cashflow"));
        try {
            NumericLimitValValidator.validate(record("tm_cashflow", "cfamount", max.add(new BigDecimal("1E-10"))));
            // This is reached only if validate returned, so a missing exception fails the test.
            fail();
        } catch (KDBizException e) {
            // The actual message is passed as the assertion text, so a failed prefix check shows
            // what the validator really said.
            assertTrue(e.getMessage(), e.getMessage().startsWith("计算出的“金额”的值为“10000000000000.0000000000”超出最大值范围"));
        }
    }
}

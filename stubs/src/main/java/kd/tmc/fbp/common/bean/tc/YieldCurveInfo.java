// Stand-in for the sibling module's kd.tmc.fbp.common.bean.tc.YieldCurveInfo: one curve request and its answer.
package kd.tmc.fbp.common.bean.tc;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import kd.tmc.fbp.common.enums.ReturnValTypeEnum;
import kd.tmc.fbp.common.enums.YieldTypeEnum;

/**
 * The curve of a market and kind as of a reference date. The keys of dfMap are the dates asked for;
 * filling puts a discount factor under each, or the zero rate (a fraction, 0.03) when valType is rate.
 */
public class YieldCurveInfo {

    private Long marketId;
    private Date referDate;
    private YieldTypeEnum yieldType;
    private ReturnValTypeEnum valType;
    private Map<Date, BigDecimal> dfMap;

    public Long getMarketId() {
        return marketId;
    }

    public void setMarketId(Long marketId) {
        this.marketId = marketId;
    }

    public Date getReferDate() {
        return referDate;
    }

    public void setReferDate(Date referDate) {
        this.referDate = referDate;
    }

    public YieldTypeEnum getYieldType() {
        return yieldType;
    }

    public void setYieldType(YieldTypeEnum yieldType) {
        this.yieldType = yieldType;
    }

    public ReturnValTypeEnum getValType() {
        return valType;
    }

    public void setValType(ReturnValTypeEnum valType) {
        this.valType = valType;
    }

    public Map<Date, BigDecimal> getDfMap() {
        return dfMap;
    }

    public void setDfMap(Map<Date, BigDecimal> dfMap) {
        this.dfMap = dfMap;
    }
}

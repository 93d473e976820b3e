// Stand-in for the sibling module's kd.tmc.fbp.common.bean.tc.PriceRuleInfo: the curves asked of a price rule.
package kd.tmc.fbp.common.bean.tc;

public class PriceRuleInfo {

    private YieldCurveInfo[] yieldCurve;

    public YieldCurveInfo[] getYieldCurve() {
        return yieldCurve;
    }

    public void setYieldCurve(YieldCurveInfo[] yieldCurve) {
        this.yieldCurve = yieldCurve;
    }
}

// Stand-in for the sibling module's kd.tmc.fbp.common.constant.Constants, a small working replacement.
package kd.tmc.fbp.common.constant;

import java.math.BigDecimal;

public class Constants {

    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal ONE = BigDecimal.ONE;
    public static final BigDecimal _ONE = BigDecimal.valueOf(-1);
    public static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
    public static final BigDecimal TEN_THOUSAND = BigDecimal.valueOf(10000);
}

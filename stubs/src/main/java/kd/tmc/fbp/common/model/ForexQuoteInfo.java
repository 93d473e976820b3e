// Stand-in for the sibling module's kd.tmc.fbp.common.model.ForexQuoteInfo: one FX quote as read from market data.
package kd.tmc.fbp.common.model;

import java.math.BigDecimal;
import java.util.Date;

public class ForexQuoteInfo {

    /** The pair as the quote source holds it, e.g. "USD/CNY". */
    private String fxquote;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal middleprice;
    private Date issuetime;

    public ForexQuoteInfo(String fxquote, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal middleprice,
                          Date issuetime) {
        this.fxquote = fxquote;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.middleprice = middleprice;
        this.issuetime = issuetime;
    }

    public String getFxquote() {
        return fxquote;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getMiddleprice() {
        return middleprice;
    }

    public Date getIssuetime() {
        return issuetime;
    }
}

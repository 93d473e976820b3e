// Stand-in for the sibling module's kd.tmc.fbp.common.helper.service.MarketDataServiceHelper, a small working
// replacement. A quote source is an md_forexquote record (its latest issue); its older issues are md_forexquote_h
// records with sourcebillid = the source's id. Each issue has an issuetime and quoteinput rows: input_quotetype is
// the pair as the source holds it ("USD/CNY"), term is "Spot" or a tenor ("1w", "1m", "3m", "1y"), and buyprice,
// sellprice, midprice are outright rates. A tenor's value date is the issue day moved on by the term; the rate
// for a value date is interpolated linearly on days between the issue day (spot) and the tenors, flat past the
// last tenor; a value date on or before the issue day takes spot.
package kd.tmc.fbp.common.helper.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.bean.tc.PriceRuleInfo;
import kd.tmc.fbp.common.bean.tc.YieldCurveInfo;
import kd.tmc.fbp.common.helper.MarketDataHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.ForexQuoteInfo;
import kd.tmc.fbp.common.util.TcDateUtils;
import kd.tmc.fbp.common.util.TermUtils;

public class MarketDataServiceHelper {

    private static final String SPOT = "Spot";

    /**
     * The source's quote of the pair ("AAA/BBB") in whichever direction it holds it, from its latest issue at or
     * before asOf (null: the latest), spot when valueDate is null, else the forward rate for that date. Throws
     * KDBizException when there is none.
     */
    public static ForexQuoteInfo getForexQuoteInfo(Long fqId, String pair, Date asOf, Date valueDate) {
        ForexQuoteInfo info = getForexQuoteInfoWithoutThrow(fqId, pair, asOf, valueDate);
        if (info == null) {
            throw new KDBizException(String.format("No quote of %s from quote source %s%s.", pair, fqId,
                    asOf == null ? "" : " at or before " + TcDateUtils.formatString(asOf, "yyyy-MM-dd HH:mm:ss")));
        }
        return info;
    }

    /** As getForexQuoteInfo; the issue time is always filled. */
    public static ForexQuoteInfo getForexQuoteInfoWithIssueTime(Long fqId, String pair, Date asOf, Date valueDate) {
        return getForexQuoteInfo(fqId, pair, asOf, valueDate);
    }

    /** As getForexQuoteInfo, null when there is none. */
    public static ForexQuoteInfo getForexQuoteInfoWithoutThrow(Long fqId, String pair, Date asOf, Date valueDate) {
        String[] currencies = pair == null ? new String[0] : pair.split("/");
        if (fqId == null || currencies.length != 2) {
            return null;
        }
        String[] held = {pair, currencies[1] + "/" + currencies[0]};
        for (DynamicObject issue : issues(fqId, asOf)) {
            for (String quote : held) {
                List<DynamicObject> rows = new ArrayList<>();
                DynamicObject spot = null;
                for (DynamicObject row : issue.getDynamicObjectCollection("quoteinput")) {
                    if (quote.equals(row.getString("input_quotetype"))) {
                        rows.add(row);
                        spot = SPOT.equals(row.getString("term")) ? row : spot;
                    }
                }
                if (spot != null) {
                    return quote(quote, issue.getDate("issuetime"), spot, rows, valueDate);
                }
            }
        }
        return null;
    }

    /**
     * The latest enabled md_datarate price (endprice) of the reference rate with that number dated on or
     * before the date (any date when null); null when there is none.
     */
    public static BigDecimal referRate(String number, Date date) {
        QFilter filter = new QFilter("referrate.number", "=", number).and("enable", "=", true);
        if (date != null) {
            filter.and("bizdate", "<=", new Date(date.getTime()));
        }
        DynamicObject[] rates = TmcDataServiceHelper.load("md_datarate", "endprice", filter.toArray(), "bizdate desc", 1);
        return rates.length == 0 ? null : rates[0].getBigDecimal("endprice");
    }

    /** Fills the dfMap of each curve asked for (see MarketDataHelper for the curves) and returns the request. */
    public static PriceRuleInfo getPriceRule(Long priceRuleId, PriceRuleInfo param) {
        for (YieldCurveInfo curve : param.getYieldCurve()) {
            MarketDataHelper.fillCurve(curve);
        }
        return param;
    }

    /** The source's current issue and its history, issued at or before asOf when given, latest first. */
    private static List<DynamicObject> issues(Long fqId, Date asOf) {
        List<DynamicObject> issues = new ArrayList<>();
        QFilter current = new QFilter("id", "=", fqId);
        QFilter history = new QFilter("sourcebillid", "=", fqId);
        if (asOf != null) {
            current.and("issuetime", "<=", new Date(asOf.getTime()));
            history.and("issuetime", "<=", new Date(asOf.getTime()));
        }
        for (DynamicObject issue : TmcDataServiceHelper.load("md_forexquote", null, current.toArray())) {
            issues.add(issue);
        }
        for (DynamicObject issue : TmcDataServiceHelper.load("md_forexquote_h", null, history.toArray())) {
            issues.add(issue);
        }
        issues.sort(Comparator.comparing((DynamicObject issue) -> issue.getDate("issuetime"),
                Comparator.nullsFirst(Comparator.<Date>naturalOrder())).reversed());
        return issues;
    }

    private static ForexQuoteInfo quote(String quote, Date issueTime, DynamicObject spot, List<DynamicObject> rows,
                                        Date valueDate) {
        Date issueDay = TcDateUtils.truncateDate(issueTime);
        int days = valueDate == null ? 0 : TcDateUtils.getDiffDays(issueDay, valueDate);
        DynamicObject lo = spot;
        int loDays = 0;
        DynamicObject hi = null;
        int hiDays = 0;
        for (DynamicObject row : rows) {
            if (row == spot) {
                continue;
            }
            int d = TcDateUtils.getDiffDays(issueDay, TermUtils.getDateByTerm(row.getString("term"), issueDay));
            if (d <= days && d >= loDays) {
                lo = row;
                loDays = d;
            } else if (d > days && (hi == null || d < hiDays)) {
                hi = row;
                hiDays = d;
            }
        }
        if (days <= 0 || hi == null || loDays == days) {
            return new ForexQuoteInfo(quote, lo.getBigDecimal("buyprice"), lo.getBigDecimal("sellprice"),
                    lo.getBigDecimal("midprice"), issueTime);
        }
        BigDecimal[] p = new BigDecimal[3];
        String[] fields = {"buyprice", "sellprice", "midprice"};
        for (int i = 0; i < 3; i++) {
            BigDecimal p1 = lo.getBigDecimal(fields[i]);
            p[i] = p1.add(hi.getBigDecimal(fields[i]).subtract(p1).multiply(BigDecimal.valueOf(days - loDays))
                    .divide(BigDecimal.valueOf(hiDays - loDays), 10, RoundingMode.HALF_UP));
        }
        return new ForexQuoteInfo(quote, p[0], p[1], p[2], issueTime);
    }
}

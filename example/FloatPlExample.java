import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.tbo.common.helper.PlInfoCalculateHelper;

/**
 * Saves two currencies, an FX quote, and a bought USD/CNY forward with its business record in the stand-in
 * store, then prints the floating P&L that PlInfoCalculateHelper.calFloatPlAmt_Forex computes for them.
 */
public class FloatPlExample {

    static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject obj = TmcDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        TmcDataServiceHelper.save(new DynamicObject[]{obj});
        return TmcDataServiceHelper.loadSingle(obj.getPkValue(), entity);
    }

    public static void main(String[] args) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        DynamicObject usd = save("bd_currency", "number", "USD", "amtprecision", 2);
        DynamicObject cny = save("bd_currency", "number", "CNY", "amtprecision", 2);
        DynamicObject org = save("bos_org", "basecurrency", cny);

        DynamicObject quote = TmcDataServiceHelper.newDynamicObject("md_forexquote");
        quote.set("issuetime", day.parse("2024-06-03"));
        DynamicObject spot = quote.getDynamicObjectCollection("quoteinput").addNew();
        spot.set("input_quotetype", "USD/CNY");
        spot.set("term", "Spot");
        spot.set("buyprice", new BigDecimal("7.23"));
        spot.set("sellprice", new BigDecimal("7.27"));
        spot.set("midprice", new BigDecimal("7.25"));
        TmcDataServiceHelper.save(new DynamicObject[]{quote});

        // Bought 1,000 USD forward at 7.00 CNY.
        DynamicObject forward = save("tm_forex_forward", "org", org, "tradedirect", "buy", "pair", "USD/CNY",
                "fxquote", "USD/CNY");
        DynamicObject bizRecord = save("tm_bizrecord", "exrate", new BigDecimal("7.00"), "restamt", new BigDecimal("1000"),
                "bizdate", day.parse("2024-06-05"), "enddate", day.parse("2024-09-05"));
        // Its P&L row: reference rate 7.20, P&L settled in CNY and shown in USD.
        DynamicObject plInfo = save("tbo_plinfo", "tradebill", forward, "org", org, "bizrecord", bizRecord,
                "forexquote", quote, "updatedate", day.parse("2024-06-10"), "referexrate", new BigDecimal("7.20"),
                "plcurrency", usd, "plcurrency_s", cny);

        Map<String, Object> result = PlInfoCalculateHelper.calFloatPlAmt_Forex(plInfo, forward, false, null);
        // (7.20 - 7.00) * 1000 = 200 CNY; at the quote's middle rate 7.25, 200 / 7.25 = 27.59 USD.
        System.out.println("spot rate used:  " + result.get("spotexrate"));
        System.out.println("floating P&L:    " + result.get("floatplamt") + " USD");
    }
}

/*
 * Occupies or returns amounts on a limit bill's per-currency entries and keeps tm_reqlimit_use
 * usage records in step. updateLimitAmt takes one mutex per limit-and-currency key and fails if
 * any is refused. It then writes the new amounts with a batch update that only matches rows still
 * holding the amounts as loaded, and with isUse set hands off to addLimitUse or delLimitUse. The
 * locks it obtained are released in finally. Both helpers remove the currencies they match to an
 * existing usage record from the caller's reqnoteCurrencyAmtMap, so that map is modified in place.
 */
package kd.tmc.tm.common.helper;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.helper.MutexServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 资金-额度更新工具类（占用、返还）
 */
public class ReqLimitHelper {

    private final static Log logger = LogFactory.getLog(ReqLimitHelper.class);

    /**
     * 占用额度
     * @param bill 申请单
     * @param limit 额度单
     */
    public static void occLimitAmt(DynamicObject bill, DynamicObject limit, Map<Long, BigDecimal> reqnoteCurrencyAmtMap) {
        // Occupation: adds to the used amount, takes from the remaining amount and records the
        // use.
        updateLimitAmt(bill, limit, reqnoteCurrencyAmtMap, true,true);
    }

    /**
     * 返还额度
     * @param bill 申请单
     * @param limit 额度单
     */
    public static void returnLimitAmt(DynamicObject bill, DynamicObject limit, Map<Long, BigDecimal> reqnoteCurrencyAmtMap) {
        // Return: reverses the occupation and drops this bill's usage entries.
        updateLimitAmt(bill, limit, reqnoteCurrencyAmtMap, false,true);
    }

    /**
     * 更新额度（更新额度单和额度使用单）
     * @param bill 申请单
     * @param limit 额度单
     * @param reqnoteCurrencyAmtMap 申请单币种占用金额Map(币种，占用金额)
     * @param isAdd 是否增加额度，占用（true为增加，false为减少）
     * @param isUse 是否同时更新额度使用单
     */
    public static void updateLimitAmt(DynamicObject bill, DynamicObject limit,
                                      Map<Long, BigDecimal> reqnoteCurrencyAmtMap, boolean isAdd, boolean isUse) {
        // Created before the try so the finally block sees an empty list if anything fails before
        // locks are granted.
        List<String> requestIds = new ArrayList<>(10);

        try {
            long limitId = limit.getLong("id");
            String limitIdStr = String.valueOf(limitId);
            DynamicObjectCollection entryEntities = limit.getDynamicObjectCollection("entryentity");
            //锁标识为：额度id+额度明细的币种id
            List<String> lockIds = new ArrayList<>(entryEntities.size());

            Map<Long, DynamicObject> currMap = new HashMap<>();
            for(DynamicObject entryEntity : entryEntities){
                DynamicObject curr = entryEntity.getDynamicObject("currency");
                Long currId = (Long) curr.getPkValue();
                currMap.put(currId, entryEntity);
                // The lock key is the two ids joined as text, e.g. limit 12 and currency 345 give
                // "12345".
                lockIds.add(limitIdStr + currId);
            }

            // The returned map gives true or false for each requested key, telling whether that
            // lock was granted.
            Map<String, Boolean> request = MutexServiceHelper.batchRequest(lockIds, "reqlimit_lock", "reqlimit");

            logger.info("\u83b7\u53d6\u5206\u5e03\u5f0f\u9501:" + JSON.toJSONString(lockIds));

            // 获取成功的锁
            requestIds = request.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).collect(Collectors.toList());
            // 获取失败的锁
            List<String> requestFailIds = request.entrySet().stream().filter(s -> !s.getValue()).map(Map.Entry::getKey).collect(Collectors.toList());
            // Any refused lock aborts with KDBizException; the granted ones already in requestIds
            // are still released by finally.
            if (EmptyUtil.isNoEmpty(requestFailIds)) {
                throw new KDBizException(ResManager.loadKDString("\u65e0\u6cd5\u83b7\u53d6\u4e92\u65a5\u9501\uff0c\u8bf7\u7a0d\u540e\u5904\u7406\u3002",
                        "ReqNoteLimitOccService_1", "tmc-tm-business"));
            }

            //更新额度明细
            List<Object[]> paramList = new ArrayList<>(reqnoteCurrencyAmtMap.size());
            for(Map.Entry<Long,BigDecimal> entry : reqnoteCurrencyAmtMap.entrySet()){
                Long currencyId = entry.getKey();
                BigDecimal amt = entry.getValue();
                // Currencies with an empty amount, or absent from the limit's entries, are skipped
                // and produce no update row.
                if(EmptyUtil.isEmpty(amt)){
                    continue;
                }
                DynamicObject currEntry = currMap.get(currencyId);
                //防止币种改变，额度不存在该币种导致报错
                if(currEntry == null){
                    continue;
                }
                BigDecimal useamt = currEntry.getBigDecimal("useamt");
                BigDecimal remainamt = currEntry.getBigDecimal("remainamt");
                BigDecimal newuseamt ;
                BigDecimal newremainamt;
                // Example: useamt 300, remainamt 700 and amt 50 give 350/650 when occupying and
                // 250/750 when returning.
                if(isAdd){
                    newuseamt = useamt.add(amt);
                    newremainamt = remainamt.subtract(amt);
                }else{
                    newuseamt = useamt.subtract(amt);
                    newremainamt = remainamt.add(amt);
                }
                // Order follows the SQL placeholders; the last two are the amounts as loaded, used
                // as the where condition.
                Object [] param = new Object[]{newuseamt, newremainamt, limitId, currencyId, useamt, remainamt};
                paramList.add(param);
            }
            if(!EmptyUtil.isEmpty(paramList)){
                // A row is only updated if fuseamt and fremainamt still equal the loaded values,
                // so a concurrent change matches zero rows.
                String updateSql = "update t_tm_reqlimit_entry set fuseamt=?,fremainamt=? where fid=? and fcurrencyid=? and fuseamt=? and fremainamt=?";

                int[] resultArr = DB.executeBatch(new DBRoute(DBRouteConst.TMC.getRouteKey()), updateSql, paramList);
                //更新行数
                int count = Arrays.stream(resultArr).sum();
                //判断额度是否已被修改
                if(paramList.size() != count){
                    throw  new KDBizException(ResManager.loadKDString("\u5916\u6c47\u4ea4\u6613\u989d\u5ea6\u5360\u7528\u5355\u7684\u53ef\u7528\u989d\u5ea6\u5df2\u4fee\u6539\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002",
                            "ReqNoteLimitOccService_0", "tmc-tm-business"));
                }
            }

            // With isUse false only the limit entries change and no usage record is touched.
            if(isUse){
                //更新额度使用单
                if(isAdd){
                    addLimitUse(bill, limit, reqnoteCurrencyAmtMap);
                }else{
                    delLimitUse(bill, limit, reqnoteCurrencyAmtMap);
                }
            }


        } finally {
            // Only locks actually granted are released, including when an exception is
            // propagating.
            if (requestIds.size() > 0) {
                MutexServiceHelper.batchRelease(requestIds, "reqlimit_lock", "reqlimit");
                logger.info("\u91ca\u653e\u5206\u5e03\u5f0f\u9501:" + JSON.toJSONString(requestIds));
            }
        }
    }

    /**
     * 增加额度使用单
     * @param entity 申请单
     * @param limitDb 额度单
     * @param reqnoteCurrencyAmtMap 申请单币种占用金额Map(币种，占用金额)
     */
    private static void addLimitUse(DynamicObject entity, DynamicObject limitDb,
                                    Map<Long, BigDecimal> reqnoteCurrencyAmtMap) {
        //外汇申请单和额度信息
        long id = entity.getLong("id");
        String billNo = entity.getString("billno");
        Long limitId = limitDb.getLong("id");
        String limitNo = limitDb.getString("billno");
        // The bill's entity name is stored as billtype on each usage entry.
        String entityName = entity.getDataEntityType().getName();
        DynamicObject productType = entity.getDynamicObject("producttype");

        //查询额度
        Set<Long> currIds = reqnoteCurrencyAmtMap.keySet();
        QFilter qFilter = new QFilter("limitid","=",limitId);
        // Loads this limit's usage records for the currencies in the map; each record is handled
        // per currency.
        qFilter.and("currency.id", "in", currIds);
        //获取币种的已使用使用额度
        DynamicObject[] limitUses = TmcDataServiceHelper.load("tm_reqlimit_use",
                "limitid,billno,currency,limitamt,useamt,remainamt," +
                        "entryentity.bill,entryentity.billtype,entryentity.billid," +
                        "entryentity.producttype,entryentity.billuseamt,entryentity.useamtratio",
                qFilter.toArray());
        DynamicObjectCollection entryEntities = limitDb.getDynamicObjectCollection("entryentity");

        Map<Long, DynamicObject> currMap = new HashMap<>();
        for(DynamicObject entryEntity : entryEntities){
            DynamicObject curr = entryEntity.getDynamicObject("currency");
            Long currId = (Long) curr.getPkValue();
            currMap.put(currId, entryEntity);
        }


        //存在额度使用单处理额度明细信息
        String updateLimitUseSql = "update t_tm_reqlimit_use set flimitamt=?,fuseamt=?,fremainamt=? where fid=? and fuseamt=?";
        List<Object[]> updateLimitUseParamList = new ArrayList<>(limitUses.length);
        for(DynamicObject limitUse : limitUses){
            DynamicObject currency = limitUse.getDynamicObject("currency");
            BigDecimal useamt = limitUse.getBigDecimal("useamt");
            long currId = currency.getLong("id");

            // The key is removed before the empty or missing checks, so even skipped currencies
            // are kept out of the new-record loop below.
            if(reqnoteCurrencyAmtMap.containsKey(currId)){
                BigDecimal amt = reqnoteCurrencyAmtMap.remove(currId);
                DynamicObject currEntry = currMap.get(currId);
                if(EmptyUtil.isEmpty(amt) || currEntry == null){
                    continue;
                }

                // Limit, use and remain amounts come from the in-memory limit entry, as loaded,
                // with this occupation applied. The where clause compares against the fuseamt
                // read from the use record.
                Object [] updateLimitUseParam = {currEntry.getBigDecimal("limitamt"),
                        currEntry.getBigDecimal("useamt").add(amt), currEntry.getBigDecimal("remainamt").subtract(amt),
                        limitUse.getLong("id"), useamt};
                updateLimitUseParamList.add(updateLimitUseParam);
                // The save below writes the loaded amounts back, so they take the new ones too.
                limitUse.set("limitamt", updateLimitUseParam[0]);
                limitUse.set("useamt", updateLimitUseParam[1]);
                limitUse.set("remainamt", updateLimitUseParam[2]);

                DynamicObjectCollection limitUseEntries = limitUse.getDynamicObjectCollection("entryentity");
                // Each occupation appends one entry to the existing record, carrying the bill and
                // its amount.
                DynamicObject newEntry = limitUseEntries.addNew();
                newEntry.set("bill",billNo);
                newEntry.set("billtype",entityName);
                newEntry.set("billid",id);
                newEntry.set("producttype",productType);
                newEntry.set("billuseamt",amt);
                // Ratio as a percentage rounded half-up to 2 places, e.g. amt 50 against limitamt
                // 1000 gives 5.00; a zero limitamt makes this divide throw ArithmeticException.
                newEntry.set("useamtratio", amt.multiply(Constants.ONE_HUNDRED).divide(currEntry.getBigDecimal("limitamt"),2, RoundingMode.HALF_UP));
            }
        }

        //不存在额度使用单处理额度明细信息
        List<DynamicObject> newLimitUses = new ArrayList<>(reqnoteCurrencyAmtMap.size());

        // What remains in the map are currencies with no usage record yet for this limit.
        for(Map.Entry<Long,BigDecimal> entry : reqnoteCurrencyAmtMap.entrySet()){
            Long currencyId = entry.getKey();
            BigDecimal amt = entry.getValue();
            if(EmptyUtil.isEmpty(amt)){
                continue;
            }
            DynamicObject currEntry = currMap.get(currencyId);
            //防止币种改变，额度不存在该币种导致报错
            if(currEntry == null){
                continue;
            }
            // A new usage record holds limit id, limit number, currency and one entry; its
            // limitamt, useamt and remainamt are not set here.
            MainEntityType entityType = EntityMetadataCache.getDataEntityType("tm_reqlimit_use");
            DynamicObject newLimitUse = new DynamicObject(entityType);
            //额度使用单
            newLimitUse.set("limitid",limitId);
            newLimitUse.set("billno",limitNo);
            newLimitUse.set("currency",currencyId);
            DynamicObjectCollection limitUseEntries = newLimitUse.getDynamicObjectCollection("entryentity");
            DynamicObject newEntry = limitUseEntries.addNew();
            newEntry.set("bill",billNo);
            newEntry.set("billtype",entityName);
            newEntry.set("billid",id);
            newEntry.set("producttype",productType);
            newEntry.set("billuseamt",amt);
            newEntry.set("useamtratio", amt.multiply(Constants.ONE_HUNDRED).divide(currEntry.getBigDecimal("limitamt"),2, RoundingMode.HALF_UP));
            newLimitUses.add(newLimitUse);
        }
        if(!EmptyUtil.isEmpty(newLimitUses)){
            // The new records are saved before the conditional update of the existing ones runs.
            TmcDataServiceHelper.save(newLimitUses.toArray(new DynamicObject[0]));
        }

        if(!updateLimitUseParamList.isEmpty()){
            int[] resultArr = DB.executeBatch(new DBRoute(DBRouteConst.TMC.getRouteKey()), updateLimitUseSql, updateLimitUseParamList);
            //更新行数
            int count = Arrays.stream(resultArr).sum();
            //判断额度使用单是否已被修改
            if(updateLimitUseParamList.size() != count){
                throw  new KDBizException(ResManager.loadKDString("\u5916\u6c47\u4ea4\u6613\u989d\u5ea6\u5360\u7528\u5355\u7684\u53ef\u7528\u989d\u5ea6\u5df2\u4fee\u6539\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002",
                        "ReqNoteLimitOccService_0", "tmc-tm-business"));
            }
        }

        if(!EmptyUtil.isEmpty(limitUses)){
            // Saves the loaded records with their appended entries and with the amounts already
            // set to what the batch just wrote.
            TmcDataServiceHelper.save(limitUses);
        }

    }

    /**
     * 删除额度使用单
     * @param entity 申请单
     * @param limitDb 额度单
     * @param reqnoteCurrencyAmtMap 申请单币种占用金额Map(币种，占用金额)
     */
    private static void delLimitUse(DynamicObject entity, DynamicObject limitDb,
                                    Map<Long, BigDecimal> reqnoteCurrencyAmtMap) {
        //外汇申请单和额度信息
        long reqNoteId = entity.getLong("id");

        //查询额度
        Set<Long> currIds = reqnoteCurrencyAmtMap.keySet();
        QFilter qFilter = new QFilter("limitid","=",limitDb.getLong("id"));
        qFilter.and("currency.id", "in", currIds);
        //获取币种的已使用使用额度
        DynamicObject[] limitUses = TmcDataServiceHelper.load("tm_reqlimit_use","limitid,billno,currency,limitamt,useamt,remainamt," +
                        "entryentity.bill,entryentity.billtype,entryentity.billid,entryentity.producttype,entryentity.billuseamt," +
                        "entryentity.useamtratio",
                qFilter.toArray());
        DynamicObjectCollection entryEntities = limitDb.getDynamicObjectCollection("entryentity");

        Map<Long, DynamicObject> currMap = new HashMap<>();
        for(DynamicObject entryEntity : entryEntities){
            DynamicObject curr = entryEntity.getDynamicObject("currency");
            Long currId = (Long) curr.getPkValue();
            currMap.put(currId, entryEntity);
        }

        //存在额度使用单处理额度明细信息
        List<DynamicObject> saveList = new ArrayList<>();
        for(DynamicObject limitUse : limitUses){
            DynamicObject currency = limitUse.getDynamicObject("currency");
            long currId = currency.getLong("id");
            // The matched currency is removed from the caller's map here too.
            if(reqnoteCurrencyAmtMap.containsKey(currId)){
                BigDecimal amt = reqnoteCurrencyAmtMap.remove(currId);
                DynamicObject currEntry = currMap.get(currId);
                if(EmptyUtil.isEmpty(amt) || currEntry == null){
                    continue;
                }

                DynamicObjectCollection limitUseEntries = limitUse.getDynamicObjectCollection("entryentity");
                // Removes every entry of this record whose billid is this bill; the record's
                // amount fields are not changed here.
                limitUseEntries.removeIf(e -> e.getLong("billid") == reqNoteId);
                saveList.add(limitUse);

            }
        }



        // When at least one record matched, the whole loaded array is saved, not only the matched
        // records.
        if(saveList.size() > 0){
            TmcDataServiceHelper.save(limitUses);
        }
    }
}

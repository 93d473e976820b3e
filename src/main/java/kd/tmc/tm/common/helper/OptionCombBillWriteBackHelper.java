/*
 * Keeps option combination bills (tm_optioncomb) in step with the trade bills (tm_trade) that
 * share their compose number. finishWriteBack moves an audited combination to finished once every
 * linked trade is finished. survivalWriteBack moves a finished combination back to audited. Both
 * collect changed combinations and save them in one batch after the loop.
 */
package kd.tmc.tm.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class OptionCombBillWriteBackHelper {
    /**
     * 组合完结回写
     */
    public static void finishWriteBack(DynamicObject[] dataEntities){
        List<DynamicObject> dynamicObjects = new ArrayList<>(10);
        // Each input bill triggers its own combination lookup, so two bills with the same compose
        // number load and may add two separate copies of the same combination.
        for(DynamicObject bill : dataEntities){
            String composeno = bill.getString("composeno");
            QFilter qFilter = new QFilter("billno","=",composeno);
            DynamicObject optionComb = TmcDataServiceHelper.loadSingle("tm_optioncomb", "id,billstatus", new QFilter[]{qFilter});
            //判断是否存在组合单
            if(EmptyUtil.isNoEmpty(optionComb)){
                //查询关联的交易单
                QFilter filter = new QFilter("composeno","=",composeno);
                // Trade statuses are read from stored data by compose number, not from the
                // entities passed in.
                DynamicObject[] tradeBills = TmcDataServiceHelper.load("tm_trade", "id,billstatus", new QFilter[]{filter});
                //判断交易单是否全部完结
                boolean canEnd = true;
                // An empty trade list leaves canEnd true, so a combination with no linked trades
                // is still finished if audited.
                for(DynamicObject tradeBill : tradeBills){
                    if(!tradeBill.getString("billstatus").equals(TcBillStatusEnum.FINISH.getValue())){
                        canEnd = false;
                        break;
                    }
                }
                String optionCombBillstatus = optionComb.getString("billstatus");
                //如果所有的交易单都已经完结,并且组合单当前状态为已审核,则修改为已完结
                if(canEnd && TcBillStatusEnum.AUDIT.getValue().equals(optionCombBillstatus)){
                    optionComb.set("billstatus",TcBillStatusEnum.FINISH.getValue());
                    dynamicObjects.add(optionComb);
                }
            }
        }
        // Saving is skipped entirely when no combination changed status.
        if(EmptyUtil.isNoEmpty(dynamicObjects)){
            SaveServiceHelper.save(dynamicObjects.toArray(new DynamicObject[0]));
        }
    }

    /**
     * 反完结回写
     * 修改期权组合单状态
     */
    public static void survivalWriteBack(DynamicObject[] dataEntities){
        List<DynamicObject> dynamicObjects = new ArrayList<>(10);
        for(DynamicObject bill : dataEntities){
            String composeno = bill.getString("composeno");
            QFilter qFilter = new QFilter("billno","=",composeno);
            DynamicObject optionComb = TmcDataServiceHelper.loadSingle("tm_optioncomb", "id,billstatus", new QFilter[]{qFilter});
            //判断是否存在组合单
            if(EmptyUtil.isNoEmpty(optionComb)){
                String optionCombBillstatus = optionComb.getString("billstatus");
                //状态为完结,则修改为审核
                if (TcBillStatusEnum.FINISH.getValue().equals(optionCombBillstatus)){
                    optionComb.set("billstatus",TcBillStatusEnum.AUDIT.getValue());
                    dynamicObjects.add(optionComb);
                }
            }
        }
        if(EmptyUtil.isNoEmpty(dynamicObjects)){
            SaveServiceHelper.save(dynamicObjects.toArray(new DynamicObject[0]));
        }
    }
}

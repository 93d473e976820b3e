/*
 * Keeps combined trade applications (tm_combtrade) in step with their trade applications
 * (tm_trade), which are linked through composeno. finishWriteBack marks a combined application
 * finished once it is audited and all its trades are finished, then saves the batch at the end.
 * survivalWriteBack turns a finished one back to audited.
 */
package kd.tmc.tm.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 组合交易申请中间表回写帮助类
 *
 */
public class CombTradeBillWriteBackHelper {

	public static void finishWriteBack (DynamicObject[] dataEntities){
		//用户需要更新的组合交易申请单
		List<DynamicObject> list=new ArrayList<>(4);
		for (DynamicObject bill : dataEntities) {
			//获取选单中中间表的编号
			String composeno = bill.getString("composeno");
			// The bill's composeno is matched against the combined application's billno.
			QFilter qFilter = new QFilter("billno", "=", composeno);
			//查询对应的组合交易申请单
			DynamicObject combTrade = TmcDataServiceHelper.loadSingle("tm_combtrade",
					"billstatus", new QFilter[]{qFilter});
			if(combTrade != null){
				//查询组合交易申请单编号关联的所有交易申请单
				QFilter filter = new QFilter("composeno", "=", composeno);
				DynamicObject[] tradeBills = TmcDataServiceHelper.load("tm_trade",
						"billstatus", new QFilter[]{filter});
				// An audited combined application with no linked trades also finishes, since the
				// loop then has nothing to veto.
				boolean canEnd=true;
				if(!TcBillStatusEnum.AUDIT.getValue().equals(combTrade.getString("billstatus"))){
					//组合交易申请单不是审核状态则不完成
					canEnd=false;
				}
				for (DynamicObject tradeBill : tradeBills) {
					if(!tradeBill.getString("billstatus").equals(TcBillStatusEnum.FINISH.getValue())){
						canEnd=false;
						break;
					}
				}
				//完成状态则完成该组合交易申请单
				if(canEnd){
					combTrade.set("billstatus",TcBillStatusEnum.FINISH.getValue());
					list.add(combTrade);
				}
			}
		}
		//批量更新组合交易申请单
		if(list.size()>0){
			// One save call covers every application collected across the input bills.
			DynamicObject[] arrays = new DynamicObject[list.size()];
			SaveServiceHelper.save(list.toArray(arrays));
		}

	}

	public static void survivalWriteBack (DynamicObject[] dataEntities){
		for (DynamicObject bill : dataEntities) {
			//获取选单中中间表的编号
			String composeno = bill.getString("composeno");
			QFilter qFilter = new QFilter("billno", "=", composeno);
			if(TmcDataServiceHelper.exists("tm_combtrade",new QFilter[]{qFilter})){
				//查询对应的组合交易申请单
				DynamicObject combTrade = TmcDataServiceHelper.loadSingle("tm_combtrade",
						"billstatus", new QFilter[]{qFilter});
				String combTradeBillstatus = combTrade.getString("billstatus");
				//组合交易申请单已完成时才改回审核状态
				if(TcBillStatusEnum.FINISH.getValue().equals(combTradeBillstatus)){
					combTrade.set("billstatus",TcBillStatusEnum.AUDIT.getValue());

				}
				// Saves each matched application on its own, even when its status was not FINISH
				// and nothing changed.
				SaveServiceHelper.save(new DynamicObject[]{combTrade});
			}
		}
	}

}

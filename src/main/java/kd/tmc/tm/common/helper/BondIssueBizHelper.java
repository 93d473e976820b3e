/*
 * Maps a bond issue's ex-dividend method to the ex-dividend date of a given coupon date by
 * shifting a Calendar set to that date.
 */
package kd.tmc.tm.common.helper;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.fbp.common.helper.WorkCalendarHelper;
import kd.tmc.tm.common.enums.AccrualExDivMethodEnum;

public class BondIssueBizHelper {

	/**
	 * @param bondIssueBill
	 * @param CouponDate  计息日期（用付息日）
	 * @return
	 */
	public static Date getAccrualExDivDate(DynamicObject bondIssueBill, Date CouponDate){
		AccrualExDivMethodEnum method = AccrualExDivMethodEnum.valueOf(bondIssueBill.getString("accrualexdivmethod"));
		int exDivDay = bondIssueBill.getInt("exdivdays");
		String daysType = bondIssueBill.getString("daystype");
		DynamicObjectCollection workCalendars = bondIssueBill.getDynamicObjectCollection("calendars");
		
		Calendar exDivDate = Calendar.getInstance();
		exDivDate.setTime(CouponDate);
		// day is the coupon's day of month before any shift; Bund and CouponMonth read it.
		int day = exDivDate.get(Calendar.DATE);
		//包括 除息日 ！！
		switch(method){
		case None:
			return null;
		case CouponMonthFirstDay:
			exDivDate.set(Calendar.DATE, 1);
			break;
		case LastMonthEndDay:
			exDivDate.set(Calendar.DATE, 1);
			exDivDate.add(Calendar.DATE, -1);
			break;
		case LastMonth:
			exDivDate.add(Calendar.MONTH, -1);
			break;
		case AusDomestic:
			exDivDate.add(Calendar.DATE, -7);
			break;
		case Bund:
			// A coupon on day 3 to 16 moves to the 1st, otherwise to the 15th; for example, a
			// coupon on the 20th gives the 15th of the same month.
			if(!(day<3||day>16)){
				exDivDate.set(Calendar.DATE, 1);
			}else{
				exDivDate.set(Calendar.DATE, 15);
			}
			break;
		case CouponMonth:
			// Moves to day exDivDay only when that is earlier than the coupon day; otherwise the
			// coupon date itself is returned.
			if(exDivDay<day) exDivDate.set(Calendar.DATE,exDivDay);
			break;
		case BeforeDay:
			if(daysType.equals("workday")){
				exDivDate.setTime(WorkCalendarHelper.getLastWorkDate(workCalendars, exDivDate.getTime(), exDivDay));
			}else{
				exDivDate.add(Calendar.DATE, -exDivDay);
			}
			break;
		case Gilt:
			exDivDate.add(Calendar.DATE, -37);
			break;
		case IrishGilt:
			exDivDate.add(Calendar.DATE, -21);
			break;
		default:
		}
		
		return exDivDate.getTime();
	}

}

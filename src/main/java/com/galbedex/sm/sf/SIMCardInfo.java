package com.galbedex.sm.sf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galbedex.sm.net.base.NetCheckUtil;

/**
 * 
 * SIM卡信息获取，能获取手机号码、运营商名称
 * 
 * 
 */
public class SIMCardInfo {

	private TelephonyManager telephonyManager;
	private String IMSI;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 获取SIM卡提供的手机号码
	public String getNativePhoneNumber() {
		String NativePhoneNumber = null;
		NativePhoneNumber = telephonyManager.getLine1Number();
		return NativePhoneNumber;
	}

	// 根据IMSI获取手机服务商信息
	public String getProvidersName() {
		String ProvidersName = null;
		// 返回唯一的用户ID;就是这张卡的编号神马的
		IMSI = telephonyManager.getSubscriberId();
		// IMSI=46000 4600 2是中国移动， 46001是中国联通，46003是中国电信。
		if (null != IMSI) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "移动";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "联通";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "电信";
			}
		}
		return ProvidersName;
	}

	/**
	 * 根据SIM卡运营商代码获取卡商
	 * 
	 * @return
	 */
	public String getSimoperator() {
		String ProvidersName = null;
		String SimOperator = telephonyManager.getSimOperator();
		if (SimOperator != null) {
			if (SimOperator.equals("46000") || SimOperator.equals("46002")) {
				ProvidersName = "移动";
			} else if (SimOperator.equals("46001")) {
				ProvidersName = "联通";
			} else if (SimOperator.equals("46003")) {
				ProvidersName = "电信";
			}
			return ProvidersName;
		}
		return null;
	}

	/**
	 * 得到运营商
	 * 
	 * @param context
	 * @return
	 */
	public String getYYS(Context context) {

		try {
			String yys = getProvidersName();
			if (yys != null && yys.length() > 0) {
				return yys;
			}
			yys = getSimoperator();
			if (yys != null && yys.length() > 0) {
				return yys;
			}
			NetCheckUtil ncu = new NetCheckUtil();
			boolean isNetWorkAvailable = ncu.isNetWorkAvailable(context);
			if (isNetWorkAvailable) {
				yys = ncu.getYunYS(context);
				if (yys != null && yys.length() > 0) {
					return yys;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

package com.galbedex.sm.sf;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.net.base.NetCheckUtil;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SfManager {

	private static final SfManager instance = new SfManager();

	public static SfManager getInstance() {
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		return instance;
	}

	private static FileUtils fileUtils = null;

	public static final int Mfjs = 5;

	/**
	 * 支付并读取所有的额外的数据
	 *
	 * @param context
	 * @param tel
	 * @param ip
	 * @param yys
	 * @return
	 * @throws BearException
	 */
	public boolean sf(Context context, String tel, String ip, String yys) throws BearException {
		try {
			SfPzManager sfPzManager = new SfPzManager();
			SfPzG sfPzG = null;
			if (sfPzG == null) {
				throw new Exception();
			}

			new SmsUtil().sfCheckMMS(context, sfPzG, null);

			Charge charge = fileUtils.getContentFromFile();
			charge.setDownloadCount(charge.getDownloadCount() + sfPzG.getItemCount().intValue());
			charge.setEveryNumber(sfPzG.getItemCount());
			charge.setPayNumber(charge.getPayNumber() + 1);

			fileUtils.WriteToFile(charge);
			return true;
		} catch (Exception e) {
			throw new BearException("支付失败！请检查您的网络, 卡余额！！");
		}
	}

	/**
	 * 是否需满足掉js条件
	 *
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public boolean isNeedSf(Context context) throws BearException {
		Charge charge = fileUtils.getContentFromFile();
		if (charge == null) {
			initCharge();
			return false;
		} else {
			int jds = charge.getHaveDownCount();
			int downLoad = charge.getDownloadCount();
			if (jds >= downLoad)
				return true;
		}
		return false;
	}

	public void addItemCount(Context context) throws BearException {
		Charge charge = fileUtils.getContentFromFile();
		charge.setHaveDownCount(charge.getHaveDownCount() + 1);
		fileUtils.WriteToFile(charge);
	}

	// 初始化文件内容
	private void initCharge() throws BearException {
		Charge ch = new Charge();
		ch.setDownloadCount(5);
		ch.setEveryNumber(0);
		ch.setFreeNumber(5);
		ch.setHaveDownCount(0);
		ch.setPayNumber(0);
		fileUtils.WriteToFile(ch);
	}

	public int getCount(Context context) {
		Charge charge = fileUtils.getContentFromFile();
		int count = charge.getDownloadCount() - charge.getHaveDownCount();
		return count;
	}

	/**
	 * 支付并读取所有的额外的数据
	 *
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public boolean getsf(Context context) throws BearException {
		SIMCardInfo sci = new SIMCardInfo(context);
		String tel = sci.getNativePhoneNumber();
		String ip = new SfPzManager().GetHostIp();
		String yys = sci.getYYS(context);
		return sf(context, tel, ip, yys);
	}

	/**
	 * 得到开机支付
	 *
	 * @param context
	 * @param signNumb
	 * @return
	 * @throws BearException
	 */
	public int getStartWin(Context context, String signNumb, UserSystem us) throws BearException {
		SIMCardInfo sci = new SIMCardInfo(context);
		String yys = sci.getYYS(context);
		if (yys == null) {
			return 1;
		} else {
			int jsbs = -1;
			String rs = SfPzManager.getInstance().getSfPzG_yys(context, yys, signNumb, null, us);
			if (rs != null && rs.length() < 2) {
				jsbs = new Integer(rs);
				// 没获取到集合
				return jsbs;
			} else {
				List<SfPzG> rsl = FactoryManager.getFromJson().fromJson(rs, "SfPzG");
				CzValue.put(signNumb, rsl);
				return 2;
			}
		}
	}

	public int getJudgeYYS(Context context, UserSystem us, String signNumb, AsyncHttpResponseHandler hh) {
		SIMCardInfo sci = new SIMCardInfo(context);
		String yys = sci.getYYS(context);
		if (yys == null) {
			return 1;
		} else {
			NetCheckUtil ncu = new NetCheckUtil();
			boolean isNW = ncu.isNetWorkAvailable(context);
			if (!isNW) {
				return 4;
			} else {
				String rs = SfPzManager.getInstance().getSfPzG_askyys(context, yys, signNumb, null, us);
				if (rs == null) {
					return -1;
				}// 告知后台
				HttpUtil.get(context, rs, hh);
				return 0;
			}

		}
	}

	/**
	 * 得到移动计费点
	 *
	 * @param context
	 * @param signNumb
	 * @param us
	 * @return
	 * @throws BearException
	 */
	public List<SfPzG> getSfPzYdM(Context context, String signNumb, UserSystem us) throws BearException {
		Object rsl = CzValue.get("mrkj_sm_yd");
		if (rsl != null) {
			// 有数据则返回
			rsl = (List<SfPzG>) rsl;
		} else {
			String rs = SfPzManager.getInstance().getSfPzG_yys_yd(context, "移动", signNumb, null, us);
			rsl = FactoryManager.getFromJson().fromJson(rs, "SfPzG");
			CzValue.put("mrkj_sm_yd", rsl);
		}
		return (List<SfPzG>) rsl;
	}

	private static final Map CzValue = new HashMap();

	private static final Map CzAskValue = new HashMap();

	public List<SfPzG> getSfPzG(Context context, String signNumb) throws BearException {
		Object rsl = (List<SfPzG>) CzValue.get(signNumb);
		// 结果集
		if (rsl != null) {
			// 有数据则返回
			rsl = (List<SfPzG>) rsl;
		} else {
			rsl = null;
		}
		return (List<SfPzG>) rsl;
	}

	public List<SfPzG> getAskSfPzG(Context context, String signNumb) throws BearException {
		Object rsl = (List<SfPzG>) CzAskValue.get(signNumb);
		// 结果集
		if (rsl != null) {
			// 有数据则返回
			rsl = (List<SfPzG>) rsl;
		} else {
			rsl = null;
		}
		return (List<SfPzG>) rsl;
	}

	public List<SfPzG> getSfPzG(Context context, String tel, String signNumb, UserSystem us) throws BearException {
		return SfPzManager.getInstance().getSfPzG(context, tel, signNumb, us);
	}

	/**
	 * "我充值成功了，可以继续支付的请求
	 *
	 * @param context
	 * @param sfPzId
	 * @throws BearException
	 */
	public void post_yxjd(Context context, Integer sfPzId, Float price, String signNumb) throws BearException {
		String url = SfPzManager.getInstance().GET_Ff + "&doAction=yxjd_czcg&signNumb=" + signNumb + "&sfPzId="
				+ sfPzId + "&price=" + price;

		String js = FactoryManager.getHttpClientUtil(context).getStringLight(url, context);
		if (js.equals("1")) {
			return;
		} else if (js.equals("0")) {// 服务器有异常
			throw new BearException("充值失败，请联系客服！");
		} else {
			throw new BearException("对不起，充值失败，请检查网络！");
		}
	}

	public void post_yxjds(Context context, Integer sfPzId, Float price, String signNumb, String channel,
						   AsyncHttpResponseHandler hh) {
		String url = SfPzManager.getInstance().GET_Ff + "&doAction=yxjd_czcg&signNumb=" + signNumb + "&sfPzId="
				+ sfPzId + "&price=" + price + "&channel=" + channel;
		HttpUtil.get(context, url, hh);
	}

	/**
	 * 充值执行是否成功
	 *
	 * @param context
	 * @param signNumb
	 * @return
	 * @throws BearException
	 */
	public boolean checkCz(Context context, String signNumb) throws BearException {
		String url = SfPzManager.getInstance().GET_Ff + "&doAction=checkCz&signNumb=" + signNumb;
		String js = FactoryManager.getHttpClientUtil(context).getStringLight(url, context);
		if (js.equals("2")) {
			return true;
		}
		return false;
	}

	/**
	 * 得到资费提示
	 *
	 * @param context
	 * @return
	 */
	public String getTs1(Context context) {
		String url = SfPzManager.getInstance().GET_Bask + "and_clt_syspar.html?doAction=getDefaultValue&pmky="
				+ "JiFeiTiShi1";
		try {
			String str = FactoryManager.getHttpClientUtil(context).getStringLight(url, context);
			if (str != null && !str.equals("1") && !str.equals("0")) {

				return str;

			}
			str = null;
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getTs(Context context, Dao<Syhc, Integer> sy) throws SQLException {
		boolean boo = FactoryManager.getSyhcDao(context).isUpdateToday(sy, Configuration.saveTime);// 数据库中的时间和今天的时间相队比
		String str = null;
		if (boo) {
			Syhc syhc = FactoryManager.getSyhcDao(context).selectByTableName(sy,Configuration.saveTS);
			if (syhc != null)
				str = syhc.getUpdateDate();
		} else {
			str = getTs1(context);
			if (str != null && str.length() > 0) {
				FactoryManager.getSyhcDao(context).saveUpdateDate(sy, Configuration.saveTS, str);// 更新提示文字
			} else {
				Syhc syhc = FactoryManager.getSyhcDao(context).selectByTableName(sy, Configuration.saveTS);
				if (syhc != null)
					str = syhc.getUpdateDate();
			}
			FactoryManager.getSyhcDao(context).hadUpdate(sy, Configuration.saveTime);// 更新时间
		}
		return str;
	}

	/**
	 * 是否需要监听短信
	 *
	 * @param sfpzg
	 * @return
	 */
	public boolean isNeedListenerSMS(SfPzG sfpzg) {
		// 判断是否需要开启监听短信来激活
		if (sfpzg.getIsNdt() != null && sfpzg.getIsNdt() == 1) {
			return true;
		} else {
			return false;
		}
	}

}

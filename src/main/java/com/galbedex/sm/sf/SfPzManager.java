package com.galbedex.sm.sf;

import android.content.Context;

import com.galbedex.base.config.NetConfig;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.BearException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/**
 * The server's SMS fee points (SfPzG): which fee points serve the phone's operator, and the
 * addresses SfManager builds its fee calls on (GET_Ff + "&doAction=...", GET_Bask + page).
 */
public class SfPzManager {

	private static final SfPzManager instance = new SfPzManager();

	public static SfPzManager getInstance() {
		return instance;
	}

	/** Base address of the server's pages. */
	public final String GET_Bask = NetConfig.GET_URL_NEW;
	/** The fee page; callers append "&doAction=...". */
	public final String GET_Ff = GET_Bask + "and_clt_sfpz.html?clientType=1";

	/** The phone's own IPv4 address, or null. */
	public String GetHostIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The fee points of operator yys for signNumb (JSON list), or a one-character status code. */
	public String getSfPzG_yys(Context context, String yys, String signNumb, String tel, UserSystem us)
			throws BearException {
		return FactoryManager.getHttpClientUtil(context).getStringLight(url("getSfPzG_yys", yys, signNumb, tel, us), context);
	}

	/** The address that asks for the fee points of a question's payment (answered to the caller's handler). */
	public String getSfPzG_askyys(Context context, String yys, String signNumb, String tel, UserSystem us) {
		return url("getSfPzG_askyys", yys, signNumb, tel, us);
	}

	/** The fee points of China Mobile for signNumb (JSON list). */
	public String getSfPzG_yys_yd(Context context, String yys, String signNumb, String tel, UserSystem us)
			throws BearException {
		return FactoryManager.getHttpClientUtil(context).getStringLight(url("getSfPzG_yys", yys, signNumb, tel, us), context);
	}

	/** The fee points the server offers phone number tel for signNumb. */
	public List<SfPzG> getSfPzG(Context context, String tel, String signNumb, UserSystem us) throws BearException {
		String rs = FactoryManager.getHttpClientUtil(context).getStringLight(url("getSfPzG", null, signNumb, tel, us), context);
		return FactoryManager.getFromJson().fromJson(rs, "SfPzG");
	}

	private String url(String action, String yys, String signNumb, String tel, UserSystem us) {
		StringBuilder url = new StringBuilder(GET_Ff).append("&doAction=").append(action)
				.append("&signNumb=").append(encode(signNumb));
		if (yys != null) {
			url.append("&yys=").append(encode(yys));
		}
		if (tel != null) {
			url.append("&tel=").append(encode(tel));
		}
		if (us != null) {
			url.append("&uid=").append(us.getUserId());
		}
		return url.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}

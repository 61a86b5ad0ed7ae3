package cn.smssdk.a;

import android.os.Handler;
import android.os.Message;

import cn.smssdk.net.f;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import com.mob.tools.MobHandlerThread;

import java.util.ArrayList;
import java.util.HashMap;

/** 好友数据同步处理 */
public class b_2 implements Handler.Callback {
	private cn.smssdk.contact.b_2 b;
	private SPHelper c;
	private f d;
	private a_2 e;
	private int callbackWhat;
	private Handler a;
	private Handler.Callback g;

	public b_2(a_2 listener) {
		MobHandlerThread mht = new MobHandlerThread();
		mht.start();
		a = new Handler(mht.getLooper(), this);
		b = cn.smssdk.contact.b_2.a();
		c = SPHelper.getInstance();
		d = f.a();
		this.e = listener;
	}

	public void a(int what, Handler.Callback cb) {
		a.removeMessages(1);
		callbackWhat = what;
		g = cb;
		a.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		new Thread() {
			@Override
			public void run() {
				try {
					int size = b_2.this.a();
					if (b_2.this.g != null) {
						Message msg = new Message();
						msg.what = b_2.this.callbackWhat;
						msg.arg1 = size;
						b_2.this.g.handleMessage(msg);
					}
				} catch (Throwable e) {
					SMSLog.getInstance().w(e);
				}
			}
		}.start();
		return false;
	}

	public int a() throws Throwable {
		int count = 0;

		String[] phones = b.c();
		String[] oldPhones;
		try {
			oldPhones = c.getBufferedContactPhones();
			c.setBufferedContactPhones(phones);
		} catch (Throwable e) {
			SMSLog.getInstance().w(e);
			oldPhones = new String[0];
		}

		// 通讯录新增的联系人
		ArrayList<String> temp = new ArrayList<String>();
		for (String t : phones) {
			boolean added = true;
			if (t != null) {
				for (String old : oldPhones) {
					if (t.equals(old)) {
						added = false;
						break;
					}
				}
				if (added) {
					temp.add(t);
				}
			}
		}

		if (temp.size() > 0) {// 发现新增的联系人
			String[] addedPhones = new String[temp.size()];
			for (int i = 0; i < addedPhones.length; i++) {
				addedPhones[i] = temp.get(i);
			}

			ArrayList<HashMap<String, Object>> friends = d
					.a(addedPhones);
			ArrayList<HashMap<String, Object>> filtered = e.a(friends);
			try {
				c.setBufferedNewFriends(filtered);
				c.setRequestNewFriendsTime();
			} catch (Throwable e) {
				SMSLog.getInstance().w(e);
			}
			count = filtered.size();
		}

		return count;
	}

}

/*
 * Drives a list of promoted apps, and shows one placeholder row while the app list is loading,
 * empty or failed to load. The owner supplies data through setList and the placeholder mode
 * through setState, then refreshes the list. Tapping an item's button opens the app URL. If the
 * reward is still open, the tap is first reported through AppTjManager; when that report succeeds,
 * points are added and a toast confirms it, through the two chained response handlers. The context
 * must be an AppTJActivity, because clicks cast it to start activities.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.AppTj;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.AppTjManager;
import com.galbedex.sm.ui.AppTJActivity;
import com.galbedex.base.views.widget.custom.CustomProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class AppTjAdapter extends BaseAdapter {
	private int EMPTYDATE = 1;
	private int NONET = 2;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<AppTj> list;
	private AppTjManager manager;
	private UserSystem user;
	private Context mContext;
	/**
	 * Row kinds: TYPE_ITEM for real entries and TYPE_SEPARATOR for the single placeholder row;
	 * TYPE_MAX_COUNT tells the ListView to keep a separate recycle pool for each kind.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	/**
	 * Placeholder mode read by getView: 0 loading, 1 no apps, 2 fetch failed; any other value
	 * leaves the tip text as it was.
	 */
	private int state;

	public AppTjAdapter(ImageLoader imageLoader,
			DisplayImageOptions options, AppTjManager manager,
			UserSystem user, Context context) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
		this.options = options;
		this.manager = manager;
		this.user = user;

	}

	public void setList(ArrayList<AppTj> list) {
		this.list = list;

	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, so the placeholder is drawn; with three apps
		// the count is 3.
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 1;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder row, which getView never casts, because that row has
		// TYPE_SEPARATOR.
		if (list != null && list.size() > 0) {
			return list.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (list != null && list.size() > 0) {
			return TYPE_ITEM;
		} else {
			return TYPE_SEPARATOR;
		}

	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A recycled view is only handed back for the same view type, so the holder from getTag
		// always has the fields for this type filled in.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.apptj_item_layout,
						null);
				holder.app_btn = (Button) convertView.findViewById(R.id.apptj_btn);
				holder.appImg = (ImageView) convertView
						.findViewById(R.id.apptj_img);
				holder.appName = (TextView) convertView
						.findViewById(R.id.apptj_name);
				holder.appText = (TextView) convertView
						.findViewById(R.id.apptj_txt);
				holder.apptj_gold = (TextView) convertView
						.findViewById(R.id.apptj_gold);
				holder.rel_layout = (RelativeLayout) convertView
						.findViewById(R.id.rel_layout);
				break;
			case TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.emptydate_item, null);
				holder.empty_tip = (TextView) convertView
						.findViewById(R.id.apptj_tip);
				holder.loadingPbar = (CustomProgressView) convertView
						.findViewById(R.id.loadingPbar);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == TYPE_ITEM) {

			final AppTj bean = (AppTj) getItem(position);
			// Alternates row backgrounds: positions 0, 2, 4 get the first selector and odd
			// positions get the second.
			if (position % 2 == 0) {
				holder.rel_layout.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.list_bg_selector1));
			} else {
				holder.rel_layout.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.list_bg_selector2));
			}
			// Absolute URLs beginning with "http" are used as given; anything else is treated as a
			// path under the fixed media base.
			if (bean.getPhotoUrl() != null
					&& bean.getPhotoUrl().startsWith("http")) {
				imageLoader.displayImage(bean.getPhotoUrl(), holder.appImg,
						options);
			} else {
				imageLoader.displayImage(
						"http://test.sm-media.example/sm/media/"
								+ bean.getPhotoUrl(), holder.appImg, options);
			}
			holder.appText.setText(bean.getAppDescription());
			holder.appName.setText(bean.getAppName());
			// A download value of 1 means the reward is still available, so the row shows the
			// point amount; any other value shows the completed label.
			if (bean.getDownload() == 1) {
				holder.apptj_gold.setText("送" + bean.getPoint() + "金币");
			} else {
				holder.apptj_gold.setText("已完成");
			}
			holder.app_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(bean.getAppUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Only while the reward is open is the tap reported to the server, and the
					// activity started for a result with request code 44 so the caller can react
					// when the user returns.
					if (bean.getDownload() == 1) {
						manager.setAppTjTagByNet(awardHandler(bean.getPoint()), mContext, user,
								bean.getAppPromotionId());
						((AppTJActivity) mContext).startActivityForResult(intent, 44);
					} else {
						((AppTJActivity) mContext).startActivity(intent);
					}

				}
			});

		} else if (type == TYPE_SEPARATOR) {
			// State 0 shows the progress bar; states 1 and 2 hide it.
			if (state == 0) {
				holder.empty_tip.setText("正在读取应用列表...");
				holder.loadingPbar.setVisibility(View.VISIBLE);
			} else if (state == 1) {
				holder.empty_tip.setText("暂时没有可下载的应用，请等待更新...");
				holder.loadingPbar.setVisibility(View.GONE);
			} else if (state == 2) {
				holder.empty_tip.setText("应用获取失败，请检查网络或尝试下拉刷新");
				holder.loadingPbar.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Awards the given point value with type "14" once the tap is recorded; failures are ignored.
	 */
	private AsyncHttpResponseHandler awardHandler(final int awardPoint) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Runs only after the tap report succeeds, and adds the points under type "14" for
				// this user; goldhanlder then shows the confirmation toast.
				FactoryManager.getPostObject().addPoint(mContext,
						"安装应用",
						user.getUserId() + "", awardPoint + "", "14",
						goldhanlder);

			}
		};
	}

	/**
	 * One handler shared by every award; it only shows a success toast, and failures pass
	 * silently.
	 */
	AsyncHttpResponseHandler goldhanlder = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {

		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			Toast.makeText(mContext, "添加金币成功", Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Only the fields for the inflated row type are set: item rows fill the app views and the
	 * placeholder fills empty_tip and loadingPbar.
	 */
	static class ViewHolder {
		TextView empty_tip;
		CustomProgressView loadingPbar;
		ImageView appImg;
		Button app_btn;
		TextView appName;
		TextView appText;
		TextView apptj_gold;
		RelativeLayout rel_layout;
	}

}

/*
 * Binds a list of activity rows, each showing a background image, a date range, a hot badge, a
 * title and a claim count, with colours and button text chosen by the row's status. The caller
 * supplies the list through setAppActivityJsons and the user id through setAppuserId before the
 * rows are drawn or clicked. Clicking the claim button on a status-2 row does one of two things.
 * For share-type rows it opens a share dialog. Otherwise it expands the row's detail grid with a
 * new DrawAdapter kept in map under the activity id, shows the shared progress dialog and asks the
 * manager for the activity's packages. The AsyncHttp callback fills that grid and closes the
 * dialog.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ActivePackageJson;
import com.galbedex.sm.dao.entity.AppActivityJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyDialog_SharePapar;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class PackageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holder of the row being bound by the latest getView call, overwritten on every call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private List<AppActivityJson> appActivityJsons;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions packageOptions;
	private SmAskQuestionManager manager;
	/**
	 * Last list parsed by any AsyncHttp response, shared by all requests.
	 */
	private List<ActivePackageJson> activePackageJsons;
	private DrawAdapter drawAdapter;
	/**
	 * Activity id to the DrawAdapter currently attached to that activity's detail grid; responses
	 * look up their target grid here.
	 */
	private HashMap<Integer, DrawAdapter> map;
	/**
	 * Sent with every package request; stays 0 until setAppuserId is called.
	 */
	private int appuserId;
	/*分享*/
	private MyDialog_SharePapar myDialog_sharePapar;

	public MyDialog_SharePapar getMyDialog_sharePapar() {
		return myDialog_sharePapar;
	}

	public void setMyDialog_sharePapar(MyDialog_SharePapar myDialog_sharePapar) {
		this.myDialog_sharePapar = myDialog_sharePapar;
	}
	public void setAppActivityJsons(List<AppActivityJson> appActivityJsons) {
		this.appActivityJsons = appActivityJsons;
	}
	/**
	 * Progress dialog of the latest request started from a click; onFinish of any request
	 * dismisses and clears it.
	 */
	private ProgressDialog dialog;

	public PackageAdapter(final Context context,
			final ImageLoader imageLoader, final DisplayImageOptions options,
			final DisplayImageOptions packageOptions) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.packageOptions = packageOptions;
		this.map = new HashMap<Integer, DrawAdapter>();
		this.manager = new SmAskQuestionManagerImpl();
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (appActivityJsons != null) {
			count = appActivityJsons.size();
		}
		return count;
	}

	public void setAppuserId(int appuserId) {
		this.appuserId = appuserId;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.package_item, null);
			holder = new ViewHolder();
			holder.bjImg = (ImageView) convertView
					.findViewById(R.id.package_bj_img);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.action_time_txt);
			holder.hotImg = (ImageView) convertView.findViewById(R.id.hot_img);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.package_title_txt);
			holder.drawTxt = (TextView) convertView.findViewById(R.id.draw_btn);
			holder.numTxt = (TextView) convertView
					.findViewById(R.id.draw_num_txt);
			holder.seeTxt = (TextView) convertView
					.findViewById(R.id.see_detail_txt);
			holder.drawRelative = (RelativeLayout) convertView
					.findViewById(R.id.draw_relavie);
			holder.closeImg = (ImageView) convertView
					.findViewById(R.id.draw_close_img);
			holder.drawGrid = (GridView) convertView
					.findViewById(R.id.draw_grid);
			holder.draw_linear = (LinearLayout) convertView
					.findViewById(R.id.draw_linear);
			/*礼包分享按钮*/
			holder.hotpapar_share_btn = (Button) convertView.findViewById(R.id.hotpapar_share_btn);
			holder.hotpapar_share_txt = (TextView) convertView.findViewById(R.id.hotpapar_share_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null element skips all content binding, but the detail-panel tag and the listeners
		// below are still set.
		AppActivityJson json = appActivityJsons.get(position);
		if (json != null) {
			if (json.getImgUrl() != null) {
				imageLoader.displayImage(
						"http://media.example/sm/media/" + json.getImgUrl(), holder.bjImg,
						packageOptions);
			}

			// Date(long) reads both times as milliseconds since the epoch.
			Date start = new Date(json.getStartTime());
			Date end = new Date(json.getEndTime());
			holder.timeTxt.setText("活动时间：" + Formater.formatAsDates(start) + "-"
					+ Formater.formatAsDates(end));
			if (json.getIdHot().intValue() == 1) {
				holder.hotImg.setVisibility(View.VISIBLE);
			} else {
				holder.hotImg.setVisibility(View.GONE);
			}

			if (json.getContent() != null) {
				holder.titleTxt.setText(json.getContent());
			}
			/*首先隐藏分享按钮*/
			holder.hotpapar_share_btn.setVisibility(View.GONE);
			holder.hotpapar_share_txt.setVisibility(View.GONE);
			holder.draw_linear.setVisibility(View.VISIBLE);
			if (json.getStatus() != null) {
				switch (json.getStatus()) {
				case 2:
					/*判断是否是分享礼包*/
					if(json.getType()==2){
						holder.hotpapar_share_btn.setVisibility(View.VISIBLE);
						holder.hotpapar_share_txt.setVisibility(View.VISIBLE);
						holder.draw_linear.setVisibility(View.GONE);
						/*判断是否分享过*/
						if(json.getParticipateInCount()!=null){
							// Claim count shown next to the share button; a null count is shown as
							// zero.
							holder.hotpapar_share_txt.setText("已领取"+json.getParticipateInCount()+"次");
						}else{
							holder.hotpapar_share_txt.setText("已领取0次");
						}
					}else{
						holder.hotpapar_share_btn.setVisibility(View.GONE);
						holder.hotpapar_share_txt.setVisibility(View.GONE);
						holder.draw_linear.setVisibility(View.VISIBLE);
						// Status 3 and 4 colour the same views differently, so a recycled view
						// needs the white colours restored here.
						holder.timeTxt.setTextColor(mContext.getResources()
								.getColor(R.color.White));
						holder.titleTxt.setTextColor(mContext.getResources()
								.getColor(R.color.White));
						holder.drawTxt.setText("立即领取");
						holder.drawTxt.setTextColor(mContext.getResources()
								.getColor(R.color.White));
						holder.drawTxt.setBackgroundResource(R.drawable.draw_press_1);
						holder.numTxt.setTextColor(mContext.getResources().getColor(R.color.White));
						holder.seeTxt.setTextColor(Color.parseColor("#F9ED42"));
					}
				
					break;
				case 3:
					holder.timeTxt.setTextColor(Color.parseColor("#FFD296"));
					holder.titleTxt.setTextColor(Color.parseColor("#FFD296"));
					holder.drawTxt.setText("即将开始");
					holder.drawTxt.setTextColor(Color.parseColor("#B21517"));
					holder.drawTxt.setBackgroundResource(R.drawable.draw_press_2);
					holder.numTxt.setTextColor(Color.parseColor("#E3BCBA"));
					holder.seeTxt.setTextColor(Color.parseColor("#FBED41"));
					break;
				// Statuses 3 and 4 set colours and button text; the visibility of the share
				// controls and of draw_linear is reset before the switch.
				case 4:// 活动过期
					holder.timeTxt.setTextColor(Color.parseColor("#FFD296"));
					holder.titleTxt.setTextColor(Color.parseColor("#FFD296"));
					holder.drawTxt.setText("已结束");
					holder.drawTxt.setTextColor(mContext.getResources()
							.getColor(R.color.White));
					holder.drawTxt
							.setBackgroundResource(R.drawable.draw_press_3);
					holder.numTxt.setTextColor(Color.parseColor("#E3BCBA"));
					holder.seeTxt.setTextColor(Color.parseColor("#FCDBA5"));
					break;

				default:
					break;
				}
			}
			// The claim count is written for every non-null element whatever its status; a null
			// count shows as zero.
			if (json.getParticipateInCount() != null) {
				holder.numTxt.setText("已领取" + json.getParticipateInCount() + "次");
			} else {
				holder.numTxt.setText("已领取0次");
			}
		}

		/*分享*/
		Object rowId = json != null ? json.getAppActivityId() : null;
		// The panel's tag remembers which activity id the view was last bound to. If a view was
		// bound to id 7 with its panel open and is rebound to 7, the panel stays open; if it is
		// rebound to 9, the panel is hidden.
		if (rowId == null || !rowId.equals(holder.drawRelative.getTag())) {
			holder.drawRelative.setVisibility(View.GONE);
		}
		holder.drawRelative.setTag(rowId);
		// Each bind creates new listeners that capture this row's panel, grid and position, so a
		// recycled view never acts on an earlier row.
		holder.hotpapar_share_btn.setOnClickListener(new TxtOnClick(holder.drawRelative, holder.drawGrid, position));
		holder.drawTxt.setOnClickListener(new TxtOnClick(
				holder.drawRelative, holder.drawGrid, position));
		holder.closeImg.setOnClickListener(new TxtOnClick(holder.drawRelative,
				holder.drawGrid, position));
		return convertView;
	}

	/**
	 * One listener class serves the share button, the claim button and the close icon, and
	 * dispatches on the clicked view's id.
	 */
	private class TxtOnClick implements View.OnClickListener {
		private RelativeLayout relatives;
		private GridView gridView;
		private int pos;

		public TxtOnClick(final RelativeLayout relative,
				final GridView gridView, final int position) {
			this.relatives = relative;
			this.pos = position;
			this.gridView = gridView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hotpapar_share_btn:/*分享给好友按钮*/
				// Stored through the setter so the owner can reach the dialog with
				// getMyDialog_sharePapar.
				setMyDialog_sharePapar(MyDialog_SharePapar.createDialog(mContext, appActivityJsons.get(pos).getAppActivityId()));
				break;
			case R.id.draw_btn:
				// Only status 2 reacts to the claim button; other statuses and a null status
				// ignore the click.
				if (appActivityJsons.get(pos).getStatus() != null) {
					switch (appActivityJsons.get(pos).getStatus()) {
					case 2:
						// 领取礼包
						if (relatives.isShown()) {// 如果已经显示详细信息了
							// A second click on an open panel just collapses it without a new
							// request.
							relatives.setVisibility(View.GONE);
						} else {
							/*若是分享礼包，则弹出分享框*/
							if(appActivityJsons.get(pos).getType()==2){
								setMyDialog_sharePapar(MyDialog_SharePapar.createDialog(mContext, appActivityJsons.get(pos).getAppActivityId()));
							}else{
								relatives.setVisibility(View.VISIBLE);
								// A new adapter is created each time the panel opens and replaces
								// any earlier entry for this id in map, so the response updates
								// the grid now on screen.
								drawAdapter = new DrawAdapter(mContext,
										imageLoader, options);
								gridView.setAdapter(drawAdapter);
								map.put(appActivityJsons.get(pos)
										.getAppActivityId(), drawAdapter);
								// The dialog is shown before the request is sent, and
								// AsyncHttp.onFinish closes it.
								dialog = CustomProgressDialog.show(mContext,
										null,
										"获取礼包数据中...");
								manager.getActivePackages(mContext,
										appActivityJsons.get(pos)
												.getAppActivityId(), appuserId,
										new AsyncHttp(appActivityJsons.get(pos)
												.getAppActivityId()));
							}
							
						}
						break;

					default:
						break;
					}
				}
				break;
			case R.id.draw_close_img:// 关闭详细信息显示
				relatives.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Re-requests the packages of one activity without a progress dialog and without creating an
	 * adapter. The response is applied through map, so it updates the grid registered for that id
	 * by an earlier click.
	 */
	public void resufeData(int appActivityId) {
		manager.getActivePackages(mContext, appActivityId, appuserId,
				new AsyncHttp(appActivityId));

	}

	private class AsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * Used only for a "[]" response; for a non-empty response the target grid comes from the
		 * first parsed element's activity id.
		 */
		private int activityId;

		public AsyncHttp(int activityId) {
			this.activityId = activityId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The body is decoded with the platform default charset. An empty body is skipped; a
			// body equal to "[]" clears the grid of the requesting activity.
			String content = new String(responseBody);
			if (content != null) {
				if (content.length() > 0 && !content.equals("[]")) {
					try {
						// Parses the body as a list of ActivePackageJson; a BearException is
						// printed and leaves the grid as it was.
						activePackageJsons = FactoryManager.getFromJson()
								.fromJson(content, "ActivePackageJson");
						if (activePackageJsons != null) {
							map.get(activePackageJsons.get(0)
									.getAppActivityId()).setActivePackageJsons(
									activePackageJsons);
							map.get(activePackageJsons.get(0)
									.getAppActivityId()).notifyDataSetChanged();
						}
					} catch (BearException e) {
						e.printStackTrace();
					}
				} else if (content.equals("[]") && map.get(activityId) != null) {
					map.get(activityId).setActivePackageJsons(
							new ArrayList<ActivePackageJson>());
					map.get(activityId).notifyDataSetChanged();
				}
			}
		}

		/**
		 * A failed request changes no grid; onFinish still closes the dialog.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		}

	}

	/**
	 * Child views of one inflated row, stored as the row's tag so recycled views skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView bjImg;
		TextView timeTxt;
		ImageView hotImg;
		TextView titleTxt;
		TextView drawTxt;
		TextView numTxt;
		TextView seeTxt;
		/*分享控件*/
		Button hotpapar_share_btn;
		TextView hotpapar_share_txt;
		// 包含名字，剩余数量，领取按钮
		RelativeLayout drawRelative;
		ImageView closeImg;
		GridView drawGrid;
		LinearLayout draw_linear;
	}

}

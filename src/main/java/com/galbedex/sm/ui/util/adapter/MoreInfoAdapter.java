/*
 * Binds list rows from groups of question records: a group of one becomes an item row with an
 * optional voice clip, author footer and text, and a larger group becomes a header row (its first
 * record) above a nested list of the rest, drawn by SelfAdapter. Tapping a voice view runs a
 * VoiceTask, which waits, downloads the clip through RecorderLoader and hands the result to the
 * shared Recorder. viewMap keeps each row's voice state by position string, so recycled rows can
 * show it again, and voicestateHashMap keeps the view now loading or playing under "isplay". When
 * the Recorder reports state 0 or 3, message 1 is posted to the handler, which resets that view
 * and clears viewMap. notifyDataSetChanged resets the same state and also cancels a running
 * download.
 */
package com.galbedex.sm.ui.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.IndexNoticeActivity;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.RecorderLoader;
import com.galbedex.sm.ui.util.SelfListView;
import com.galbedex.sm.ui.util.TextViewEllipseEndFixed;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.ui.util.VoiceView;
import com.galbedex.sm.util.BearException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreInfoAdapter extends BaseAdapter implements Recorder.OnStateChangedListener {
	/**
	 * The latest download task, replaced each time an idle voice view is tapped; clear and taps on
	 * other views cancel it while it runs.
	 */
	private VoiceTask task;
	private LayoutInflater inflater;
	private String TAG = MoreInfoAdapter.class.getSimpleName();
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Recorder mRecorder;
	/**
	 * Position tag of the view whose download last started, written in onPreExecute; it is the
	 * viewMap key that onPostExecute updates, so a newer task overwrites it.
	 */
	private String record_btn_tag;
	String mErrorUiMessage = null;
	private VoiceView oldView;
	/**
	 * Holds only the key "isplay": the voice view currently loading or playing, which the reset
	 * message and onPostExecute act on.
	 */
	HashMap<String, VoiceView> voicestateHashMap;
	/**
	 * Maps a position string to voice state 2 (downloading), 1 (playing) or 3 (idle), so getView
	 * can restore the state on a recycled row.
	 */
	private HashMap<String, Integer> viewMap;
	/**
	 * Each inner list is one row; its size chooses the row type.
	 */
	private List<List<SmAskQuestionJson>> newList;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	private UserSystem userSystem;
	/**
	 * The adapter registers itself as the recorder's state listener here, so a recorder must be
	 * passed in.
	 */
	public MoreInfoAdapter(Context context,UserSystem userSystem,Recorder mRecorder, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.mRecorder = mRecorder;
		this.options = options;
		this.userSystem = userSystem;
		viewMap = new HashMap<String, Integer>();
		mRecorder.setOnStateChangedListener(this);
		voicestateHashMap = new HashMap<String, VoiceView>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void notifyDataSetChanged() {
		// clear runs after the super call so voice states from the old data don't carry over to
		// the new rows.
		super.notifyDataSetChanged();
		clear();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;

	}

	@Override
	public int getItemViewType(int position) {
		// Size 1 gives TYPE_ITEM; any other size gives TYPE_SEPARATOR, so ListView recycles the
		// two layouts apart.
		return newList.get(position).size() == 1 ? TYPE_ITEM : TYPE_SEPARATOR;
	}

	@Override
	public int getCount() {
		// Stays 0 until setInfoList gets a non-null list.
		return newList != null ? newList.size() : 0;
	}

	/**
	 * Only stores the reference; the caller must call notifyDataSetChanged afterwards, which also
	 * resets playback.
	 */
	public void setInfoList(List<List<SmAskQuestionJson>> newList) {
		this.newList = newList;
	}

	@Override
	public List<SmAskQuestionJson> getItem(int position) {
		return newList != null ? newList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * States 0 and 3 post message 1 so the active voice view is reset on the handler's thread; the
	 * other case labels only print.
	 */
	private void updateUi() {
		switch (mRecorder.state()) {
		case 0:
		case 3:
			handler.sendEmptyMessage(1);
			break;
		case 1:
			// 进入录音状态
			System.out.println("进入录音状态");
			break;
		case 2:
			// 播放状态
			System.out.println("播放状态->");
			break;
		default:
			break;
		}
	}

	public void clear() {
		// The reset message also clears viewMap again when it is handled; the direct clear below
		// takes effect at once.
		handler.sendEmptyMessage(1);
		viewMap.clear();
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
		}

		if (mRecorder.state() == 2) {
			mRecorder.stop();
		}
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that created the adapter; it acts
	 * only on what == 1, and other codes such as 6 from onError change nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// UI线程处理，更新界面及状态
			if (msg.what == 1) {
				if (voicestateHashMap.get("isplay") != null) {
					Log.d(TAG, "播放结束处理位置修改-->");
					voicestateHashMap.get("isplay").setState(3);
				}
				viewMap.clear();
			}

		}
	};

	@Override
	public void onStateChanged(int state) {
		// Recording (1) and playback (2) clear the stored error text before the UI update.
		if (state == 2 || state == 1) {
			mErrorUiMessage = null;
		}
		updateUi();
	}

	@Override
	public void onError(int error) {
		if (error == 1) {
			handler.sendEmptyMessage(6);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// Fills only the holder fields of this row's layout; separator holders leave the voice and
		// footer fields null.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.info_item_zx, null);
				holder.info_time = (TextView) convertView.findViewById(R.id.info_title_time);
				holder.info_title = (TextView) convertView.findViewById(R.id.info_title);
				holder.info_imageView = (ImageView) convertView.findViewById(R.id.info_imageView);
				holder.notice_info_linear = (LinearLayout) convertView.findViewById(R.id.notice_info_linear);
				holder.info_infotext = (TextViewEllipseEndFixed) convertView.findViewById(R.id.info_infotext);
				holder.zx_foot = (LinearLayout) convertView.findViewById(R.id.zx_foot);
				holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.user_voice = (VoiceView) convertView.findViewById(R.id.notice_voice);
				holder.notice_line = (View) convertView.findViewById(R.id.index_line);
				break;
			case TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.info_item_more, null);
				holder.selfListView = (SelfListView) convertView.findViewById(R.id.notice_list_item);
				holder.notice_item_first = (LinearLayout) convertView.findViewById(R.id.notice_item_first);
				holder.info_time = (TextView) convertView.findViewById(R.id.info_title_time);
				holder.info_title = (TextView) convertView.findViewById(R.id.info_title);
				holder.info_imageView = (ImageView) convertView.findViewById(R.id.info_imageView);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case TYPE_ITEM:
			if (holder.user_voice != null) {
				// The tag is set and then read back, so it always equals the position string; if
				// row 4 is downloading, viewMap maps "4" to 2 and the recycled view shows state 2
				// again.
				holder.user_voice.setTag(R.id.answer_img_tag, position + "");
				String tag = (String) holder.user_voice.getTag(R.id.answer_img_tag);
				if (viewMap.get(tag) != null) {
					if ((position + "").equals(tag)) {
						if (viewMap.get(tag) == 2) {
							holder.user_voice.setState(2);
						} else if (viewMap.get(tag) == 1) {
							// Points "isplay" at the view now showing the playing row, so the
							// reset and onPostExecute update the visible view.
							voicestateHashMap.put("isplay", holder.user_voice);
							holder.user_voice.setState(1);
						} else if (viewMap.get(tag) == 3) {
							holder.user_voice.setState(3);
						}
					}
				} else {
					// No entry means the row is idle; this clears any state a recycled view kept
					// from another row.
					holder.user_voice.setState(3);
				}

				final SmAskQuestionJson bean = getItem(position).get(0);
				holder.info_time.setText(bean.getAskTime());
				holder.info_title.setText(bean.getAskTitle());
				// Each "." in the photo name becomes "_hd.", so "a.jpg" loads "a_hd.jpg" from the
				// media path. A null photo URL loads nothing here, as in the separator
				// branch.
				if (bean.getPhotoUrl() != null) {
					imageLoader.displayImage("http://media-server.example/sm/media/" + bean.getPhotoUrl().replace(".", "_hd."),
							holder.info_imageView, options);
				}
				// A new listener is made for each bind, so it carries this row's voice URL.
				holder.user_voice.setOnClickListener(new VoiceClick(position, bean.getVoiceUrl()));
				if (bean.getKind() == 2) {
					holder.zx_foot.setVisibility(View.VISIBLE);
					String headurl;
					// Head URLs that start with "http" are used as they are; any other value is
					// joined to the media path.
					if (bean.getUserHeadUrl() != null && bean.getUserHeadUrl().startsWith("http")) {
						headurl = bean.getUserHeadUrl();
					} else {
						headurl = "http://media-server.example/sm/media/" + bean.getUserHeadUrl();
					}
					imageLoader.displayImage(headurl, holder.user_head, options);
					holder.user_name.setText(bean.getUserName());
				} else {
					holder.zx_foot.setVisibility(View.GONE);
				}

				if (bean.getAskUserRq() != null && bean.getAskUserRq().length() > 0) {
					holder.info_infotext.setText(bean.getAskUserRq());
					holder.info_infotext.setVisibility(View.VISIBLE);
				} else {
					holder.info_infotext.setVisibility(View.GONE);
				}

				// A null or non-positive voice length hides the voice view and its divider line.
				if (bean.getVoiceLength() != null && bean.getVoiceLength() > 0) {
					holder.user_voice.setVisibility(View.VISIBLE);
					holder.notice_line.setVisibility(View.VISIBLE);
					holder.user_voice.setTextViewText(bean.getVoiceLength());
				} else {
					holder.notice_line.setVisibility(View.GONE);
					holder.user_voice.setVisibility(View.GONE);
				}

				holder.notice_info_linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(bean);
					}
				});
			}
			break;
		case TYPE_SEPARATOR:
			// The group must be an ArrayList, because SelfAdapter takes one.
			final ArrayList<SmAskQuestionJson> beanList = (ArrayList<SmAskQuestionJson>) getItem(position);
			final SmAskQuestionJson firstBean = beanList.get(0);
			holder.info_time.setText(firstBean.getAskTime());
			if (firstBean.getTypeName() != null) {
				String typeName = firstBean.getTypeName();
				holder.info_title.setText(firstBean.getAskTitle());
			} else {
				holder.info_title.setText(firstBean.getAskTitle());
			}
			// Unlike the item branch, an empty photo name also skips loading.
			if (firstBean.getPhotoUrl() != null && firstBean.getPhotoUrl().length() > 0) {
				imageLoader.displayImage("http://media-server.example/sm/media/" + firstBean.getPhotoUrl().replace(".", "_hd."),
						holder.info_imageView, options);
			}
			// The first record fills the header, and SelfAdapter lists the records from index 1
			// on.
			SelfAdapter adapter = new SelfAdapter(beanList);
			holder.selfListView.setSelfAdapter(adapter);
			holder.notice_item_first.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(firstBean);
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Opens IndexNoticeActivity with the question id under the extra "quesId", after logging the
	 * id and the favorites flag.
	 */
	private void startActivity(SmAskQuestionJson bean) {
		String s = "TestFragment1-MoreInfoAdapter-onItemClick-quesId-isMyFavorites:quesId-" + bean.getSmAskQuestionId() 
				+ "-isMyFavorites-" + bean.getIsMyFavorites();
		Log.d("TestData",s);
		Intent intent = new Intent(context, IndexNoticeActivity.class);
		intent.putExtra("quesId", bean.getSmAskQuestionId());
		context.startActivity(intent);
	}

	/**
	 * Nested list of a header group, offset by one so the record in the outer header is not shown
	 * twice.
	 */
	class SelfAdapter extends BaseAdapter {

		private ArrayList<SmAskQuestionJson> listDate;
		private LayoutInflater infater;

		public SelfAdapter(ArrayList<SmAskQuestionJson> listDate) {
			this.listDate = listDate;
			infater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A group of 3 gives 2 rows, and positions 0 and 1 map to records 1 and 2.
			return listDate != null ? listDate.size() - 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return listDate != null && listDate.size() > 0 ? listDate.get(position + 1) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = infater.inflate(R.layout.notice_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.notice_item_title);
				holder.title.setMaxLines(2);
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				holder.imageView = (ImageView) convertView.findViewById(R.id.notice_item_imageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SmAskQuestionJson bean = (SmAskQuestionJson) getItem(position);
			holder.title.setText(ViewUtil.ToDBC(bean.getAskTitle() + ""));
			String url = bean.getPhotoUrl();
			// Null, empty, "null" and "(null)" all fall back to the stub image; other values
			// without an http or https scheme get the media path prefix.
			if (url == null || "".equals(url) || "null".equals(url) || "(null)".equals(url)) {
				url = "http://media-server.example/sm/upload/ic_stub.png";
			} else if (!url.startsWith("http:") && !url.startsWith("https:")) {

				url = "http://media-server.example/sm/media/" + url;
			}
			Log.e("TestData", "item img url " + url);
			imageLoader.displayImage(url, holder.imageView, options);

			// The last row gets the bottom background; with 2 rows, position 1 gets
			// notice_bottom_btn.
			if (getCount() - 1 == position) {
				convertView.setBackgroundResource(R.drawable.notice_bottom_btn);
			} else {
				convertView.setBackgroundResource(R.drawable.notice_item_btn);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(bean);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView title;
			ImageView imageView;
			TextView type;
		}

	}

	public class VoiceClick implements View.OnClickListener {

		private String uri;

		public VoiceClick(int position, String uri) {
			this.uri = uri;
		}

		@Override
		public void onClick(View v) {
			final VoiceView view = (VoiceView) v;
			// Taps while the view is in state 2 (download running) are ignored.
			if (view.getState() != 2) {

				// The first tap only records the view; later taps reset the older views and close
				// playback before acting on the new one.
				if (oldView == null) {
					oldView = view;
				} else {
					String tag = (String) view.getTag(R.id.answer_img_tag);
					// Both halves together are true just when the tag differs from that of the
					// last started download.
					if (!record_btn_tag.equals(tag) || !tag.startsWith(record_btn_tag)) {
						oldView.setState(3);
						// the entry is removed after a failed download
						if (voicestateHashMap.get("isplay") != null) {
							voicestateHashMap.get("isplay").setState(3);
						}
						if (mRecorder.state() == 2) {
							mRecorder.ClosePlayback();
						}
					}
					viewMap.clear();
					oldView = view;
					if (task.getStatus() == AsyncTask.Status.RUNNING) {
						task.cancel(true);
					}
				}

				// An idle view (3) starts a new download; any other state (1, playing) stops the
				// task and playback and goes back to idle.
				if (((VoiceView) v).getState() == 3) {
					task = new VoiceTask(view);
					task.execute(uri);
				} else {
					if (task.getStatus() == AsyncTask.Status.RUNNING) {
						task.cancel(true);
					}
					mRecorder.pausePlayback();
					view.setState(3);
				}

			}
		}

	}

	/**
	 * onPreExecute marks the view as downloading on the UI thread, doInBackground waits and
	 * fetches, and onPostExecute starts playback or resets the view.
	 */
	class VoiceTask extends AsyncTask<String, Integer, String> {

		private VoiceView voiceView;

		public VoiceTask(VoiceView view) {
			voiceView = view;
		}

		@Override
		protected void onPreExecute() {
			record_btn_tag = (String) voiceView.getTag(R.id.answer_img_tag);
			voiceView.setState(2);
			viewMap.put(record_btn_tag, 2);
			voicestateHashMap.put("isplay", voiceView);
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@SuppressLint("NewApi")
		@Override
		protected void onCancelled(String s) {
			Log.d("answer", "带参数的,执行过来--->" + record_btn_tag);
			super.onCancelled(s);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Every download waits 6 seconds before fetching. A cancel during the wait ends
				// the task without fetching.
				Thread.sleep(6000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				Thread.currentThread().interrupt();
				return "0";
			}
			String uri = null;
			try {

				// Its result goes to only_Playback as the source to play; a BearException becomes
				// "0", the failure marker.
				uri = RecorderLoader.getInstance().getSoundByUri(params[0], context);
			} catch (BearException e) {
				e.printStackTrace();
				uri = "0";
			}

			return uri;
		}

		@Override
		protected void onPostExecute(String s) {
			// "0" means a failed or interrupted download: the view goes back to idle and the
			// "isplay" entry is removed.
			if (s.equals("0")) {
				voicestateHashMap.get("isplay").setState(3);
				viewMap.put(record_btn_tag, 3);
				voicestateHashMap.remove("isplay");
			} else {
				viewMap.put(record_btn_tag, 1);

				String tag = (String) voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag);
				// The view is set to playing only if it still shows the downloaded row, since a
				// recycled view may now belong to another row.
				if (tag.equals(record_btn_tag)) {
					voicestateHashMap.get("isplay").setState(1);
				}
				Log.d(TAG, voicestateHashMap.get("isplay").getTag(R.id.answer_img_tag) + "输出-->" + record_btn_tag);
				// Playback starts from the recorder's current progress value.
				mRecorder.only_Playback(voiceView, s, mRecorder.playProgress());
			}
			super.onPostExecute(s);
		}

	}

	/**
	 * Item rows fill the voice, footer and text fields, and separator rows fill the nested list
	 * and header fields; time, title and image are used by both.
	 */
	static class ViewHolder {
		SelfListView selfListView;
		VoiceView user_voice;
		LinearLayout zx_foot;
		TextView info_time;
		TextView info_title;
		ImageView info_imageView;
		LinearLayout notice_info_linear;
		TextViewEllipseEndFixed info_infotext;
		LinearLayout notice_item_first;
		ImageView user_head;
		TextView user_name;
		View notice_line;
	}

}

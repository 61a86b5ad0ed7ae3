/*
 * Shows the weekly ranking as a two-column grid of cards fetched through TotalRankManager.
 * Pull-to-refresh and the loading view's retry both call getData again. The response is parsed
 * into the shared ranks list, which the adapter reads directly, and numbered messages to handler
 * show the grid, end the loading view and spinner, or show the failed state. A tap opens the
 * tapped user's details, or a login dialog when getUserWin does not return 10. Each card shows the
 * avatar, a badge for the top three, weekly points, highlighted rate and accept counts, and a
 * signature normalised by ToDBC and StringFilter.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.manager.TotalRankManager;
import com.galbedex.sm.manager.impl.TotalRankManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.TiltTextView;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;

/**
 * 排行榜界面
 */
public class UserRankingFragment extends BaseFragment implements
		DataLoadingView.OnLoadingAgain, SwipeRefreshLayout.OnRefreshListener {

	public static final String RANKING_TYPE_EXTRA_NAME = "ranking_type";
	public static final int USER = 1;

	private List<TotalRank> ranks;
	private GridView listview;
	private RankingListAdapter adapter;
	private DataLoadingView loadingView;
	private TotalRankManager rankManager;
	private int rankingType = USER;
	private float density;

	private android.support.v4.widget.SwipeRefreshLayout id_swipe_ly = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// A missing bundle or key keeps rankingType at USER.
		if (bundle != null && bundle.containsKey(RANKING_TYPE_EXTRA_NAME)) {
			rankingType = bundle.getInt(RANKING_TYPE_EXTRA_NAME, USER);
		}

		initImageLoader();

		rankManager = new TotalRankManagerImpl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.theuser, container, false);
		init(v, inflater);
		setListener();
		return v;
	}

	private void init(View v, LayoutInflater inflater) {

		id_swipe_ly = (android.support.v4.widget.SwipeRefreshLayout) v
				.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		listview = (GridView) v.findViewById(R.id.listView);
		// density converts dp to pixels: at density 3 the gaps become 18 and 12 px.
		density = getActivity().getResources().getDisplayMetrics().density;
		listview.setVerticalSpacing((int) (6 * density));
		listview.setHorizontalSpacing((int) (4 * density));

		// The adapter is attached before any data arrives; getCount returns 0 while ranks is null.
		adapter = new RankingListAdapter();
		listview.setAdapter(adapter);

		loadingView = (DataLoadingView) v.findViewById(R.id.loadingView);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ranks outlives a recreated view while the fragment instance lives, so a returning view
		// reuses it instead of fetching again.
		if (ranks != null && ranks.size() > 0) {
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessage(1);
		} else {
			getData();
		}
	}

	private void getData() {
		rankManager.getWeekRankings(getActivity(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);

				if (content != null && HasDatas(content)) {
					// Parse errors are caught here so the views are still updated; ranks then
					// keeps whatever it held before.
					try {
						ranks = (List<TotalRank>) FactoryManager.getFromJson()
								.fromJson(content, "TotalRank");
						if (ranks != null && ranks.size() > 0) {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(0);
						}
					} catch (BearException e) {
						e.printStackTrace();
					}
					// Whatever the parse outcome, an empty list only ends the loading view,
					// otherwise the grid is redrawn; message 1 afterwards also stops the refresh
					// spinner.
					if (ranks == null || ranks.size() == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
					handler.sendEmptyMessage(1);
				} else {
					// When the content fails HasDatas, earlier ranks are kept and shown if there
					// are any.
					handler.sendEmptyMessage(1);

					if (ranks == null || ranks.size() == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				handler.sendEmptyMessage(1);

				// With nothing to show, message 3 puts the loading view into its failed state with
				// this fragment as the retry callback; otherwise earlier results stay on screen.
				if (ranks == null || ranks.size() == 0) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(0);
				}
			}

		});
	}

	private void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int userWin = FactoryManager.getUserManager().getUserWin(
						getActivity(),
						((BaseActivity) getActivity())
								.getUserSystem(getActivity()));
				// Only a getUserWin result of 10 opens the details; any other value opens the
				// login dialog instead.
				if (userWin == 10) { // 查看他人详情窗口
					if (ranks != null && ranks.size() > 0) {
						Intent intent = new Intent(getActivity(),
								OtherUserInfoActivity.class);
						// Grid positions map one to one onto ranks, since the adapter adds no
						// extra rows.
						intent.putExtra("otherUserId", ranks.get(position)
								.getAppuserId());
						startActivity(intent);
					}
				} else {
					LoginDialog.initDialog(getActivity(), 0);
				}
			}
		});
	}

	@Override
	public void againLoading() {
		getData();
	}

	/**
	 * Codes: 0 shows the grid and redraws it from ranks, 1 ends loading and the refresh spinner, 2
	 * ends loading only, 3 shows the retry state.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				listview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				loadingView.endLoading();
				id_swipe_ly.setRefreshing(false);
			} else if (msg.what == 2) {
				loadingView.endLoading();
			} else if (msg.what == 3) {
				loadingView.failedLoading(UserRankingFragment.this);
			}
			return false;
		}
	});

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads ranks directly on each call, so notifyDataSetChanged after ranks is replaced is enough
	 * to redraw.
	 */
	private class RankingListAdapter extends BaseAdapter {
		private static final int ITEM_TYPE_FIRST = 0;
		private static final int ITEM_TYPE_SECOND = 1;
		private LayoutInflater inflater;
		private int screenWidth;
		private int height;

		public RankingListAdapter() {
			inflater = LayoutInflater.from(getActivity());
			WindowManager wm = getActivity().getWindowManager();
			screenWidth = wm.getDefaultDisplay().getWidth();
			// Avatar side for two columns is the screen width minus 16 dp, halved; e.g. 1080 px at
			// density 3 gives (1080 - 48) / 2 = 516 px.
			height = (int) ((screenWidth - 16 * density) / 2);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Even positions report type 0 and odd ones type 1, though both inflate the same
			// layout.
			return position % 2;
		}

		@Override
		public int getCount() {
			return ranks != null && ranks.size() > 0 ? ranks.size() : 0;
		}

		@Override
		public TotalRank getItem(int position) {
			return ranks != null && ranks.size() >= position ? ranks
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_ranking_item, null);
				holder = new ViewHolder();
				holder.ranking_img = (ImageView) convertView
						.findViewById(R.id.user_head);
				// The square avatar size is set once when the row is created; recycled rows keep
				// it.
				holder.ranking_img.setLayoutParams(new RelativeLayout.LayoutParams(
						height, height));
				holder.ranking_name = (TextView) convertView
						.findViewById(R.id.ranking_name);
				holder.ranking_num = (TiltTextView) convertView
						.findViewById(R.id.rank_pm_text);
				holder.ranking_gold = (TextView) convertView
						.findViewById(R.id.ranking_gold);
				holder.ranking_parise = (TextView) convertView
						.findViewById(R.id.rank_hpl_txt);
				holder.ranking_accept = (TextView) convertView
						.findViewById(R.id.ranking_accept);
				holder.ranking_sign = (TextView) convertView
						.findViewById(R.id.ranking_sign);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TotalRank user = getItem(position);

			String headurl = null;
			// Paths not starting with "http" get the media base prefix; a null path passes null to
			// displayImage.
			if (user.getUserHeadUrl() != null) {
				if (user.getUserHeadUrl().startsWith("http")) {
					headurl = user.getUserHeadUrl();
				} else {
					headurl = "http://test.app.example/sm/media/" + user.getUserHeadUrl();
				}
			}

			imageLoader.displayImage(headurl, holder.ranking_img, options);
			if (user.getFirstname() != null)
				holder.ranking_name.setText(user.getFirstname());

			// Only the first three positions show a badge, numbered from 1, e.g. position 0 shows
			// NO.1.
			if (position < 3) {
				holder.ranking_num.setVisibility(View.VISIBLE);
				holder.ranking_num.setText("NO." + (position + 1));
			} else {
				holder.ranking_num.setVisibility(View.GONE);
			}

			holder.ranking_gold.setText("周收入 : " + user.getTotalPoints() + " 金币");
			String hpl = "好评率 : " + user.getGoodOdds();
			// Start offset 6 is the length of the prefix 好评率 : , so the colour range covers only
			// the value; the accept line below uses 5 for its shorter prefix.
			holder.ranking_parise.setText(TextUtils.getBuilder(hpl, "#FF0200", 6,
					hpl.length()));
			String cn = "采纳 : " + user.getCnts();
			holder.ranking_accept.setText(TextUtils.getBuilder(cn, "#FF0200", 5,
					cn.length()));
			if (user.getFrameOfMind() != null
					&& user.getFrameOfMind().length() > 0) {
				// Trimmed first, then made half-width, then filtered; a signature of only spaces
				// ends up as empty text rather than the fallback.
				String rank_sign_sempl = user.getFrameOfMind().toString().trim();
				String rank_sign_temp = ToDBC(rank_sign_sempl);
				String rank_sign = StringFilter(rank_sign_temp);
				holder.ranking_sign.setText(rank_sign);
			} else {
				holder.ranking_sign.setText("这位大师太忙了，一直没更新自己的状态！");
			}
			return convertView;
		}

		/**
		 * 全角转半角
		 */
		public String ToDBC(String input) {
			// Ideographic space 12288 becomes an ASCII space, and full-width forms 65281 to 65374
			// shift down by 65248 into ASCII, e.g. 65281 becomes 33, the exclamation mark.
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}

			return new String(c);
		}

		/**
		 * 替换中文标点并清除特殊字符
		 * 
		 * @throws PatternSyntaxException
		 */
		public String StringFilter(String str) throws PatternSyntaxException {
			// After ToDBC the full-width exclamation mark is already ASCII, so these replacements
			// mainly act on the lenticular brackets, which lie outside that range; 『 and 』 are
			// then removed and the result trimmed.
			str = str.replaceAll("【", "[").replaceAll("】", "]")
					.replaceAll("！", "!");// 替换中文标号
			String regEx = "[『』]"; // 清除掉特殊字符
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			return m.replaceAll("").trim();
		}

		private class ViewHolder {
			ImageView ranking_img;
			TextView ranking_name;
			TiltTextView ranking_num;
			TextView ranking_gold;
			TextView ranking_parise;
			TextView ranking_accept;
			TextView ranking_sign;
		}
	}

	@Override
	public void onRefresh() {
		getData();
	}
}

/*
 * Renders grouped search results: each OverallSituation item carries a kind from 1 to 5 and a JSON
 * array, which onBindItemViewHolder parses with the shared Gson instance into the list field for
 * that kind. It then inflates one child row per entry into the holder's content layout. A list
 * with more than two entries shows only its first two rows plus a "see more" row. Row listeners
 * capture only the kind and the index and read the shared list fields when clicked. The "see more"
 * listener hands the kind to SearchActivity.onResearch. Kinds outside 1 to 5 leave the content
 * layout empty.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.OverallSituation;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.module.quesnews.test.FunTestDetailActivity;
import com.galbedex.sm.ui.util.TiltTextView;
import com.galbedex.sm.ui.views.home.SearchActivity;

import java.util.List;

/**
 * 综合结果列表，按类别展示用户、大师排行、资讯、自测和悬赏提问
 * @ClassName:	OverallSituationAdapter
 */
public class OverallSituationAdapter extends BaseRVAdapter<OverallSituation> {

	/**
	 * Host fragment; it supplies the context for inflating child rows, resources for divider
	 * colors, the image loader's lifecycle owner, and the activity checked by the "see more"
	 * listener.
	 */
	private Fragment fragment;

	/**
	 * Each of these five lists is overwritten whenever an item of its kind is bound, so a click
	 * listener sees whichever list of its kind was parsed most recently, not necessarily the one
	 * it was built from.
	 */
	private List<TotalRank> rankList;
	private List<UserSystem> userList;
	private List<SmAskQuestionJson> offerList;
	private List<SmAskQuestionJson> selfTestList;
	private List<SmAskQuestionJson> informationList;

	/**
	 * The fragment must stay attached while rows are bound and clicked, because binding and
	 * clicking both go through it.
	 */
	public OverallSituationAdapter(Fragment fragment) {
		this.fragment = fragment;
		// Called once at construction, so every instance starts with the base adapter's footer
		// turned off.
		unShowFooterView();
	}

	/**
	 * 创建条目视图
	 */
	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {

		// Passing the parent with attachToRoot false lets the RecyclerView apply the layout params
		// from the XML while leaving attachment to the RecyclerView.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_overallsituation_result,
				viewGroup, false);

		// Every position uses the same holder type; the kind only changes what gets built inside
		// contentLayout during binding.
		return new OverallViewHolder(view);
	}

	/**
	 * 加载数据的时候调用
	 */
	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
		// The cast holds because onCreateItemViewHolder only ever creates OverallViewHolder
		// instances.
		OverallViewHolder holder = (OverallViewHolder) viewHolder;
		// 数据
		OverallSituation overallSituation = getData().get(position);
		// A null item skips all section building, but the bottom view visibility below is still
		// set for that position.
		if (overallSituation != null) {
			// Holders are recycled, so rows added for an earlier item must be cleared first;
			// without this a reused holder would show rows from several sections stacked together.
			holder.contentLayout.removeAllViews();
			// Kind 1 is a user list; the parsed JSON must be an array of UserSystem objects.
			if (overallSituation.getKind() == 1) {
				holder.typeText.setText("用  户  名");
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// UserSystem objects rather than plain maps.
				userList = GsonSingleton.getInstance().fromJson(overallSituation.getJson(), new TypeToken<List<UserSystem>>() {
				}.getType());
				// A null or empty parse result leaves the section with only its title and no rows.
				if (userList != null && userList.size() > 0) {
					// With more than two users, only indexes 0 and 1 get rows. For example, five
					// users give two user rows and one "see more" row; the divider views are left
					// as the layout defines them.
					if (userList.size() > 2) {
						for (int i = 0; i < 2; i++) {
							// A null root means the row's own layout params from XML are not
							// applied; LinearLayout.addView then gives it default params.
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_user_item, null);
							ImageView item_user_img = (ImageView) rv.findViewById(R.id.item_user_item_img);
							TextView item_username_txt = (TextView) rv.findViewById(R.id.item_username_item_txt);
							TextView item_pro_txt = (TextView) rv.findViewById(R.id.item_pro_item_txt);

							String headurl = userList.get(i).getUserHeadUrl();
							// A head URL that does not start with "http:" or "https:" is treated as relative
							// and prefixed with the media base. For example, "a/b.jpg" becomes
							// GET_URL_BASC_MEDIA + "a/b.jpg". Empty or null values are passed to
							// the loader unchanged.
							if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http:") && !headurl.startsWith("https:")) {
								headurl = NetConfig.GET_URL_BASC_MEDIA + headurl;
							}
							ImageLoader.getInstance().load(fragment, headurl, item_user_img);
							// Appending an empty string turns a null name into the text "null"
							// instead of passing null to setText.
							item_username_txt.setText(userList.get(i).getUserName() + "");
							// A status text that is missing or empty falls back to a placeholder
							// chosen by sex.
							if (userList.get(i).getFrameOfMind() != null && userList.get(i).getFrameOfMind().length() > 0) {
								item_pro_txt.setText(userList.get(i).getFrameOfMind() + "");
							} else {
								// Only sex value 1 gets the "他" (he) wording; every other value,
								// including 0, gets the "她" (she) wording.
								if (userList.get(i).getSex() == 1) {
									item_pro_txt.setText("他太懒了，还没更新自己的状态！");
								} else {
									item_pro_txt.setText("她太懒了，还没更新自己的状态！");
								}
							}
							// The listener stores only the kind and the index i; the user is
							// looked up in userList at click time.
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
						// The "see more" row is added after the two rows, so it is always the last
						// child of the section.
						View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_see_more, null);
						TextView item_see_more_txt = (TextView) v.findViewById(R.id.item_see_more_txt);
						// Only the text view inside the "see more" row is clickable, and it is
						// given the section's kind.
						item_see_more_txt.setOnClickListener(new SeeMoreClickListener(overallSituation.getKind()));
						holder.contentLayout.addView(v);
					} else {
						// With one or two users, every entry gets a row, and the divider of each
						// row is set explicitly.
						for (int i = 0; i < userList.size(); i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_user_item, null);
							ImageView item_user_img = (ImageView) rv.findViewById(R.id.item_user_item_img);
							TextView item_username_txt = (TextView) rv.findViewById(R.id.item_username_item_txt);
							TextView item_pro_txt = (TextView) rv.findViewById(R.id.item_pro_item_txt);
							View item_user_view = (View) rv.findViewById(R.id.item_user_view);

							String headurl = userList.get(i).getUserHeadUrl();
							// Same relative-to-absolute rule as in the two-row branch above:
							// anything not starting with "http:" or "https:" gets the media base
							// prepended.
							if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http:") && !headurl.startsWith("https:")) {
								headurl = NetConfig.GET_URL_BASC_MEDIA + headurl;
							}
							ImageLoader.getInstance().load(fragment, headurl, item_user_img);
							item_username_txt.setText(userList.get(i).getUserName() + "");
							if (userList.get(i).getFrameOfMind() != null && userList.get(i).getFrameOfMind().length() > 0) {
								item_pro_txt.setText(userList.get(i).getFrameOfMind() + "");
							} else if (userList.get(i).getSex() == 1) {
								item_pro_txt.setText("他太懒了，还没更新自己的状态！");
							} else {
								item_pro_txt.setText("她太懒了，还没更新自己的状态！");
							}
							// The last row's divider is made transparent so no line sits under the
							// final entry. For example, with two users, row 0 gets the line color
							// and row 1 is transparent.
							if (i == userList.size() - 1) {
								item_user_view.setBackgroundColor(Color.TRANSPARENT);
							} else {
								item_user_view.setBackgroundColor(fragment.getContext().getResources().getColor(R.color.myinfo_line_tx_color));
							}
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
					}
				}
			} else if (overallSituation.getKind() == 2) {
				// Kind 2 is the master ranking; entries are TotalRank objects, and clicks use
				// their app user id.
				holder.typeText.setText("大师排行");
				rankList = GsonSingleton.getInstance().fromJson(overallSituation.getJson(), new TypeToken<List<TotalRank>>() {
				}.getType());
				if (rankList != null && rankList.size() > 0) {
					if (rankList.size() > 2) {
						for (int i = 0; i < 2; i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext())
									.inflate(R.layout.item_rank_item, null);
							ImageView item_rank_img = (ImageView) rv.findViewById(R.id.item_rank_item_img);
							TextView item_rankname_txt = (TextView) rv.findViewById(R.id.item_rankname_item_txt);
							TextView item_rankpro_txt = (TextView) rv.findViewById(R.id.item_rankpro_item_txt);
							TiltTextView item_no_txt = (TiltTextView) rv.findViewById(R.id.item_no_item_txt);
							String headurl = rankList.get(i).getUserHeadUrl();
							if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http:") && !headurl.startsWith("https:")) {
								headurl = NetConfig.GET_URL_BASC_MEDIA + headurl;
							}
							ImageLoader.getInstance().load(fragment, headurl, item_rank_img);
							// The ranking rows show getFirstname, not a user name field; a null
							// value shows as "null".
							item_rankname_txt.setText(rankList.get(i).getFirstname() + "");
							if (rankList.get(i).getFrameOfMind() != null && rankList.get(i).getFrameOfMind().length() > 0) {
								item_rankpro_txt.setText(rankList.get(i).getFrameOfMind());
							} else {
								// A missing or empty status falls back to a string resource rather
								// than inline text.
								item_rankpro_txt.setText(R.string.master_unupdated_sign);
							}
							// Rank labels come from list order, so index 0 shows "NO.1" and index
							// 1 shows "NO.2"; no rank value from the data is used.
							item_no_txt.setText("NO." + (i + 1));
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
						View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_see_more, null);
						TextView item_see_more_txt = (TextView) v.findViewById(R.id.item_see_more_txt);
						item_see_more_txt.setOnClickListener(new SeeMoreClickListener(overallSituation.getKind()));
						holder.contentLayout.addView(v);
					} else {
						for (int i = 0; i < rankList.size(); i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext())
									.inflate(R.layout.item_rank_item, null);
							ImageView item_rank_img = (ImageView) rv.findViewById(R.id.item_rank_item_img);
							TextView item_rankname_txt = (TextView) rv.findViewById(R.id.item_rankname_item_txt);
							TextView item_rankpro_txt = (TextView) rv.findViewById(R.id.item_rankpro_item_txt);
							TiltTextView item_no_txt = (TiltTextView) rv.findViewById(R.id.item_no_item_txt);
							View item_rank_view = (View) rv.findViewById(R.id.item_rank_view);
							String headurl = rankList.get(i).getUserHeadUrl();
							if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http:") && !headurl.startsWith("https:")) {
								headurl = NetConfig.GET_URL_BASC_MEDIA + headurl;
							}
							ImageLoader.getInstance().load(fragment, headurl, item_rank_img);
							item_rankname_txt.setText(rankList.get(i).getFirstname() + "");

							if (rankList.get(i).getFrameOfMind() != null && rankList.get(i).getFrameOfMind().length() > 0) {
								item_rankpro_txt.setText(rankList.get(i).getFrameOfMind());
							} else {
								item_rankpro_txt.setText(R.string.master_unupdated_sign);
							}
							item_no_txt.setText("NO." + (i + 1));
							// Same last-row divider rule as in the user section.
							if (i == rankList.size() - 1) {
								item_rank_view.setBackgroundColor(Color.TRANSPARENT);
							} else {
								item_rank_view.setBackgroundColor(fragment.getContext().getResources().getColor(R.color.myinfo_line_tx_color));
							}
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
					}
				}
			} else if (overallSituation.getKind() == 3) {
				// Kind 3 is news items, parsed as SmAskQuestionJson; a row shows the photo and the
				// title.
				holder.typeText.setText("资        讯");
				informationList = GsonSingleton.getInstance().fromJson(overallSituation.getJson(), new TypeToken<List<SmAskQuestionJson>>() {
				}.getType());
				if (informationList != null && informationList.size() > 0) {
					if (informationList.size() > 2) {
						for (int i = 0; i < 2; i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_information_item, null);
							ImageView item_information_img = (ImageView) rv.findViewById(R.id.item_information_item_img);
							TextView item_title_txt = (TextView) rv.findViewById(R.id.item_title_item_txt);
							// This status image view is looked up but never set during binding, so
							// it keeps whatever the layout gives it.
							ImageView item_status_img = (ImageView) rv.findViewById(R.id.item_status_item_img);

							String photoUrl = informationList.get(i).getPhotoUrl();
							// In this section only the "http:" prefix marks a photo URL as
							// absolute, and every other non-empty value gets the media base
							// prepended.
							if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http:")) {
								photoUrl = NetConfig.GET_URL_BASC_MEDIA + photoUrl;
							}
							ImageLoader.getInstance().load(fragment, photoUrl, item_information_img);
							item_title_txt.setText(informationList.get(i).getAskTitle() + "");
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
						View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_see_more, null);
						TextView item_see_more_txt = (TextView) v.findViewById(R.id.item_see_more_txt);
						item_see_more_txt.setOnClickListener(new SeeMoreClickListener(overallSituation.getKind()));
						holder.contentLayout.addView(v);
					} else {
						for (int i = 0; i < informationList.size(); i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_information_item, null);
							ImageView item_information_img = (ImageView) rv.findViewById(R.id.item_information_item_img);
							TextView item_title_txt = (TextView) rv.findViewById(R.id.item_title_item_txt);
							ImageView item_status_img = (ImageView) rv.findViewById(R.id.item_status_item_img);
							View item_information_view = (View) rv.findViewById(R.id.item_information_view);

							String photoUrl = informationList.get(i).getPhotoUrl();
							if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http:")) {
								photoUrl = NetConfig.GET_URL_BASC_MEDIA + photoUrl;
							}
							ImageLoader.getInstance().load(fragment, photoUrl, item_information_img);
							item_title_txt.setText(informationList.get(i).getAskTitle() + "");
							if (i == informationList.size() - 1) {
								item_information_view.setBackgroundColor(Color.TRANSPARENT);
							} else {
								// The color comes from the fragment's own resources here; the user
								// and rank sections go through the fragment's context instead.
								item_information_view.setBackgroundColor(fragment.getResources().getColor(R.color.myinfo_line_tx_color));
							}

							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
					}
				}
			} else if (overallSituation.getKind() == 4) {
				// Kind 4 is self-tests, also parsed as SmAskQuestionJson; clicks pass the question
				// id as an int.
				holder.typeText.setText("自        测");
				selfTestList = GsonSingleton.getInstance().fromJson(overallSituation.getJson(), new TypeToken<List<SmAskQuestionJson>>() {
				}.getType());
				if (selfTestList != null && selfTestList.size() > 0) {
					if (selfTestList.size() > 2) {
						for (int i = 0; i < 2; i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_self_item, null);
							ImageView item_self_img = (ImageView) rv.findViewById(R.id.item_self_item_img);
							TextView item_type_txt = (TextView) rv.findViewById(R.id.item_type_item_txt);
							TextView item_selftitle_txt = (TextView) rv.findViewById(R.id.item_selftitle_item_txt);
							SmAskQuestionJson selfTest = selfTestList.get(i);
							// A null entry returns from the whole bind method. Rows already added
							// stay in place, later entries and the "see more" row are skipped, and
							// the bottom view visibility is left unchanged.
							if (selfTest == null) {
								return;
							}
							String photoUrl = selfTest.getPhotoUrl();
							// Photo URLs use the same "http:"-only prefix check as the news
							// section.
							if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http:")) {
								photoUrl = NetConfig.GET_URL_BASC_MEDIA + photoUrl;
							}
							ImageLoader.getInstance().load(fragment, photoUrl, item_self_img);
							// When the type name is null, the type text view is not set and keeps
							// its layout default.
							if (selfTest.getTypeName() != null) {
								item_type_txt.setText("【" + selfTestList.get(i).getTypeName() + "】");
							}
							if (selfTest.getAskTitle() != null) {
								// The title is shown from just after its first "】". For example,
								// "【Love】Who are you" shows "Who are you". A title without "】"
								// gives indexOf -1, so the substring starts at 0 and the full
								// title shows.
								item_selftitle_txt.setText((selfTestList.get(i).getAskTitle()).substring(selfTestList.get(i).getAskTitle().indexOf("】") + 1) + "");
							}
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
						View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_see_more, null);
						TextView item_see_more_txt = (TextView) v.findViewById(R.id.item_see_more_txt);
						item_see_more_txt.setOnClickListener(new SeeMoreClickListener(overallSituation.getKind()));
						holder.contentLayout.addView(v);
					} else {
						for (int i = 0; i < selfTestList.size(); i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_self_item, null);
							ImageView item_self_img = (ImageView) rv.findViewById(R.id.item_self_item_img);
							TextView item_type_txt = (TextView) rv.findViewById(R.id.item_type_item_txt);
							TextView item_selftitle_txt = (TextView) rv.findViewById(R.id.item_selftitle_item_txt);
							View item_self_view = (View) rv.findViewById(R.id.item_self_view);
							SmAskQuestionJson selfTest = selfTestList.get(i);
							// Same early return as in the two-row branch; with one or two entries
							// it skips all remaining rows and the bottom view step.
							if (selfTest == null) {
								return;
							}
							String photoUrl = selfTest.getPhotoUrl();
							if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http:")) {
								photoUrl = NetConfig.GET_URL_BASC_MEDIA + photoUrl;
							}
							ImageLoader.getInstance().load(fragment, photoUrl, item_self_img);
							if (selfTest.getTypeName() != null) {
								item_type_txt.setText("【" + selfTestList.get(i).getTypeName() + "】");
							}
							if (selfTest.getAskTitle() != null) {
								item_selftitle_txt.setText((selfTestList.get(i).getAskTitle()).substring(selfTestList.get(i).getAskTitle().indexOf("】") + 1) + "");
							}
							// Same last-row divider rule as in the other sections.
							if (i == selfTestList.size() - 1) {
								item_self_view.setBackgroundColor(Color.TRANSPARENT);
							} else {
								item_self_view.setBackgroundColor(fragment.getResources().getColor(R.color.myinfo_line_tx_color));
							}
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
					}
				}
			} else if (overallSituation.getKind() == 5) {
				// Kind 5 is reward questions; a row shows the asker name, the reward points and
				// the question description.
				holder.typeText.setText("悬赏提问");
				offerList = GsonSingleton.getInstance().fromJson(overallSituation.getJson(), new TypeToken<List<SmAskQuestionJson>>() {
				}.getType());
				if (offerList != null && offerList.size() > 0) {
					if (offerList.size() > 2) {
						for (int i = 0; i < 2; i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_offer_item, null);
							ImageView item_offer_img = (ImageView) rv.findViewById(R.id.item_offer_item_img);
							TextView item_question_name_txt = (TextView) rv.findViewById(R.id.item_question_name_txt);
							TextView item_offer_txt = (TextView) rv.findViewById(R.id.item_golds_item_txt);
							TextView item_question_content_txt = (TextView) rv.findViewById(R.id.item_question_content_txt);
							// A null photo URL, or one containing the default question image path,
							// shows the bundled placeholder drawable instead of loading from the
							// network.
							if (offerList.get(i).getPhotoUrl() == null ? true : offerList.get(i).getPhotoUrl().contains("default/questionDefault.jpg")) {
								item_offer_img.setImageResource(R.drawable.ic_askques_default_image);
							} else {
								String headurl;
								// Here the check is the bare "http" prefix, which matches both
								// "http:" and "https:" URLs.
								if (offerList.get(i).getPhotoUrl().startsWith("http")) {
									headurl = offerList.get(i).getPhotoUrl();
								} else {
									headurl = NetConfig.GET_URL_BASC_MEDIA + offerList.get(i).getPhotoUrl();
								}
								ImageLoader.getInstance().load(fragment, headurl, item_offer_img);
							}
							item_question_name_txt.setText(offerList.get(i).getUserName() + "");
							// The reward label is "赏:" followed by the pay point value, for
							// example "赏:20".
							item_offer_txt.setText("赏:" + offerList.get(i).getPayPoint());
							item_question_content_txt.setText(offerList.get(i).getQueDes() + "");
							// The click opens the question detail with the whole SmAskQuestionJson
							// object read from offerList at click time.
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
						View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_see_more, null);
						TextView item_see_more_txt = (TextView) v.findViewById(R.id.item_see_more_txt);
						item_see_more_txt.setOnClickListener(new SeeMoreClickListener(overallSituation.getKind()));
						holder.contentLayout.addView(v);
					} else {
						for (int i = 0; i < offerList.size(); i++) {
							RelativeLayout rv = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_offer_item, null);
							ImageView item_offer_img = (ImageView) rv.findViewById(R.id.item_offer_item_img);
							TextView item_question_name_txt = (TextView) rv.findViewById(R.id.item_question_name_txt);
							TextView item_offer_txt = (TextView) rv.findViewById(R.id.item_golds_item_txt);
							TextView item_question_content_txt = (TextView) rv.findViewById(R.id.item_question_content_txt);
							View item_offer_view = (View) rv.findViewById(R.id.item_offer_view);
							// Same placeholder rule as the two-row branch: a null URL or the
							// default question image path shows the bundled drawable.
							if (offerList.get(i).getPhotoUrl() == null ? true : offerList.get(i).getPhotoUrl().contains("default/questionDefault.jpg")) {
								item_offer_img.setImageResource(R.drawable.ic_askques_default_image);
							} else {
								String headurl;
								if (offerList.get(i).getPhotoUrl().startsWith("http")) {
									headurl = offerList.get(i).getPhotoUrl();
								} else {
									headurl = NetConfig.GET_URL_BASC_MEDIA + offerList.get(i).getPhotoUrl();
								}
								ImageLoader.getInstance().load(fragment, headurl, item_offer_img);
							}
							item_question_name_txt.setText(offerList.get(i).getUserName() + "");
							item_offer_txt.setText("赏:" + offerList.get(i).getPayPoint());
							item_question_content_txt.setText(offerList.get(i).getQueDes() + "");
							// Same last-row divider rule as in the other sections.
							if (i == offerList.size() - 1) {
								item_offer_view.setBackgroundColor(Color.TRANSPARENT);
							} else {
								item_offer_view.setBackgroundColor(fragment.getResources().getColor(R.color.myinfo_line_tx_color));
							}
							rv.setOnClickListener(new ItemClickListener(fragment.getContext(),overallSituation.getKind(), i));
							holder.contentLayout.addView(rv);
						}
					}
				}
			}
		}
		// The bottom view is visible only at the adapter's last position. For example, with four
		// items, only position 3 shows it, and recycled holders at other positions get GONE again.
		if (position == this.getItemCount() - 1) {
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the detail screen for one entry of a section. The list field for its kind is read at
	 * click time, so the stored index is only meaningful against the most recently parsed list of
	 * that kind.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private int position;
		private int kind;
		private Context context;

		/**
		 * The context passed in comes from the fragment during binding and is used later to start
		 * activities.
		 */
		public ItemClickListener(Context context,int kind, int position) {
			this.kind = kind;
			this.position = position;
			this.context=context;
		}

		@Override
		public void onClick(View v) {
			// Kinds 1 and 2 both open the user info screen; they differ only in taking getUserId
			// from a user or getAppuserId from a rank entry.
			if (kind == 1) {
				ActivityRouter.startUserInfoActivity(context, userList.get(position).getUserId());
			} else if (kind == 2) {
				ActivityRouter.startUserInfoActivity(context, rankList.get(position).getAppuserId());
			} else if (kind == 3) {
				// The news screen gets the question id in a Bundle stored under the "sm_bundle"
				// extra, with the key "smAskQuestionId".
				Intent intent=new Intent(context, InformationActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("smAskQuestionId", informationList.get(position).getSmAskQuestionId());
				intent.putExtra("sm_bundle",bundle);
				context.startActivity(intent);
			} else if (kind == 4) {
				// The self-test screen gets the same id under the key "stId" as an int, also
				// inside "sm_bundle".
				Intent intent=new Intent(context, FunTestDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("stId",selfTestList.get(position).getSmAskQuestionId());
				intent.putExtra("sm_bundle",bundle);
				context.startActivity(intent);
			} else if (kind == 5) {
				SmAskQuestionJson askQuestionJson = offerList.get(position);
				Intent intent = new Intent(context, QuestionDetailActivity.class);
				Bundle bundle = new Bundle();
				// The reward question screen gets the whole object, put with putSerializable,
				// under "SmAskQuestionJson" in "sm_bundle".
				bundle.putSerializable("SmAskQuestionJson", askQuestionJson);
				intent.putExtra("sm_bundle", bundle);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 查看更多监听
	 */
	private class SeeMoreClickListener implements View.OnClickListener {
		/**
		 * Despite its name, this field holds the section kind (1 to 5), not a list position.
		 */
		private int position;

		/**
		 * The constructor is private, but the enclosing adapter can still call it because this is
		 * a nested class.
		 */
		private SeeMoreClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The kind is forwarded only when the host activity is a SearchActivity; under any
			// other activity, or when the fragment is detached and getActivity returns null, the
			// click does nothing.
			if (fragment.getActivity() instanceof SearchActivity) {
				((SearchActivity) fragment.getActivity()).onResearch(position);
			}
		}
	}
	/**
	 * 条目视图
	 */
	private class OverallViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The type layout is looked up but never changed during binding; only the title text, the
		 * content rows and the bottom view change per item.
		 */
		LinearLayout typeLayout, contentLayout;
		TextView typeText;
		View bottomView;

		/**
		 * The view IDs come from the item_overallsituation_result layout, so every view the
		 * binding code touches must exist in it.
		 */
		public OverallViewHolder(View view) {
			super(view);
			typeLayout = (LinearLayout) view.findViewById(R.id.overall_type_linear);
			typeText = (TextView) view.findViewById(R.id.overall_type_txt);
			contentLayout = (LinearLayout) view.findViewById(R.id.public_infos_linear);
			// The bottom view's visibility is reset on every bind, because holders move between
			// last and non-last positions.
			bottomView = view.findViewById(R.id.bottom_view);
		}
	}
}

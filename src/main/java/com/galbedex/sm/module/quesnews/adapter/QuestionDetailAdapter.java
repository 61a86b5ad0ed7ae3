/*
 * Binds a question detail screen in a RecyclerView: one header row shows the question, and one row
 * per reply shows its avatar, up-vote box, text or voice content, action buttons and a nested
 * sub-reply list. The constructor inflates and registers the header. setAskQuestion must then
 * supply the question, because the header binder does nothing while it is null. isQuestionHidden
 * and isReplyHidden decide privacy from the question's hide flag and the viewer's id and appraise
 * type, and hidden text is covered with blurred images. Clicks go through ReplyClickListener to
 * ActivityRouter, the host's ReplyActionListener, the shared ReplyPopupWindow, or a sub-reply
 * activity started for result.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.ToastUtils;
import com.galbedex.base.util.record.AudioPlayManager;
import com.galbedex.base.util.record.AudioRecordDataManager;
import com.galbedex.base.util.record.IAudioPlayListener;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.PhotosRvAdapter;
import com.galbedex.base.views.widget.reply.ReplyPopupWindow;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.Qince;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.ques.QuesSubReplyActivity;
import com.galbedex.sm.module.quesnews.ques.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The adapter's data is the list of replies. Item binders use their position directly as an index
 * into getData(), and the single header sits before that list at adapter position 0.
 */
@SuppressWarnings("unchecked")
public class QuestionDetailAdapter extends BaseRVAdapter<SmAskReplyJson> {
	/**
	 * Used for inflating, reading resources, routing to other screens and starting the sub-reply
	 * screen for result.
	 */
	private RxAppCompatActivity activity;
	private LayoutInflater inflater;
	private Drawable upVoteDrawable;
	/**
	 * A null value means nobody is logged in. Up-vote and reply clicks then route to login, and
	 * the privacy checks treat the viewer as having no rights.
	 */
	private UserSystem userSystem;
	/**
	 * This stays null until setAskQuestion is called. isReplyHidden reads it without a null check,
	 * so the question must be set before reply rows are bound.
	 */
	private SmAskQuestionJson askQuestion;
	private ReplyActionListener actionListener;
	/**
	 * Kept so that later header binds reuse the grid adapter already attached to the photo
	 * RecyclerView rather than replacing it.
	 */
	private PhotoGridAdapter photoAdapter;
	/**
	 * Created at most once, so rebinding the header never stacks a second spacing decoration on
	 * the photo grid.
	 */
	private RecyclerViewItemDecoration itemDecoration;
	/**
	 * Shared with every SubReplyAdapter. While it is null, the reply button on a row does nothing
	 * for a logged-in user.
	 */
	private ReplyPopupWindow replyPopup;
	private List<ImageView> headImageViews = new ArrayList<>();
	/**
	 * For a hidden reply, one of these five images is picked at random to stand in for its text.
	 */
	private int[] blurDrawableIds = { R.drawable.image_text_blur1, R.drawable.image_text_blur2,
			R.drawable.image_text_blur3, R.drawable.image_text_blur4, R.drawable.image_text_blur5 };

	/**
	 * The constructor loads the up-vote drawable, inflates the header and registers it as the
	 * first row.
	 */
	public QuestionDetailAdapter(RxAppCompatActivity activity, UserSystem userSystem) {
		this.activity = activity;
		this.userSystem = userSystem;
		this.inflater = LayoutInflater.from(activity);
		// The bounds are square and use the intrinsic height for both sides. For example, a height
		// of 48 gives the bounds 0,0,48,48.
		upVoteDrawable = ContextCompat.getDrawable(activity, R.drawable.selector_information_detail_comment_up_vote_btn_tag);
		int h = upVoteDrawable.getIntrinsicHeight();
		upVoteDrawable.setBounds(0, 0, h, h);
		 // The decor view is passed only so the layout params can be resolved, and attachToRoot is
		 // false so nothing is attached. addHeader then places the view at position 0, which
		 // setAskQuestion relies on when it calls notifyItemChanged(0).
		 View headerView =
		 inflater.inflate(R.layout.layout_question_detail_recycler_header_view_2,
		 (ViewGroup) activity.getWindow().getDecorView(), false);
		 addHeader(headerView, new SparseArrayViewHolder(headerView));
	}

	/**
	 * Only the header is rebound. Reply rows already on screen keep their owner tag, accept
	 * buttons and privacy state until they are rebound themselves.
	 */
	public void setAskQuestion(SmAskQuestionJson askQuestion) {
		this.askQuestion = askQuestion;
		notifyItemChanged(0);
	}

	public void setActionListener(ReplyActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Every reply row uses the same layout whatever viewType is. SparseArrayViewHolder looks its
	 * child views up by id.
	 */
	@SuppressLint("SetTextI18n") @Override protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
			int viewType) {
		View view = inflater.inflate(R.layout.item_question_detail_comment, parent, false);
		return new SparseArrayViewHolder(view);
	}

	/**
	 * If no question has been set, the header keeps its layout defaults and no listeners are
	 * attached.
	 */
	@SuppressLint("SetTextI18n") @Override protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int position) { // 头部ViewHolder

		if (askQuestion != null) {
			SparseArrayViewHolder headHolder = (SparseArrayViewHolder) holder;
			//头像
			String userHeadUrl = askQuestion.getUserHeadUrl();
			ImageLoader.getInstance().loadCircle(activity, HttpStringUtil.getImageRealUrl(userHeadUrl),
					(ImageView) headHolder.getView(R.id.sriv_avatar),
					R.drawable.icon_head_circle_default);
			// The avatar opens the web page when the question carries a URL, and the user info
			// screen otherwise. Both receive the asker's id.
			headHolder.getView(R.id.sriv_avatar).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (!TextUtils.isEmpty(askQuestion.getUrl())) {
						ActivityRouter.startMasterWebActivity(activity, askQuestion.getUrl(),
								askQuestion.getAppuserId());
					} else {
						ActivityRouter.startUserInfoActivity(activity, askQuestion.getAppuserId());
					}
				}
			});
			//用户名
			String userName = askQuestion.getUserName();
			userName = TextUtils.isEmpty(userName) ? "未命名" : userName;
			//积分
			int payPoint = askQuestion.getPayPoint();
			//提问时间
			headHolder.setText(R.id.tv_ask_date, askQuestion.getAskTime() + "");
			//用户名
			TextView askUserNameView = (TextView) headHolder.getView(R.id.tv_ask_user_name);
			askUserNameView.setText(userName);
			TextView typeView = (TextView) headHolder.getView(R.id.tv_type);
			//积分
			TextView payPointView = (TextView) headHolder.getView(R.id.tv_pay_point);
			payPointView.setText(String.valueOf(payPoint));
			// Type 1 turns the type label, the points and the user name red and uses the VIP
			// icons. Any other type turns the type label and the points orange and uses the plain
			// icons.
			if (askQuestion.getAskTypeId() == 1) {
				if (typeView != null) {
					typeView.setText(askQuestion.getSmAskType());
					typeView.setTextColor(ScreenUtils.
							getColorFromRes(activity, R.color.text_ef5050));
					Drawable drawable = ScreenUtils.getDrawable(activity,
							R.drawable.icon_question_type_vip);
					if (drawable != null) {
						// setCompoundDrawables draws with the bounds exactly as given, so the
						// intrinsic size has to be set first or the icon would have empty bounds.
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						typeView.setCompoundDrawables(drawable, null, null, null);
					}
				}
				//积分
				payPointView.setTextColor(ScreenUtils.getColorFromRes(activity, R.color.text_ef5050));
				Drawable drawable = ScreenUtils.getDrawable(activity, R.drawable.ic_question_detail_pay_point_vip);
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					payPointView.setCompoundDrawables(drawable, null, null, null);
				}
				//用户名
				askUserNameView.setTextColor(ScreenUtils.getColorFromRes(activity, R.color.text_ef5050));
			} else {
				if (typeView != null) {
					typeView.setText(askQuestion.getSmAskType());
					typeView.setTextColor(ScreenUtils.
							getColorFromRes(activity, R.color.color_ff8901));
					Drawable drawable = ScreenUtils.getDrawable(activity,
							R.drawable.icon_question_type);
					if (drawable != null) {
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						typeView.setCompoundDrawables(drawable, null, null, null);
					}
				}
				//积分
				payPointView.setTextColor(ScreenUtils.getColorFromRes(activity, R.color.color_ff8901));
				Drawable drawable = ScreenUtils.getDrawable(activity, R.drawable.ic_question_detail_pay_point_2);
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					payPointView.setCompoundDrawables(drawable, null, null, null);
				}
			}
			//被提问着信息
			StringBuilder sb = new StringBuilder();
			String askUserName = askQuestion.getAskUserName();
			askUserName = TextUtils.isEmpty(askUserName) ? "匿名" : askUserName;
			String format = activity.getResources().getString(R.string.be_asked_user_name);
			String askName = String.format(format, askUserName);
			sb.append(askName).append("\n");

			String askUserSex = askQuestion.getAskUserSex();

			// "1" or the male character maps to the male label. Any other value, including null or
			// empty, shows the female label.
			askUserSex = "1".equals(askUserSex) || "男".equals(askUserSex) ? "男" : "女";
			format = activity.getResources().getString(R.string.be_asked_user_gender);
			String askUserSexInfo = String.format(format, askUserSex);
			sb.append(askUserSexInfo).append("\n");

			String askUserRq = askQuestion.getAskUserRq();
			format = activity.getResources().getString(R.string.be_asked_user_birth_date);
			String askUserBirthDate = String.format(format, askUserRq);
			sb.append(askUserBirthDate).append("\n");

			String city = askQuestion.getCity();
			city = TextUtils.isEmpty(city) ? "无" : city;
			format = activity.getResources().getString(R.string.be_asked_user_birth_place);
			String askUserBirthPlace = String.format(format, city);
			sb.append(askUserBirthPlace);
			headHolder.setText(R.id.tv_be_user_data, sb.toString());
			//状态
			Short status = askQuestion.getStatus() != null ? askQuestion.getStatus() : 0;
			short reCmd = status;
			if (reCmd == 2) {
				headHolder.getView(R.id.iv_accepted).setVisibility(View.VISIBLE);
			}
			// This collects the visible mention text, each name followed by a space. It becomes
			// the prefix of the description, and its length sets the span.
			String atUserIds = "";
			//@用户
			String joinUsers = askQuestion.getJoinUsers();
			if (!TextUtils.isEmpty(joinUsers)) {
				// joinUsers holds entries of the form name=id separated by '#'. For example,
				// "Ann=12#Bo=7" adds the views "Ann " tagged "12" and "Bo " tagged "7", and builds
				// the prefix "Ann Bo ". Every entry must contain '=', or reading ids[1] throws
				// ArrayIndexOutOfBoundsException.
				String[] atUsers = joinUsers.split("#");
				LinearLayout atUsersLayout = (LinearLayout) headHolder.getView(R.id.ll_at_users);
				// The mention views are cleared first so that rebinding the header does not add a
				// second set.
				atUsersLayout.removeAllViews();
				for (String atUser : atUsers) {
					String[] ids = atUser.split("=", -1);
					TextView atUserView = new TextView(activity);
					atUserView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					//设置内容
					atUserView.setTextColor(Color.parseColor("#4b7cd8"));
					atUserView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					atUserView.setText(ids[0] + " ");
					atUserIds += atUserView.getText().toString();
					atUserView.setTag(ids[1]);
					atUsersLayout.addView(atUserView);
				}
			}
			//咨询描述
			String queDes = askQuestion.getQueDes();
			queDes = TextUtils.isEmpty(queDes) ? "诚心求解" : queDes;
			// The description is trimmed, or replaced by a fixed placeholder when empty. The span
			// styles only the mention prefix; with the prefix "Ann Bo " it covers characters 0 to
			// 7.
			SpannableString spannableString = new SpannableString(atUserIds + queDes.trim());
			spannableString.setSpan(new TextAppearanceSpan(activity, R.style.QuestionDetailAtUserTextStyle), 0,
					atUserIds.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) headHolder.getView(R.id.tv_que_des)).setText(spannableString, TextView.BufferType.SPANNABLE);
			//图片
			String[] photoUrls;
			// photoUrls is a '#'-separated list. When it is empty, the single photoUrl becomes a
			// one-element array. If the first entry is the default question image path, the grid
			// is hidden.
			String urls = askQuestion.getPhotoUrls();
			if (TextUtils.isEmpty(urls)) {
				String photoUrl = askQuestion.getPhotoUrl();
				photoUrls = new String[] { photoUrl };
			} else {
				photoUrls = urls.split("#");
			}
			RecyclerView photosView = (RecyclerView) headHolder.getView(R.id.rv_photos);
			if (photoUrls.length > 0 && !"default/questionDefault.jpg".equals(photoUrls[0])) {
				// The grid adapter is created only on the first bind. Its blur flag comes from
				// isQuestionHidden at that moment, and later binds only replace its URLs.
				photoAdapter = (PhotoGridAdapter) photosView.getAdapter();
				if (photoAdapter == null) {
					photoAdapter = new PhotoGridAdapter(isQuestionHidden());
					photosView.setLayoutManager(new GridLayoutManager(activity, 3));
					RecyclerViewItemDecoration itemDecoration = this.itemDecoration;
					if (itemDecoration == null) {
						// The grid has 3 columns, and its spacing decoration is created and added
						// only while the field is still null.
						this.itemDecoration = itemDecoration = new RecyclerViewItemDecoration(activity, 2, 0, 10);
						photosView.addItemDecoration(itemDecoration);
					}
					photosView.setAdapter(photoAdapter);
				}
				// setUrls also reallocates the adapter's image view array to the new length,
				// before the notify call triggers a rebind.
				photoAdapter.setUrls(photoUrls);
				photoAdapter.notifyDataSetChanged();
				photosView.setVisibility(View.VISIBLE);
			} else {
				photosView.setVisibility(View.GONE);
			}
			//评论数量
			int replyCount = askQuestion.getReplyCount() != null ? askQuestion.getReplyCount() : 0;
			((TextView) headHolder.getView(R.id.tv_comments)).setText(String.format(activity.getResources
					().getString(R.string.comments_count), replyCount));
			//浏览次数
			int lookCount = askQuestion.getLookCount() != null ? askQuestion.getLookCount() : 0;
			((TextView) headHolder.getView(R.id.tv_views)).setText(String.format(activity.getResources
					().getString(R.string.view_count), lookCount));
			//设置隐私
			bindPrivacy(headHolder);
		}
	}

	/**
	 * When the question is hidden, the two text views become INVISIBLE rather than GONE, so they
	 * keep their layout space. A blurred bitmap of each text view is then drawn into its overlay
	 * image view.
	 */
	private void bindPrivacy(SparseArrayViewHolder holder) {
		TextView tvUserData = (TextView) holder.getView(R.id.tv_be_user_data);
		TextView tvQueDes = (TextView) holder.getView(R.id.tv_que_des);
		ImageView privacySignIv = (ImageView) holder.getView(R.id.privacy_sign_iv);
		ImageView privacyDataIv = (ImageView) holder.getView(R.id.iv_privacy_data);
		ImageView privacyContentIv = (ImageView) holder.getView(R.id.iv_privacy_content);
		if (isQuestionHidden()) {
			tvUserData.setVisibility(View.INVISIBLE);
			tvQueDes.setVisibility(View.INVISIBLE);
			privacySignIv.setVisibility(View.VISIBLE);

			// A blur is generated only while the overlay has no drawable. Later rebinds keep the
			// first blurred image, even if the question text has changed.
			if (privacyDataIv.getDrawable() == null) {
				// The 10 ms delay lets the view finish laying out its text before BitmapUtil
				// renders it. The question's title is passed along.
				tvUserData.postDelayed(new Runnable() {
					@Override public void run() {
						BitmapUtil.converViewToBlurBitmap(tvUserData,
								privacyDataIv, askQuestion.getAskTitle());
					}
				}, 10);
			}
			if (privacyContentIv.getDrawable() == null) {
				tvQueDes.postDelayed(new Runnable() {
					@Override public void run() {
						BitmapUtil.converViewToBlurBitmap(tvQueDes,
								privacyContentIv, askQuestion.getAskTitle());
					}
				}, 10);
			}
		} else {
			// When the question is visible, the text views and the sign are reset. The overlay
			// images are left unchanged here.
			tvUserData.setVisibility(View.VISIBLE);
			tvQueDes.setVisibility(View.VISIBLE);
			privacySignIv.setVisibility(View.GONE);
		}
	}

	@Override protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {
		SparseArrayViewHolder itemHolder = (SparseArrayViewHolder) holder;
		final SmAskReplyJson reply = getData().get(position);
		if (reply != null) {
			// This is computed once per bind and passed to either bindText or bindVoice, which
			// blur or block the content.
			boolean isReplyHidden = isReplyHidden(reply);
			//头像
			String userHeadUrl = reply.getUserHeadUrl();
			ImageLoader.getInstance().loadCircle(activity, HttpStringUtil.getImageRealUrl(userHeadUrl),
					(ImageView) itemHolder.getView(R.id.sriv_avatar),
					R.drawable.icon_head_circle_default);
			// Each visibility toggle sets both states explicitly, because recycled rows would
			// otherwise keep the badge or tag of an earlier reply.
			if (1 == reply.getIsAccept()) {
				itemHolder.getView(R.id.iv_being_adopted).setVisibility(View.VISIBLE);
			} else {
				itemHolder.getView(R.id.iv_being_adopted).setVisibility(View.GONE);
			}
			//用户名
			String userName = reply.getUserName();
			userName = TextUtils.isEmpty(userName) ? "未命名" : userName;
			((TextView) itemHolder.getView(R.id.tv_name)).setText(userName);
			//是否认证
			if (1 == reply.getUserKind()) {
				itemHolder.getView(R.id.iv_is_appraise).setVisibility(View.VISIBLE);
			} else {
				itemHolder.getView(R.id.iv_is_appraise).setVisibility(View.GONE);
			}

			//本人TAG
			//询问人的uid相同;
			if (askQuestion != null && askQuestion.getAppuserId() != null && reply.getAppuserId() != null &&
					askQuestion.getAppuserId().equals(reply.getAppuserId())) {
				itemHolder.getView(R.id.tv_user_tip).setVisibility(View.VISIBLE);
			} else {
				itemHolder.getView(R.id.tv_user_tip).setVisibility(View.GONE);
			}
			//楼层
			((TextView) itemHolder.getView(R.id.tv_floor)).setText((getHeadViewCount() + position) + "楼");
			//时间
			((TextView) itemHolder.getView(R.id.tv_time)).setText(reply.getReplyTime());
			//赞同数
			CheckBox zanBox = (CheckBox) itemHolder.getView(R.id.item_comment_zan);
			// The vote count is shown as the box text. The checked and enabled states are then
			// reset from isCz on every bind.
			zanBox.setText(reply.getCzCount() + "");
			//赞同、未赞同效果
			if (reply.getIsCz() == 1) {
				// A reply the viewer already voted for is shown checked and disabled, so a tap
				// cannot toggle it off.
				zanBox.setChecked(true);
				zanBox.setEnabled(false);
			} else {
				zanBox.setChecked(false);
				zanBox.setEnabled(true);
			}
			// CheckBox toggles itself before onClick, so a logged-out tap unchecks it again and
			// opens login. For a logged-in user, the listener receives the reply and its data
			// position, and the box stays disabled until the row is rebound. The toast for an
			// earlier vote does not stop that call.
			zanBox.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (userSystem == null) {
						zanBox.setChecked(false);
						ActivityRouter.goToLoginActivity(activity);
					} else {
						if (1 == reply.getIsCz()) {
							ToastUtils.show(activity, "已经称赞过");
						}
						if (actionListener != null) {
							actionListener.upVote(reply, position);
						}
						zanBox.setEnabled(false);
					}
				}
			});
			//咨询
            TextView chatView = (TextView) itemHolder.getView(R.id.item_rank_chat);
			// Comparing istest with 1 unboxes the Integer, so a null istest throws
			// NullPointerException. Only the value 1 shows the chat button.
			Integer istest = reply.getIstest();
			if (istest == 1) {
				chatView.setVisibility(View.VISIBLE);
				chatView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						startChat(reply);
					}
				});
			} else {
				chatView.setVisibility(View.GONE);
			}
			//回复数
			CheckBox replyBox = (CheckBox) itemHolder.getView(R.id.item_comment_reply);
			// The count shown is the size of the loaded sub-reply list, or 0 when that list is
			// null, not childcount. The box is made non-clickable and serves only as a display.
			replyBox.setText((reply.getSubAskReplyJsons() == null ? 0 : reply.getSubAskReplyJsons().size())
					+ "");
			replyBox.setClickable(false);
			//回答内容
			String replyDes = reply.getReplyDes();

			//回答语音与文字
			if (!TextUtils.isEmpty(reply.getVoiceUrl())) {
				replyDes = "";
			} else if (TextUtils.isEmpty(replyDes)) {
				replyDes = "无回复内容";
			}
			// replyDes ends up empty only when a voice URL exists, so this test chooses between
			// voice and text. A reply with both a voice URL and text shows voice, and a reply with
			// neither shows the placeholder text.
			if (!TextUtils.isEmpty(replyDes)) {
				itemHolder.getView(R.id.item_comment_voice_layout).setVisibility(View.GONE); // 语音不显示
				itemHolder.getView(R.id.item_comment_text_layout).setVisibility(View.VISIBLE);
				bindText(reply, itemHolder, replyDes, isReplyHidden);
			} else {
				itemHolder.getView(R.id.item_comment_voice_layout).setVisibility(View.VISIBLE); // 文字不显示
				itemHolder.getView(R.id.item_comment_text_layout).setVisibility(View.GONE);
				bindVoice(reply, itemHolder, isReplyHidden);
			}
			// A new ReplyClickListener is created on each bind, so it captures this row's current
			// position.
			bindActions(itemHolder, position);

			TextView askView = (TextView) itemHolder.getView(R.id.rb_ask);
			// This branch applies when the viewer is the asker. It unboxes the asker id, which
			// therefore must be non-null here. The accept button is shown unless the status is 2.
			// For other viewers, accept and reward are hidden.
			if (userSystem != null && this.askQuestion != null && userSystem.getUserId() == this.askQuestion
					.getAppuserId().intValue()) {

				if (this.askQuestion.getStatus() != null && this.askQuestion.getStatus() == 2) {
					// 已确认了回复
					itemHolder.getView(R.id.rb_accept).setEnabled(false);
					itemHolder.getView(R.id.rb_accept).setVisibility(View.GONE);

				} else {
					itemHolder.getView(R.id.rb_accept).setEnabled(true);
					itemHolder.getView(R.id.rb_accept).setVisibility(View.VISIBLE);
				}
				(itemHolder.getView(R.id.ll_my_ques)).setVisibility(View.VISIBLE);
			} else {
				itemHolder.getView(R.id.rb_accept).setVisibility(View.GONE);
				itemHolder.getView(R.id.rb_reward).setVisibility(View.GONE);
			}
			bindSubReplies(position, itemHolder, reply);
		}
	}

	/**
	 * Sub-replies are shown only when childcount is positive. At most the first 4 are displayed,
	 * and that list is cached on the reply, so later binds reuse it. For example, childcount 7
	 * shows 4 sub-replies and a "more" link for 3. The loaded list must hold at least
	 * min(childcount, 4) entries, or get(i) throws.
	 */
	private void bindSubReplies(int position, SparseArrayViewHolder itemHolder, SmAskReplyJson reply) {

		// 二级回复
		List<SmAskReplyJson> subAskReplyJsons = reply.getSubAskReplyJsons();
		int childCount = reply.getChildcount();
		if (childCount > 0) {
			itemHolder.getView(R.id.lv_sub_reply).setVisibility(View.VISIBLE);
			itemHolder.getView(R.id.tv_more_sub_reply).setVisibility(View.VISIBLE);

			List<SmAskReplyJson> displayList = reply.getDisplayedSubReplyJsons();
			if (displayList == null || displayList.size() <= 0) {
				displayList = new ArrayList<>();
				int showCountMax = 4;
				int showCount = childCount <= showCountMax ? childCount : showCountMax;
				for (int i = 0; i < showCount; i++) {
					displayList.add(i, subAskReplyJsons.get(i));
				}
				reply.setDisplayedSubReplyJsons(displayList);
			}
			// The question is given the current reply list, so the SubReplyAdapter built from it
			// sees the same data as this adapter.
			askQuestion.setSmAskReplyJsons(getData());

			// A fresh sub-adapter is built on each bind with this row's position, and it shares
			// the reply popup.
			SubReplyAdapter subReplyAdapter = new SubReplyAdapter(activity, askQuestion, userSystem, position);
			subReplyAdapter.setReplyController(replyPopup);
			subReplyAdapter.setReplies(displayList);

			RecyclerView subReplyLv = (RecyclerView) itemHolder.getView(R.id.lv_sub_reply);
			// The layout manager is replaced on each bind along with the adapter.
			subReplyLv.setLayoutManager(new LinearLayoutManager(activity));
			subReplyLv.setHasFixedSize(true);
			subReplyLv.setAdapter(subReplyAdapter);
			subReplyLv.setVisibility(View.VISIBLE);
			// This is the number of sub-replies not displayed inline. It is 0 or less when the
			// inline list already covers childcount.
			int moreCount = childCount - displayList.size();
			if (moreCount <= 0) {
				itemHolder.getView(R.id.tv_more_sub_reply).setVisibility(View.GONE);
			} else {
				String moreSubReply = activity.getResources().getString(R.string.information_detail_more_sub_replys);
				((TextView) itemHolder.getView(R.id.tv_more_sub_reply)).setText(String.format(moreSubReply,
						moreCount));
				itemHolder.getView(R.id.tv_more_sub_reply).setVisibility(View.VISIBLE);
			}
		} else {
			itemHolder.getView(R.id.lv_sub_reply).setVisibility(View.GONE);
			itemHolder.getView(R.id.tv_more_sub_reply).setVisibility(View.GONE);
		}
	}
	/**
	 * The record is loaded as soon as the row binds, before any tap. Playback later fetches it
	 * again through getAudioRecord with the same resolved URL.
	 */
	private void bindVoice(SmAskReplyJson entity, SparseArrayViewHolder itemHolder, final boolean isPrivate) {
		final String voiceUrl = entity.getVoiceUrl();
		AudioRecordDataManager.getInstance().loadRecord(activity, HttpStringUtil.getImageRealUrl(voiceUrl));
		//语音图标
		final TextView voiceAdminIcon = (TextView) itemHolder.getView(R.id.iv_content_voice);
		// The voice bubble widens by three tabs for each 10 seconds. For example, 27 seconds gives
		// 27 / 10 = 2 and nine tabs, and 50 seconds or more gives eighteen. Lengths under 10
		// seconds leave the text unchanged.
		int voiceLength = entity.getVoiceLength();
		int iconTextLength = voiceLength / 10;
		switch (iconTextLength) {
			case 0:

				break;
			case 1:
				voiceAdminIcon.setText("\t\t\t\t\t\t");
				break;
			case 2:
				voiceAdminIcon.setText("\t\t\t\t\t\t\t\t\t");
				break;
			case 3:
				voiceAdminIcon.setText("\t\t\t\t\t\t\t\t\t\t\t\t");
				break;
			case 4:
				voiceAdminIcon.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				break;
			default: //50秒及以上
				voiceAdminIcon.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

				break;
		}
		//语音动画图标
		final ImageView voiceAdminIcon1 = (ImageView) itemHolder.getView(R.id.iv_content_voice_admin);
		// Any animation left running on a recycled row is stopped before the row shows a new
		// reply.
		if (voiceAdminIcon1.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) voiceAdminIcon1.getDrawable()).stop();
		}
		//语音秒数
		((TextView) itemHolder.getView(R.id.iv_content_voice_duration)).setText(String.format(Locale.CHINESE, "%1d\"",
				entity.getVoiceLength()));

		//播放语音
		voiceAdminIcon.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// A private reply only shows a toast, and nothing is fetched or played.
				if (isPrivate) {
					SmToast.showToast(activity, "隐私回复，仅楼主和大师可收听");
				} else {
					// The record is fetched first, and playback starts only on success. The
					// animation starts in onStart only if the icon's drawable is an
					// AnimationDrawable, and stops on stop or completion.
					AudioRecordDataManager.getInstance()
							.getAudioRecord(activity, HttpStringUtil.getImageRealUrl(voiceUrl),
									new AudioRecordDataManager.OnAudioRecordCallback() {
										@Override public void onSuccess(Uri uri) {
											AudioPlayManager.getInstance().startPlay(activity, uri,
													new IAudioPlayListener() {
														// The animation is held per playback listener, so
														// stop and complete end the animation that this
														// playback started.
														AnimationDrawable animation;

														@Override public void onStart(Uri var) {
															Drawable drawable = voiceAdminIcon1.getDrawable();

															if (drawable instanceof AnimationDrawable) {
																animation = (AnimationDrawable) drawable;
																animation.start();
															}
														}

														@Override public void onStop(Uri var) {
															if (animation != null) {
																animation.stop();
															}
														}

														@Override public void onComplete(Uri var) {
															if (animation != null) {
																animation.stop();
															}
														}
													});
										}

										// A generic network message is shown unless the error is a
										// ReturnJsonCodeException, in which case its own message
										// is shown.
										@Override public void onFailed(Throwable throwable) {
											String message = "网络连接异常，请稍后重试";
											if (throwable instanceof ReturnJsonCodeException) {
												message = throwable.getMessage();
											}
											Toast.makeText(activity, message,
													Toast.LENGTH_SHORT).show();
										}
									});
				}
			}
		});
	}

	/**
	 * The text is passed through StringUtil.ToDBC and then ExpressionUtil.getExpressionString
	 * before display. The reply images and the privacy overlay are bound afterwards.
	 */
	private void bindText(final SmAskReplyJson entity, SparseArrayViewHolder itemHolder, String replyDes,
			final boolean isPrivate) {

		// 回复描述
		String toDBC = StringUtil.ToDBC(replyDes);
		SpannableString expressionString = ExpressionUtil.getExpressionString(activity, toDBC);
		TextView tvContent = (TextView) itemHolder.getView(R.id.tv_content);
		tvContent.setText(expressionString);

		// 回复图片
		final String imgUrl = entity.getImgUrl();
		RecyclerView imagesView = (RecyclerView) itemHolder.getView(R.id.gv_imgs);
		// The literal string "null" is treated the same as an empty value, and the image grid is
		// hidden.
		if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
			imagesView.setVisibility(View.GONE);
		} else {
			// A value made only of '#' characters splits to an empty array. In that case no
			// adapter is set, but the view is still made visible.
			String[] imgs = imgUrl.split("#");
			if (imgs.length > 0) {
				// isPrivate is passed to PhotosRvAdapter as its constructor flag.
				PhotosRvAdapter imgAdapter = new PhotosRvAdapter(activity, isPrivate);
				imgAdapter.setUrls(imgs);
				// A new adapter is attached on each bind; the layout manager and decoration are
				// set up once per view.
				if (imagesView.getLayoutManager() == null) {
					imagesView.setLayoutManager(new GridLayoutManager(activity, 3));
					imagesView.addItemDecoration(new RecyclerViewItemDecoration(activity, 2, 0, 10));
				}
				imagesView.setAdapter(imgAdapter);
			}
			imagesView.setVisibility(View.VISIBLE);
		}

		// 隐私评论
		final ImageView priText = (ImageView) itemHolder.getView(R.id.iv_content_privacy);
		// A hidden reply makes its text invisible and shows a blur image. The image is picked at
		// random only while the view has no drawable, so a recycled view keeps its first pick.
		if (isPrivate) {
			itemHolder.getView(R.id.tv_content).setVisibility(View.INVISIBLE);
			priText.setVisibility(View.VISIBLE);
			if (priText.getDrawable() == null) {
				int randomImgId = new Random().nextInt(blurDrawableIds.length);
				priText.setImageResource(blurDrawableIds[randomImgId]);
			}
		} else {
			itemHolder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
			priText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * One ReplyClickListener serves five views and tells them apart by id. A long press offers a
	 * single item that copies the current text of tv_content to the clipboard.
	 */
	private void bindActions(SparseArrayViewHolder itemHolder, int position) {
		ReplyClickListener clickListener = new ReplyClickListener(position);
		itemHolder.getView(R.id.rb_accept).setOnClickListener(clickListener);
		itemHolder.getView(R.id.sriv_avatar).setOnClickListener(clickListener);
		itemHolder.getView(R.id.rb_reward).setOnClickListener(clickListener);
		itemHolder.getView(R.id.rb_ask).setOnClickListener(clickListener);
		itemHolder.getView(R.id.tv_more_sub_reply).setOnClickListener(clickListener);
		itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setItems(new String[] { "复制评论" }, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {

						TextView contentView = (TextView) itemHolder.getView(R.id.tv_content);
						AppUtil.copyToBoard(activity, contentView.getText().toString(), "已复制到剪切板");
						dialog.dismiss();
					}
				});
				AlertDialog create = dialog.create();
				create.show();
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
	}

	/**
	 * The position is fixed when the row is bound, and getData().get(position) is read only when
	 * the click happens.
	 */
	public class ReplyClickListener implements View.OnClickListener {

		private int position;

		public ReplyClickListener(int position) {
			this.position = position;
		}

		@Override public void onClick(View v) {
			int vId = v.getId();

			if (vId == R.id.sriv_avatar) {
				// 点击头像
				SmAskReplyJson entity = getData().get(position);
				String masterImUrl = entity.getUrl();

				if (!TextUtils.isEmpty(masterImUrl)) {
					ActivityRouter.startMasterWebActivity(activity, masterImUrl, entity.getAppuserId());
				} else {
					ActivityRouter.startUserInfoActivity(activity, entity.getAppuserId());
				}
			} else if (vId == R.id.rb_accept) {

				// 点击采纳
				if (actionListener != null) {
					SmAskReplyJson entity = getData().get(position);
					actionListener.accept(entity, v);
				}
			} else if (vId == R.id.rb_reward) {

				// 点击赏分
				if (actionListener != null) {
					SmAskReplyJson entity = getData().get(position);
					actionListener.reward(entity, v);
				}
			} else if (vId == R.id.rb_ask) {
				// A logged-out viewer is sent to login before any reply draft is built.
				if (userSystem == null) {
					ActivityRouter.goToLoginActivity(activity);
				} else {
					SmAskReplyJson reply = getData().get(position);
					//发布回复
					if (replyPopup != null) {
						// If the popup's draft already targets this reply and this recipient, it
						// is reopened with the draft unchanged. Otherwise a new ReplyTempBean is
						// built for this reply and replaces it.
						ReplyTempBean replyData = replyPopup.getReplyData();
						if (reply.getSmAskReplyId().equals(replyData.getParentsId()) &&
								reply.getAppuserId().equals(replyData.getToappuser())) {
							replyPopup.show();
						} else {
							replyData = new ReplyTempBean();
							replyData.setAppUserId(userSystem.getUserId());
							replyData.setAppUserType(userSystem.getAppraiseType());
							replyData.setParentsId(reply.getSmAskReplyId());
							replyData.setStId(reply.getSmAskQuestionId());
							// position + 1 matches the floor label, which is getHeadViewCount() +
							// position with the single header. For example, data index 0 gives
							// "1楼@" followed by the user name.
							replyData.setUserName((position + 1) + "楼@" + reply.getUserName());
							replyData.setToappuser(reply.getAppuserId());
							replyPopup.setReplyData(replyData);
							replyPopup.show();
						}
					}
				}
			} else if (vId == R.id.tv_more_sub_reply) {
				SmAskReplyJson entity = getData().get(position);
				// A hidden reply shows only a toast. Otherwise the reply and the question context
				// are passed to QuesSubReplyActivity.
				if (isReplyHidden(entity)){
					SmToast.showToast(activity,"隐私贴仅贴主和大师查看");
				}else {
					// The screen is started with request code 11001, so the host activity must
					// handle that code in its result callback.
					Intent intent = new Intent(activity, QuesSubReplyActivity.class);
					intent.putExtra("data", entity);
					intent.putExtra("askerUid", askQuestion.getAppuserId());
					intent.putExtra("accepted", askQuestion.getStatus() != null &&
							askQuestion.getStatus() == 2);
					intent.putExtra("askName", askQuestion.getUserName());
					intent.putExtra("position", position);
					activity.startActivityForResult(intent, 11001);
				}

			}
		}
	}

	/**
	 * This adapter fills the header photo grid. It keeps the image view bound at each position in
	 * imageViews, and it blurs the photos when created with the privacy flag.
	 */
	private class PhotoGridAdapter extends RecyclerView.Adapter{
		private String[] urls;
		private boolean blur;
		private ImageView[] imageViews;

		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindPhoto((PhotoViewHolder) holder, position);
		}

		@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createPhotoHolder(parent, viewType);
		}

		public PhotoGridAdapter(boolean isPrivacy) {
			this.blur = isPrivacy;
		}

		public void setUrls(String[] urls) {
			this.urls = urls;
			// The view array is reallocated with each new URL array. bindPhoto fills a slot only
			// when its position is bound.
			this.imageViews = new ImageView[urls.length];
		}

		public String[] getUrls() {
			return urls;
		}

		public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
			ImageView itemView = new ImageView(activity);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each cell is an ImageView that keeps its aspect ratio. bindPhoto later makes the
			// cell square.
			itemView.setAdjustViewBounds(true);
			itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// id 0 lets the holder find the image view again
			itemView.setId(0);
			return new PhotoViewHolder(itemView);
		}

		/**
		 * Blurred photos get no click listener. Unblurred photos open the image viewer at their
		 * position over the full URL array.
		 */
		public void bindPhoto(final PhotoViewHolder holder, final int position) {
			final ImageView photoView = holder.photoView;
			imageViews[position] = photoView;
			String url = HttpStringUtil.getImageRealUrl(urls[position]);
			if (blur) {
				ImageLoader.getInstance().loadBlur(activity, url, holder.photoView);
			} else {
				ImageLoader.getInstance().load(activity, url, (ImageView) holder.itemView,
						R.drawable.icon_default_vertical);
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						GetPhotoUtil.openImagesShower(activity, position, urls);
					}
				});
			}
			// This runs after the view has been measured. It sets both width and height to the
			// measured width, turning MATCH_PARENT into a fixed square; a width of 320 gives 320
			// by 320.
			photoView.post(new Runnable() {
				@Override public void run() {
					ViewGroup.LayoutParams params = photoView.getLayoutParams();
					params.height = photoView.getMeasuredWidth();
					params.width = photoView.getMeasuredWidth();
					photoView.setLayoutParams(params);

				}
			});
		}

		@Override public int getItemCount() {
			// Before setUrls is called, the grid reports no items.
			return urls != null ? urls.length : 0;
		}

		public ImageView[] getImageViews() {
			return imageViews;
		}

		class PhotoViewHolder extends RecyclerView.ViewHolder{

			ImageView photoView;

			PhotoViewHolder(View itemView) {
				super(itemView);
				photoView = (ImageView) itemView.findViewById(0);
			}
		}
	}

	/**
	 * Chat is checked and started through Qince using the replier's id and user name.
	 */
	private void startChat(SmAskReplyJson replyJson) {

		    Qince.checkCanChatOrOrder(activity,replyJson.getAppuserId(),replyJson.getUserName());
	}

	/**
	 * The question is hidden only when its flag is 1 and the viewer is logged out, or is neither
	 * appraise type 1 nor the asker. For example, flag 1 with a logged-out viewer is hidden, while
	 * flag 1 viewed by the asker is not.
	 */
	private boolean isQuestionHidden() {
		if (askQuestion != null) {
			Integer ishide = askQuestion.getIshide();
			boolean canSeeQuestion = userSystem != null && userSystem.getAppraiseType() == 1;
			boolean isQuestionHidden = ishide != null && ishide == 1;
			if (isQuestionHidden && userSystem != null) {
				isQuestionHidden = !canSeeQuestion
						&& askQuestion.getAppuserId().intValue() != userSystem.getUserId();
			}
			return isQuestionHidden;
		}
		return false;
	}

	/**
	 * A reply is hidden only when the question's flag is 1, the replier is the asker, and the
	 * viewer is logged out, or is neither appraise type 1 nor the replier. For example, with a
	 * logged-out viewer, the asker's replies are hidden and everyone else's stay visible.
	 */
	private boolean isReplyHidden(SmAskReplyJson reply) {
		if (reply != null) {
			Integer ishide = askQuestion.getIshide();
			boolean canSeeSubReply = userSystem != null && userSystem.getAppraiseType() == 1;
			boolean isReplyHidden = ishide != null && ishide == 1;
			if (isReplyHidden && userSystem != null) {
				//不能看，并且不是本人
				isReplyHidden = !canSeeSubReply
						&& reply.getAppuserId().intValue() != userSystem.getUserId();
			}
			//回复者是提问者本人
			if (isReplyHidden) {
				return reply.getAppuserId().equals(askQuestion.getAppuserId());
			}
		}
		return false;
	}

	public List<ImageView> getHeadImageViews() {
		return headImageViews;
	}

	/**
	 * This must be set before rows are bound and before reply clicks, because it is passed to each
	 * SubReplyAdapter and used by the reply button.
	 */
	public void setReplyPopup(ReplyPopupWindow replyPopup) {
		this.replyPopup = replyPopup;
	}

	/**
	 * upVote receives the data position of the reply. accept and reward receive the tapped view.
	 */
	public interface ReplyActionListener {
		void upVote(SmAskReplyJson reply, int position);

		void accept(SmAskReplyJson reply, View view);

		void reward(SmAskReplyJson reply, View view);

	}
}

/*
 * Shows one user share with its comment thread and handles collecting, praising, sharing,
 * commenting and deleting comments on it. onCreate builds the views, then requests the share and
 * the first comment page. Each network call carries an AsyncHttp tagged with a numeric code, and
 * onFinish branches on that code to update shareJson, replyJsons and the header views. UI-side
 * steps that must run after a response (ending the loading view, filling the adapter, dismissing
 * the progress dialog) go through the handler's message codes 0, 1 and 2. Popups, the long-click
 * flag and the page counter are shared between the click listeners and the response branches.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ReturnCode;
import com.galbedex.sm.dao.entity.ShareReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.dao.entity.UsersShareJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.ExpandableTextView;
import com.galbedex.sm.ui.util.ExpressionUtils;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.ui.util.adapter.ImageAdapter;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.ui.util.adapter.ShareDetailCommentAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.YJImageView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.text.ParseException;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the click listener for its own buttons and popups, as the pull-to-refresh listener, and
 * as the item listener of the share-platform grid.
 */
public class ShareDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private ImageButton backBtn;
	private SwipeRefreshLayout id_swipe_ly = null;
	private PullListView listView;// 可上拉、下拉的
	private DataLoadingView loadView;
	private LinearLayout detailLinear, commentLinear;

	private ImageView expressionImg;// 表情
	private EditText inputEdit;
	private TextView submitText;
	/**
	 * One-based index of the last comment page requested; response branches step it back when a
	 * load-more request yields nothing new.
	 */
	private int page = 1;
	private UsersShareJson shareJson;
	private int usersShareId;
	private UserSystem user;
	private ProgressDialog dialogs;

	private ImageView headImg;
	private TextView nameText, kindText, timeText, commentNumText, collectNumText, shareNumText, praiseNumText,
			titleText;

	private ExpandableTextView contentText;
	private RelativeLayout relative;
	private MyGridView imgGrid;
	private LinearLayout linkLinear;
	private YJImageView linkImg;
	private LinearLayout collectLinear, shareLinear, praiseLinear;// 收藏、分享、赞
	private ImageView collectImg, praiseImg, sjxImg;

	private PopupWindow popupWindow;

	private ShareDetailCommentAdapter commentAdapter;

	/**
	 * Comments currently loaded, in list order; row position p in the list maps to index p - 2
	 * here.
	 */
	private List<ShareReplyJson> replyJsons;
	/**
	 * Comment being answered when isSubComment is true; its id becomes the parent of the child
	 * reply.
	 */
	private ShareReplyJson replyJson;

	/**
	 * Reply prefix written into the input box; it is stripped from the text again before a child
	 * reply is sent.
	 */
	private String firstName;
	/**
	 * Set after a successful comment so the next list refresh scrolls towards the end.
	 */
	private boolean isAddComment = false;
	/**
	 * True while the input holds a reply to replyJson, so the submit button sends a child reply
	 * instead of a top-level comment.
	 */
	private boolean isSubComment = false;

	private MyReceiver receiver;

	/**
	 * Raised on long press so that the click which follows an unconsumed long press does not also
	 * start a reply; cleared when the delete popup closes.
	 */
	private boolean isLongClick = false;
	/**
	 * Index into replyJsons of the comment chosen for deletion; reset to 0 after the delete
	 * response.
	 */
	private int longClickPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);
		
		// -1 is the fallback when the extra is missing, and it is passed to the server unchanged.
		usersShareId = getIntent().getIntExtra("usersShareId", -1);
		user = getUserSystem(this);
		// The image loader must exist before init(), which hands imageLoader and options to the
		// comment adapter; init() must also run before setListener(), which uses the views it
		// finds.
		initImageLoader();
		init();
		getData();
		setListener();
		
		// The social controller is stored in a shared static field, so each new instance of this
		// screen replaces the one used by directShare and doOauthVerify.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://ai.sharehost.example",RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.sharehost.example/sm/media/default/usershare.jpg", "嘘！这里有美女帅哥自爆美照，还有很多不能说的秘密，别人我可不告诉，就告诉你一个！http://ai.sharehost.example", "http://ai.sharehost.example");
		
		// Receives share results delivered by broadcast; it stays registered until onDestroy
		// unregisters it.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	/**
	 * 功能:初始化
	 */
	private void init() {
		detailLinear = (LinearLayout) findViewById(R.id.share_detail_linear);
		backBtn = (ImageButton) findViewById(R.id.back_btn);

		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		listView = (PullListView) findViewById(R.id.listView);
		// The share header is inflated and added to the list before the adapter is set, so it
		// scrolls with the comments as the top row.
		initHead();
		commentAdapter = new ShareDetailCommentAdapter(this, imageLoader, options);
		// init() dereferences user here without the null check that getData() applies.
		commentAdapter.setUserId(user.getUserId());
		listView.setAdapter(commentAdapter);

		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// The loading view stays up until the first comment response posts handler message 0 or 1.
		loadView.startLoading("数据加载中...");

		commentLinear = (LinearLayout) findViewById(R.id.detail_comment_linear);
		expressionImg = (ImageView) findViewById(R.id.detail_comment_expression_img);
		inputEdit = (EditText) findViewById(R.id.detail_us_input_edit);
		submitText = (TextView) findViewById(R.id.detail_us_comment_submit_btn);
	}

	private void initHead() {
		View v = getLayoutInflater().inflate(R.layout.detail_share_head, null);
		headImg = (ImageView) v.findViewById(R.id.dh_user_img);
		nameText = (TextView) v.findViewById(R.id.dh_name_txt);
		kindText = (TextView) v.findViewById(R.id.dh_kind_txt);
		contentText = (ExpandableTextView) v.findViewById(R.id.dh_content_txt);
		relative = (RelativeLayout) v.findViewById(R.id.item_ds_relative);
		imgGrid = (MyGridView) v.findViewById(R.id.ds_img_grid);
		linkLinear = (LinearLayout) v.findViewById(R.id.ds_link_linear);
		linkImg = (YJImageView) v.findViewById(R.id.ds_link_head_img);
		titleText = (TextView) v.findViewById(R.id.ds_link_title_txt);
		timeText = (TextView) v.findViewById(R.id.ds_time_txt);

		collectLinear = (LinearLayout) v.findViewById(R.id.ds_collect_linear);
		collectImg = (ImageView) v.findViewById(R.id.ds_collect_img);
		collectNumText = (TextView) v.findViewById(R.id.ds_c_num_txt);
		shareLinear = (LinearLayout) v.findViewById(R.id.ds_share_linear);
		shareNumText = (TextView) v.findViewById(R.id.ds_s_num_txt);
		praiseLinear = (LinearLayout) v.findViewById(R.id.ds_praise_linear);
		praiseImg = (ImageView) v.findViewById(R.id.ds_praise_img);
		praiseNumText = (TextView) v.findViewById(R.id.ds_p_num_txt);
		commentNumText = (TextView) v.findViewById(R.id.ds_co_num_txt);
		sjxImg = (ImageView) v.findViewById(R.id.ds_sjx_img);

		listView.addHeaderView(v);
	}

	/**
	 * 功能:获取数据
	 */
	private void getData() {
		// With no logged-in user nothing is requested, so the loading view is never ended.
		if (user != null) {
			// 获取分享信息
			FactoryManager.getUsersShareManager().getUsersShareById(this, user.getUserId(), usersShareId,
					new AsyncHttp(0));
			// 获取评论
			FactoryManager.getUsersShareManager()
					.getAllReply(this, user.getUserId(), usersShareId, page, new AsyncHttp(1));
		}
	}

	/**
	 * 功能:显示头
	 */
	private void showHead() {
		if (shareJson.getUserHaed() != null && shareJson.getUserHaed().length() > 0) {
			String headUrl;
			// Relative avatar paths are joined to the media base URL; values already starting with
			// "http" are used as they are.
			if (shareJson.getUserHaed().startsWith("http")) {
				headUrl = shareJson.getUserHaed();
			} else {
				headUrl = "http://test.sharehost.example/sm/media/" + shareJson.getUserHaed();
			}
			imageLoader.displayImage(headUrl, headImg, options);
		}

		if (shareJson.getFirstname() != null && shareJson.getFirstname().length() > 0) {
			nameText.setText(shareJson.getFirstname());
		} else {
			nameText.setText("匿名");
		}

		// Kind 1 shows an image grid; every other kind shows a link card with a cover image and
		// title. A null kind leaves all three views as laid out.
		if (shareJson.getKind() != null) {
			if (shareJson.getKind() == 1) {
				kindText.setVisibility(View.GONE);
				imgGrid.setVisibility(View.VISIBLE);
				linkLinear.setVisibility(View.GONE);
				if (shareJson.getImgUrls() != null && shareJson.getImgUrls().length() > 0) {
					// Image URLs arrive as one '#'-separated string, e.g. "a.jpg#b.jpg" gives two
					// grid cells.
					String[] urls = shareJson.getImgUrls().split("#");
					if (urls != null && urls.length > 0) {
						relative.setVisibility(View.VISIBLE);
						ImageAdapter imageAdapter = new ImageAdapter(this, imageLoader, options, urls);
						imgGrid.setAdapter(imageAdapter);
					} else {
						relative.setVisibility(View.GONE);
					}
				} else {
					relative.setVisibility(View.GONE);
				}
			} else {
				kindText.setVisibility(View.VISIBLE);
				imgGrid.setVisibility(View.GONE);
				linkLinear.setVisibility(View.VISIBLE);
				if (shareJson.getImgUrls() != null && shareJson.getImgUrls().length() > 0) {
					String headUrl;
					if (!shareJson.getImgUrls().startsWith("http")) {
						headUrl = "http://test.sharehost.example/sm/media/" + shareJson.getImgUrls();
					} else {
						headUrl = shareJson.getImgUrls();
					}
					imageLoader.displayImage(headUrl, linkImg, options);
				}

				titleText.setText(shareJson.getTitle() + "");
			}
		}

		if (shareJson.getQueDes() != null && shareJson.getQueDes().length() > 0) {
			// The text is converted by ViewUtil.ToDBC first, then emoticon codes are turned into
			// image spans.
			String text = ViewUtil.ToDBC(shareJson.getQueDes());

			// Matches codes f000 to f099 and f100 to f108, e.g. "f012" or "f105".
			String zhengze = "f0[0-9]{2}|f10[0-8]";
			SpannableString spannableString = ExpressionUtil.getExpressionString(this, text, zhengze);
			contentText.setText(spannableString);
		}
		try {
			// If the time cannot be parsed, the stack trace is printed and the time view keeps its
			// previous text.
			if (shareJson.getCreateTime() != null && shareJson.getCreateTime().length() > 0) {
				timeText.setText(Formater.returnTimes(shareJson.getCreateTime()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only 0 and 1 change the collect icon; any other value leaves the layout's default.
		if (shareJson.getIscollection() != null) {
			if (shareJson.getIscollection() == 0) {// 未收藏
				collectImg.setImageResource(R.drawable.share_collection_press);
			} else if (shareJson.getIscollection() == 1) {// 收藏
				collectImg.setImageResource(R.drawable.has_collection);
			}
		}

		// Null counts are shown as "0" rather than left blank.
		if (shareJson.getCollectionCount() != null) {
			collectNumText.setText("" + shareJson.getCollectionCount());
		} else {
			collectNumText.setText("0");
		}

		if (shareJson.getShareCount() != null) {
			shareNumText.setText("" + shareJson.getShareCount());
		} else {
			shareNumText.setText("0");
		}

		if (shareJson.getIsCzCount() != null) {
			if (shareJson.getIsCzCount() == 0) {// 未点赞
				praiseImg.setImageResource(R.drawable.share_praise_press);
			} else if (shareJson.getIsCzCount() == 1) {// 点赞
				praiseImg.setImageResource(R.drawable.share_has_praise);
			}
		}

		if (shareJson.getCzCount() != null) {
			praiseNumText.setText("" + shareJson.getCzCount());
		} else {
			praiseNumText.setText("0");
		}

		if (shareJson.getReplyCount() != null) {
			commentNumText.setText("" + shareJson.getReplyCount());
		} else {
			commentNumText.setText("0");
		}
	}

	/**
	 * 功能:设置监听器
	 */
	private void setListener() {
		backBtn.setOnClickListener(this);
		expressionImg.setOnClickListener(this);
		submitText.setOnClickListener(this);
		headImg.setOnClickListener(this);
		collectLinear.setOnClickListener(this);
		shareLinear.setOnClickListener(this);
		praiseLinear.setOnClickListener(this);

		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				// A further page is requested only once some comments are loaded; otherwise the
				// footer is released at once so it does not spin.
				if (replyJsons != null && replyJsons.size() > 0) {
					page++;
					FactoryManager.getUsersShareManager().getAllReply(ShareDetailActivity.this, user.getUserId(),
							usersShareId, page, new AsyncHttp(2));
				} else {
					listView.getMoreComplete();
				}
			}
		});

		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skipped when this click follows a long press, which Android still delivers
				// because onItemLongClick returns false.
				if (!isLongClick) {
					// Positions 0 and 1 are not comment rows, so comment i sits at position i + 2;
					// e.g. position 2 picks replyJsons[0], and positions from size + 2 on are
					// ignored.
					if (position > 1 && position < replyJsons.size() + 2) {
						replyJson = replyJsons.get(position - 2);
						firstName = "回复" + replyJson.getAppUserByfirstname() + " : ";
						isSubComment = true;
						inputEdit.setText(firstName);
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same position offset of 2 as the click listener.
				if (position > 1 && position < replyJsons.size() + 2) {
					isLongClick = true;
					longClickPos = position - 2;
					DeleteComment();
				}

				// Returning false leaves the event unconsumed, which is why the isLongClick guard
				// in the click listener is needed.
				return false;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.dh_user_img:// 头像
			// These actions need the loaded share; until the response for code 0 arrives, taps on
			// them do nothing.
			if (shareJson == null) break;
			Intent intents = new Intent(this, UserShareActivity.class);
			// Opens the author's page, flagged as the viewer's own page when the author is the
			// logged-in user.
			if (user.getUserId() == shareJson.getAppuserId()) {
				intents.putExtra("isLoginUser", true);
			} else {
				intents.putExtra("userid", shareJson.getAppuserId());// 用户id
			}
			startActivity(intents);
			break;
		case R.id.ds_collect_linear:// 收藏
			if (shareJson == null) break;
			// Collecting is offered only on other users' shares; the server reply decides whether
			// this call collects or uncollects.
			if (user.getUserId() != shareJson.getAppuserId()) {
				FactoryManager.getUsersShareManager().addCollection(this, user.getUserId(),
						shareJson.getUsersShareId(), new AsyncHttp(3));
			}
			break;
		case R.id.ds_share_linear:// 分享
			if (shareJson == null) break;
			ShowShare();
			break;
		case R.id.ds_praise_linear:// 赞
			if (shareJson == null) break;
			// The praise call has no author check; the server status in branch 5 tells whether it
			// praised or withdrew a praise.
			FactoryManager.getUsersShareManager().addCzCount(this, user.getUserId(), shareJson.getUsersShareId(),
					new AsyncHttp(5));
			break;
		case R.id.detail_comment_expression_img:// 表情
			ExpressionUtils.getInstance().createExpressisonDialog(this, inputEdit);
			break;
		case R.id.ss_cancal_btn:
		case R.id.cd_cancal_btn:
			// Closing either popup clears the long-press flag so ordinary taps start replies
			// again.
			isLongClick = false;
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		// Dismissing the popup also fires its dismiss listener; longClickPos still holds the
		// chosen index for the request below.
		case R.id.comment_delete_btn:
			isLongClick = false;
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			// 执行删除操作
			dialogs = CustomProgressDialog.show(this, null, "评论删除中...");
			FactoryManager
					.getUsersShareManager()
					.deleteShareReply(this, user.getUserId(), replyJsons.get(longClickPos).getShareReplyId(),
							new AsyncHttp(9));

			break;
		case R.id.detail_us_comment_submit_btn:// 评论提交
			if (shareJson == null) break;
			String comment = inputEdit.getText().toString().trim();
			// In reply mode the prefix is removed, e.g. "回复Ann : hi" becomes "hi"; if only the
			// prefix remains nothing is sent and reply mode stays on.
			if (isSubComment) {
				if (comment != null && comment.length() > 0) {
					// firstName is trimmed because the input text was trimmed, so a trailing space
					// in the prefix would otherwise stop the match.
					if (comment.contains(firstName.trim())) {
						comment = comment.replace(firstName.trim(), "").trim();
					}
					if (comment != null && comment.length() > 0) {
						isSubComment = false;
						dialogs = CustomProgressDialog.show(this, null, "评论中...");
						// 子评论
						FactoryManager.getUsersShareManager().addChildrenReply(this, user.getUserId(),
								shareJson.getUsersShareId(), replyJson.getShareReplyId(), comment, new AsyncHttp(7));
						inputEdit.setText("");
					}
				}
			} else {
				// Blank or whitespace-only input sends nothing.
				if (comment != null && comment.length() > 0) {
					dialogs = CustomProgressDialog.show(this, null, "评论中...");
					// 主评论
					FactoryManager.getUsersShareManager().addParentReply(this, user.getUserId(),
							shareJson.getUsersShareId(), comment, new AsyncHttp(6));
					inputEdit.setText("");
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 功能:分享
	 */
	private void ShowShare() {
		// 显示分享
		View view = LayoutInflater.from(this).inflate(R.layout.share_share, null);
		// The popup spans the screen width and is anchored to the bottom of detailLinear.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// A background drawable is set together with outside-touch and focus so that a tap outside
		// or the back key closes the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		MyGridView mgv = (MyGridView) view.findViewById(R.id.share_share_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		selfAdapter.setFromShare(true);
		mgv.setAdapter(selfAdapter);
		// The popup's cancel button and grid items route back to this activity's onClick and
		// onItemClick.
		view.findViewById(R.id.ss_cancal_btn).setOnClickListener(this);
		mgv.setOnItemClickListener(this);

		popupWindow.showAtLocation(detailLinear, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		// The grid position indexes the platforms array directly, so the adapter's item order must
		// match that array.
		SHARE_MEDIA platform = platforms[position];

		// The two WEIXIN platforms are shared to directly; every other platform needs
		// authorization first.
		if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		} else {
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
		}
	}

	/**
	 * Returns true only when the platform is already authorized. Otherwise it starts authorization
	 * and returns false, and the callback itself calls directShare on success, so each path shares
	 * at most once.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean isAuthor = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			isAuthor = true;
		} else {
			Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					handler.sendEmptyMessage(2);
					showErrorMsg(platform + "授权失败");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// Authorization counts as successful only when the returned bundle carries a
					// non-empty "uid".
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						directShare(platform);
					} else {
						handler.sendEmptyMessage(2);
						showErrorMsg(platform + "授权失败,请重试!");
					}

				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(2);
					showErrorMsg(platform + "授权被取消");
				}
			});
		}

		return isAuthor;
	}

	/**
	 * 功能:直接分享
	 */
	private void directShare(SHARE_MEDIA platform) {
		dialogs = CustomProgressDialog.show(this, null, "分享中...");
		// The progress dialog is dismissed in onComplete, and message 2 then clears the field.
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (dialogs != null) {
					dialogs.dismiss();
				}

				// Only code 200 counts as success; it bumps the server share count and may
				// register the share-lottery observer.
				if (eCode == 200) {
					handler.sendEmptyMessage(2);
					shareSuccess();
					Toast.makeText(ShareDetailActivity.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
					if (LotteryUtil.isShownShareLottery(ShareDetailActivity.this)) {
						LotteryService.registeredObserver(ShareDetailActivity.this, false);
					}
				} else {
					handler.sendEmptyMessage(2);
					Toast.makeText(ShareDetailActivity.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 功能:分享成功，更新数据
	 */
	private void shareSuccess() {
		// Relies on shareJson being loaded; the new count comes back through branch 4.
		FactoryManager.getUsersShareManager().addShareCount(this, user.getUserId(), shareJson.getUsersShareId(),
				new AsyncHttp(4));
	}

	/**
	 * 功能:评论删除
	 */
	private void DeleteComment() {
		View view = LayoutInflater.from(this).inflate(R.layout.comment_delete, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// The dismiss listener resets the long-press flag whether the popup closes by a button, a
		// tap outside or the back key.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isLongClick = false;
			}
		});

		// Both popup buttons are handled in onClick, which reads longClickPos to pick the comment
		// to delete.
		view.findViewById(R.id.comment_delete_btn).setOnClickListener(this);
		view.findViewById(R.id.cd_cancal_btn).setOnClickListener(this);

		popupWindow.showAtLocation(detailLinear, Gravity.BOTTOM, 0, 0);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads only the comments, starting from the first page; the share
		// header is not requested again.
		page = 1;
		FactoryManager.getUsersShareManager().getAllReply(this, user.getUserId(), usersShareId, page, new AsyncHttp(1));
	}

	/**
	 * Response handler for every request on this screen; from selects the branch: 0 share detail,
	 * 1 first comment page, 2 next page, 3 collect, 4 share count, 5 praise, 6 top-level comment,
	 * 7 child reply, 9 delete.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private String sucContent;// 网络请求返回结果
		/**
		 * Branch code fixed at construction, so each request needs a fresh instance.
		 */
		private int from;

		public AsyncHttp(int from) {
			this.from = from;
		}

		/**
		 * Failures are not reported here; onFinish still runs and finds sucContent null.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset and kept for onFinish, which
			// does all the work.
			if (responseBody != null) {
				String content = new String(responseBody);
				sucContent = content;
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Any exception in a branch, such as a parse error or a null list, is printed and the
			// remaining steps of that branch are skipped.
			try {
				if (from == 0) {
					if (HasDatas(sucContent)) {
						shareJson = (UsersShareJson) FactoryManager.getFromJson().fromJsonIm(sucContent, UsersShareJson.class);
						if (shareJson != null) {
							showHead();
						}
					}
				} else if (from == 1) {// 刷新
					if (HasDatas(sucContent)) {
						replyJsons = FactoryManager.getFromJson().fromJson(sucContent, "ShareReplyJson");
						if (replyJsons != null && replyJsons.size() > 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else if (from == 2) {// 加载更多
					if (HasDatas(sucContent)) {
						// A body of "1" means no further page; page is stepped back so the next
						// pull asks for the same page again, e.g. page 3 fails and page returns to
						// 2.
						if ("1".equals(sucContent)) {
							page--;
							showErrorMsg("无更多数据!");
						} else {
							List<ShareReplyJson> replyJsons_more = FactoryManager.getFromJson().fromJson(sucContent,
									"ShareReplyJson");
							if (replyJsons_more != null && replyJsons_more.size() > 0) {
								replyJsons.addAll(replyJsons_more);
								handler.sendEmptyMessage(0);
							} else {
								page--;
								showErrorMsg("加载数据失败,请重试!");
							}
						}
					} else {
						page--;
						showErrorMsg("无更多数据!");
					}

					// The load-more footer is released in every outcome of this branch.
					listView.getMoreComplete();
				} else if (from == 3) {// 收藏
					// Status 1 means now collected and 2 means no longer collected; both carry the
					// new total in count.
					if (sucContent != null && HasDatas(sucContent)) {
						ReturnCode code = (ReturnCode) FactoryManager.getFromJson().fromJsonIm(sucContent, ReturnCode.class);
						if (code != null) {
							if (code.getStatus() == 1) {
								shareJson.setIscollection(1);
								shareJson.setCollectionCount(code.getCount());

								collectImg.setImageResource(R.drawable.has_collection);
								collectNumText.setText(code.getCount() + "");
							} else if (code.getStatus() == 2) {
								shareJson.setIscollection(0);
								shareJson.setCollectionCount(code.getCount());

								collectImg.setImageResource(R.drawable.share_collection_press);
								collectNumText.setText(code.getCount() + "");
							} else {
								// Any other status is a failure, and the message follows the state
								// before the tap.
								if (shareJson.getIscollection() == 1) {
									showErrorMsg("取消收藏失败！");
								} else {
									showErrorMsg("收藏失败！");
								}
							}
						}
					}
				} else if (from == 4) {// 分享
					if (HasDatas(sucContent)) {
						ReturnCode code = (ReturnCode) FactoryManager.getFromJson().fromJsonIm(sucContent, ReturnCode.class);
						if (code != null) {
							if (code.getStatus() == 1) {
								shareJson.setShareCount(code.getCount());
								shareNumText.setText(code.getCount() + "");
							}
						}
					}
				} else if (from == 5) {// 赞
					if (HasDatas(sucContent)) {
						ReturnCode code = (ReturnCode) FactoryManager.getFromJson().fromJsonIm(sucContent, ReturnCode.class);
						if (code != null) {
							if (code.getStatus() == 1) {
								shareJson.setIsCzCount(1);
								shareJson.setCzCount(code.getCount());

								praiseImg.setImageResource(R.drawable.share_has_praise);
								praiseNumText.setText(code.getCount() + "");
							} else if (code.getStatus() == 2) {
								shareJson.setIsCzCount(0);
								shareJson.setCzCount(code.getCount());

								praiseImg.setImageResource(R.drawable.share_praise_press);
								praiseNumText.setText(code.getCount() + "");
							} else {
								if (shareJson.getIsCzCount() == 1) {
									showErrorMsg("取消赞失败！");
								} else {
									showErrorMsg("赞失败！");
								}
							}
						}
					}
				} else if (from == 6) {// 主评论
					if (HasDatas(sucContent)) {
						ReturnCode code = (ReturnCode) FactoryManager.getFromJson().fromJsonIm(sucContent, ReturnCode.class);
						if (code != null) {
							// Status 1 carries the new reply total, which updates the header
							// counter.
							if (code.getStatus() == 1) {
								isAddComment = true;
								shareJson.setReplyCount(code.getCount());
								commentNumText.setText(code.getCount() + "");

								// When 20 or more comments are loaded, the next page is fetched
								// and appended; otherwise the first page is reloaded so the new
								// comment appears in a fresh list.
								if (replyJsons != null && replyJsons.size() >= 20) {
									page++;
									FactoryManager.getUsersShareManager().getAllReply(ShareDetailActivity.this,
											user.getUserId(), usersShareId, page, new AsyncHttp(2));
								} else {// 不够一页
									page = 1;
									FactoryManager.getUsersShareManager().getAllReply(ShareDetailActivity.this,
											user.getUserId(), usersShareId, page, new AsyncHttp(1));
								}
							} else {
								showErrorMsg("评论失败！");
							}
						}
					}
					// The progress dialog opened on submit is closed however the response turned
					// out.
					handler.sendEmptyMessage(2);
				} else if (from == 7) {// 子评论
					if (HasDatas(sucContent)) {
						ReturnCode code = (ReturnCode) FactoryManager.getFromJson().fromJsonIm(sucContent, ReturnCode.class);
						if (code != null) {
							if (code.getStatus() == 1) {
								isAddComment = true;
								shareJson.setReplyCount(code.getCount());
								commentNumText.setText(code.getCount() + "");

								if (replyJsons != null && replyJsons.size() >= 20) {
									page++;
									FactoryManager.getUsersShareManager().getAllReply(ShareDetailActivity.this,
											user.getUserId(), usersShareId, page, new AsyncHttp(2));
								} else {// 不够一页
									page = 1;
									FactoryManager.getUsersShareManager().getAllReply(ShareDetailActivity.this,
											user.getUserId(), usersShareId, page, new AsyncHttp(1));
								}
							} else {
								showErrorMsg("评论失败！");
							}
						}
					}
					handler.sendEmptyMessage(2);
				} else if (from == 9) {// 删除评论
					// The deletion dialog is closed first, before the body is checked.
					handler.sendEmptyMessage(2);
					if (HasDatas(sucContent)) {
						ReturnCode code = (ReturnCode) FactoryManager.getFromJson().fromJsonIm(sucContent, ReturnCode.class);
						if (code != null) {
							if (code.getStatus() == 1) {
								showSuccessMsg("删除评论成功！");
								shareJson.setReplyCount(code.getCount());
								commentNumText.setText(code.getCount() + "");
								if (replyJsons != null && replyJsons.size() > 0) {
									// The entry is removed locally by the stored index instead of
									// reloading the list.
									replyJsons.remove(longClickPos);
									commentAdapter.notifyDataSetChanged();
								}
							} else {
								showErrorMsg("删除评论失败！");
							}
						}
					}
					// Reset after each delete response, whatever its outcome.
					longClickPos = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Constructed with the activity, so its messages run on the main thread: 0 shows loaded
	 * comments, 1 shows an empty thread, 2 closes the progress dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(android.os.Message msg) {
			// Passes the current replyJsons to the adapter before refreshing it, since branches 1
			// and 2 replace or extend that list.
			if (msg.what == 0) {
				loadView.endLoading();
				commentLinear.setVisibility(View.VISIBLE);
				sjxImg.setVisibility(View.VISIBLE);
				commentAdapter.setReplyJsons(replyJsons);
				commentAdapter.notifyDataSetChanged();
				if (isAddComment) {
					isAddComment = false;
					// After a new comment, the list scrolls to position replyJsons.size(), near
					// the end of the thread.
					listView.setSelection(replyJsons.size());
				}

				id_swipe_ly.setRefreshing(false);
			} else if (msg.what == 1) {
				loadView.endLoading();
				commentLinear.setVisibility(View.VISIBLE);
				sjxImg.setVisibility(View.GONE);

				id_swipe_ly.setRefreshing(false);
			} else if (msg.what == 2) {
				if (dialogs != null) {
					dialogs.dismiss();
					dialogs.cancel();
					dialogs = null;
				}
			}
			return false;
		}
	});

	/**
	 * Handles share results reported by broadcast, with the same success and failure steps as
	 * directShare.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialogs != null) {
				dialogs.dismiss();
			}

			if (intent != null) {
				if (intent.hasExtra("shareId")) {
					int shareId = intent.getIntExtra("shareId", -1);
					// Only an explicit shareId of 0 counts as success; any other value present in
					// the intent is a failure, and intents without the extra are ignored.
					if (shareId == 0) {
						handler.sendEmptyMessage(2);
						shareSuccess();
						Toast.makeText(ShareDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						if (LotteryUtil.isShownShareLottery(ShareDetailActivity.this)) {
							LotteryService.registeredObserver(ShareDetailActivity.this, false);
						}
					} else {
						handler.sendEmptyMessage(2);
						Toast.makeText(ShareDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		// The lottery observer is removed only when lotteryServiceKey is positive.
		if (lotteryServiceKey > 0) {
			// 取消观察者
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

}

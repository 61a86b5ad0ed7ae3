/*
 * Renders a "my info" menu from MyInfoMenuBean entries, where each bean's item type picks the row
 * layout through getRealItemType and onCreateItemViewHolder. Type 1 is an icon row with a message
 * and badge, 3 a 7dp divider strip, 4 a row with a floating-window switch, and any other value a
 * second row layout. onBindItemViewHolder fills the row and attaches a MenuItemClickListener keyed
 * by the bean's mid, which opens the matching screen or dialog. The user account is read once in
 * the constructor and gates every menu action except settings. setQuestionCache must be called
 * before the mid 9 entry is tapped.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.fx.FloatingService;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.FloatJson;
import com.galbedex.sm.db.entity.MasterQuestionType;
import com.galbedex.sm.db.entity.MyInfoMenuBean;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.UserQuesActivity;
import com.galbedex.sm.presenter.MasterQuestionCache;
import com.galbedex.sm.ui.views.myinfo.ContactsActivity;
import com.galbedex.sm.ui.views.myinfo.FavoriteActivity;
import com.galbedex.sm.ui.views.myinfo.FollowAndFansActivity;
import com.galbedex.sm.ui.views.myinfo.MyDraftBoxActivity;
import com.galbedex.sm.ui.views.myinfo.MyReplyActivity;
import com.galbedex.sm.ui.views.myinfo.RuckActivity;

import io.rong.imkit.RongIMManager;

import java.util.List;

public class MyInfoMenuAdapter extends
		BaseRVAdapter<MyInfoMenuBean> {
	private Activity activity;
	/**
	 * Supplies master question types for the mid 9 entry and is set only through setQuestionCache.
	 */
	private MasterQuestionCache questionCache;
	/**
	 * A snapshot of the logged-in user taken at construction; null means logged out, and later
	 * logins are not seen by this adapter.
	 */
	private UserSystem userSystem;
	public MyInfoMenuAdapter(Activity a) {
		this.activity=a;
		userSystem= UserDataManager.getInstance().getUserSystem();
		unShowFooterView();
	}
	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder( ViewGroup parent, int viewType) {
		View v;
		// viewType equals the bean's item type because getRealItemType returns it.
		if (viewType==1) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_me_list, parent, false);	
		} else if (viewType==3) {
			ImageView imageView=new ImageView(parent.getContext());
			// The divider is a plain ImageView filled with a colour resource, full width and 7dp
			// tall, so it needs no layout file.
			imageView.setLayoutParams(new RecyclerView.LayoutParams( RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(parent.getContext(), 7)));
			imageView.setImageResource(R.color.line_f2);
			v =imageView;
		}else if(viewType==4){
			 v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_me_list_type_select, parent, false);	
		}
		else
		{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_me_list_type_2, parent, false);	
		}

		return  new SparseArrayViewHolder(v);
	}

	@Override
	protected void onBindItemViewHolder(
			RecyclerView.ViewHolder holder, int position,final int itemType) {
		final MyInfoMenuBean menuBean=getData().get(position);
		SparseArrayViewHolder svh=(SparseArrayViewHolder)holder;
		if (itemType==1) {
			final TextView tips=(TextView) svh.getView(R.id.item_fragment_me_num);
			(( ImageView)svh.getView(R.id.item_fragment_me_icon)).setImageResource(menuBean.getIconRes());
			svh.setText(R.id.item_fragment_me_title, menuBean.getTitle()).setText(R.id.item_fragment_me_num, menuBean.getMessage());
			// Clears any drawable left by a recycled row before the sub icon is chosen.
			tips.setCompoundDrawables(null, null, null, null);
			// Rows without a sub icon show the red-corner badge with its count, hidden when the
			// count is 0 or less. Rows with a sub icon hide the badge and put an icon beside the
			// message instead.
			if (menuBean.getSubIconRes()==0) {
				TextView tvRedCorner= (TextView)svh.getView(R.id.item_fragment_me_red_corner);
				tvRedCorner.setVisibility(menuBean.getRedCorner()>0?View.VISIBLE:View.GONE);
				tvRedCorner.setText(menuBean.getRedCorner()+"");
			}else {
				svh.getView(R.id.item_fragment_me_red_corner).setVisibility(View.GONE);
				// The "代理赚佣金" title gets the earning icon; every other sub-icon row gets the
				// contact icon.
				if (menuBean.getTitle().equals("代理赚佣金")) {
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its intrinsic size first or the icon would not appear. It goes in the
					// left slot.
					Drawable drawableRight=ScreenUtils.getDrawable(activity, R.drawable.icon_zhengqian_sub);
					drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(),
							drawableRight.getIntrinsicHeight());
					tips.setCompoundDrawables(drawableRight, null, null, null);
				}else {
					Drawable drawableRight=ScreenUtils.getDrawable(activity, R.drawable.icon_myinfo_contact_sub);
					drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(),
							drawableRight.getIntrinsicHeight());
					tips.setCompoundDrawables(drawableRight, null, null, null);
				}

			}
			
		}else if (itemType==2) {
			(( ImageView)svh.getView(R.id.item_fragment_me_icon)).setImageResource(menuBean.getIconRes());
			svh.setText(R.id.item_fragment_me_num, menuBean.getMessage());
		}else if (itemType==4) {
			svh.setText(R.id.item_fragment_me_title, menuBean.getTitle());
			final SwitchCompat b=(SwitchCompat) svh.getView(R.id.item_fragment_me_select);
			// The switch state is taken from the stored user setting on each bind.
			b.setChecked(UserDataManager.getInstance().getUserSetting().isFloat());


			// A click listener rather than a checked-change listener, so setChecked during bind
			// never starts or stops the service. Inside onClick, isChecked already holds the
			// toggled state.
			b.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent2 = null;
					switch (menuBean.getMid()) {
						case 14:
							if (b.isChecked()) {
								UserDataManager.getInstance().getUserSetting().setIsFloat(true);
								// The show position is reset to 0 before the service is started,
								// so the extra below always carries 0 here.
								UserDataManager.getInstance().getUserSetting().setWhere2ShowFloatView(0);
								FloatJson floatJson = UserDataManager.getInstance().getFloatJson();
								// Without float data the setting and the switch roll back to off
								// with a toast. With it, FloatingService starts with the link,
								// image and show-position extras, and a dialog offers to open the
								// floating-window settings.
								if(floatJson!=null){
									UserDataManager.getInstance().getUserSetting().setIsFloat(true);
									intent2 = new Intent(activity, FloatingService.class);
									intent2.putExtra(FloatingService.URL,floatJson.getGodurl());
									intent2.putExtra(FloatingService.IMG, floatJson.getGodLocalImage());
									intent2.putExtra(FloatingService.WHERE_2_SHOW, 	UserDataManager.getInstance().getUserSetting().getWhere2ShowFloatView());
									activity.startService(intent2);

									new SmDefaultDialog.Builder(activity).setMessage("悬浮球功能已开启，是否进入更多悬浮球设置?").setPositiveButton("前往", new SmDefaultDialog.OnClickListener() {
										@Override
										public void onClick(Dialog dialog, int which) {
											dialog.dismiss();
											ActivityRouter.startActivity(activity, ActivityRouterConfig.ACTIVITY_SETTING_FLOAT,0);
										}
									}).setNegativeButton("取消", null).show();
								}else {
									Toast.makeText(activity, "数据获取失败,未能打开悬浮窗", Toast.LENGTH_SHORT).show();
									UserDataManager.getInstance().getUserSetting().setIsFloat(false);
									b.setChecked(false);
								}
							} else {
								// Turning the switch off stops the service and clears the stored
								// setting.
								intent2 = new Intent(activity, FloatingService.class);
								activity.stopService(intent2);
								b.setChecked(false);
								UserDataManager.getInstance().getUserSetting().setIsFloat(false);
							}
							break;
						default:
							break;

					}


				}
			});
		}else {
			// 分隔条不需要点击和底线
			return;
		}
		// Only type 1, 2 and 4 rows reach this point. The listener carries the bean's mid, so the
		// action is chosen when tapped.
		holder.itemView.setOnClickListener(new MenuItemClickListener(menuBean.getMid()));

		// The bottom line is hidden on the last row and on any row followed by a divider, e.g. a
		// type 1 row just above a type 3 strip shows no line.
		if (position!=getItemCount()-1&& getData().get(position+1).getItemType()!=3) {
			
			svh.getView(R.id.item_fragment_me_bottom_line).setVisibility(View.VISIBLE);
		} else {
			
			svh.getView(R.id.item_fragment_me_bottom_line).setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getRealItemType(int position) {
		return getData().get(position).getItemType();
	}
	
	/**
	 * Dispatches a menu tap by mid. Some cases open their screen directly; others only build an
	 * Intent, which is started once after the switch.
	 */
	private class MenuItemClickListener implements View.OnClickListener{
		private int menuId;
		public MenuItemClickListener(int menuId) {
			this.menuId=menuId;
		}
		@Override
		public void onClick(View view) {

			boolean loginStatus= userSystem!=null;
			// Without a logged-in user, every mid except 7 (settings) is ignored.
			if (loginStatus||menuId==7) {
				
			
			Intent intent=null;

			switch (menuId) {
			case 0:
				Intent ruckIntent=new Intent(activity, RuckActivity.class);
				activity.startActivity(ruckIntent);
				break;
			case 1:
				ActivityRouter.startUserInfoActivity(getContext(), userSystem.getUserId());
				break;
			case 2:
				intent=new Intent(getContext(),UserQuesActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("UserSystem", userSystem);
				intent.putExtra("sm_bundle", bundle);
				break;
			case  3:
				intent=new Intent(getContext(),MyReplyActivity.class);
				Bundle bundle2=new Bundle();
				bundle2.putSerializable("UserSystem", userSystem);
				intent.putExtra("sm_bundle", bundle2);
				break;
			case  4:
				intent=new Intent(getContext(),MyDraftBoxActivity.class);
				break;
			case 5:
				intent=new Intent(getContext(),FavoriteActivity.class);
				break;
			case 6:
            Qince.startMasterSettingActivity(getContext());
				break;
			case 7:
				ActivityRouter.startActivity(getContext(), ActivityRouterConfig.SETTING_ACTIVITY, 0);
				// Returns at once, so the shared intent start below is skipped.
				return;
			case 8:
				RongIMManager.getInstance().startMyMessageActivity(getContext(), 0, false);
				break;
			case 9:
				// A null from getMasterTypes(null) is taken to mean the types are not cached yet.
				// A progress dialog then shows while they load through the callback, and a null
				// result shows a retry toast instead of opening the list.
				if (questionCache.getMasterTypes(null)==null) {
					final SmProgressDialog dialog = new SmProgressDialog.Builder( getContext()).setMessage("请稍等").show();
					questionCache.getMasterTypes(new Qince.MasterTypeCallback() {
						@Override
						public void onTypesLoaded(List<MasterQuestionType> types) {

							dialog.dismiss();
							if (types==null) {
								Toast.makeText( getContext(), "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}else {
								Qince.openMasterMyOrderListActivity( getContext(), types, -1);
							}
						}
					});
				}else {
					// With cached types the order list opens directly.
					Qince.openMasterMyOrderListActivity( getContext(), questionCache.getMasterTypes(null), -1);
				}
				break;
			case 10:
				intent=new Intent(getContext(),FollowAndFansActivity.class);
				break;
			// Offers two support choices: index 0 calls ActivityRouter.openQQCustom, and any other
			// index starts an in-app private conversation with a fixed id.
			case 11:

				//客服
				new android.support.v7.app.AlertDialog.Builder(getContext())
						.setTitle("呼叫客服")
						.setItems(new String[]{"转往QQ客服", "应用内客服"}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(which==0){
									ActivityRouter.openQQCustom(getContext());
								}else {
									RongIMManager.getInstance().startPrivateConversation(activity, "542938", "客服");
								}

							}
						})
						.show();
				break;
				case 12:
					intent=new Intent(activity,ContactsActivity.class);
					break;
				case 13:
					//赚佣金
					 ActivityRouter.startActivity(activity,ActivityRouterConfig.ACTIVITY_ME_EARN_MONEY,0);
					break;
				case 15:
					Qince.openMyServiceActivity(activity);
					break;
			default:
				break;
			}
			// Cases that only set intent rely on this shared start; cases that open their own
			// screen leave intent null.
			if (intent!=null) {
				getContext().startActivity(intent);
			}
		 }
		}
		
	}

	public void setQuestionCache(MasterQuestionCache questionCache) {
		this.questionCache = questionCache;
	}
}

/*
 * Lists consultation orders and fills each row with name, time, price, service type, content and
 * order number, then wires up to three buttons whose labels and actions depend on the viewer's
 * role and the order status. When the user's appraise type is 1, the row names the asking user and
 * offers waiting, answer or history actions. Otherwise bindPayButtons offers pay and cancel, chat,
 * or re-book actions, and bindHistoryButtons takes over whenever isassess is 0. Cancelling deletes
 * the order on the server and removes it from the list.
 */
package com.galbedex.qince.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbedex.base.SmApplication;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.Qince;
import com.galbedex.qince.R;
import com.galbedex.qince.api.QinceManager;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

import io.rong.imkit.RongIMManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;

public class MyOrderAdapter extends BaseRVAdapter<MasterQuestion> {

    /**
     * Used as context for image loading, dialogs and starting screens; the cancel flow casts it to
     * RxFragment.
     */
    private Fragment fragment;
    /**
     * Its appraise type decides the role shown for every row; replace it through setUser so the
     * rows are rebound.
     */
    private UserSystem user;
    private OnPayResultListener serviceAdapter;
    private SmProgressDialog progressDialog;
    /**
     * Notified only when the order detail is opened from a status 2 order's yellow button in the
     * customer view.
     */
    private OnOrderActionListener orderActionListener;

    public MyOrderAdapter(Fragment fragment, UserSystem user) {
        this.fragment = fragment;
        this.user = user;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myorder, parent, false);
        return new SparseArrayViewHolder(view);
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int realPosition, int realViewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        final MasterQuestion question = getData().get(realPosition);


        //日期处理
        Date questionTime = question.getCreatetime();
        // Left empty when the order has no creation time, so the time field is cleared instead of
        // keeping a recycled row's text.
        String time = "";
        if (questionTime != null) {

            SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
            // Full four-digit year, to the minute.
            formatter.applyPattern("yyyy-MM-dd HH:mm");
            time = formatter.format(questionTime);
        }


        // Appraise type 1 gets the asking user's name under a booked-user label; any other type
        // gets the master's name under a booked-master label.
        if (user.getAppraiseType() == 1) {
            viewHolder.setText(R.id.item_order_name_tv, question.getAskusername());
            viewHolder.setText(R.id.item_order_name_tip, "预约用户：");
        } else {
            viewHolder.setText(R.id.item_order_name_tv, question.getMastername());
            viewHolder.setText(R.id.item_order_name_tip, "预约大师：");
        }


        //显示数据
        viewHolder.setText(R.id.item_order_time, time)
                .setText(R.id.item_order_money, "￥" + question.getPrice())
                //类型名称
                .setText(R.id.item_order_type_tv, question.getTypename())
                .setText(R.id.item_order_title_tv, question.getContent())
                //订单号
                .setText(R.id.item_order_num_tv, "订单号： " + question.getOrderid());

        //服务类型图片
        ImageView iv_type = (ImageView) viewHolder.getView(R.id.item_order_type_iv);
        ImageLoader.getInstance().load(fragment, HttpStringUtil.getImageRealUrl(question.getTypeimg()), iv_type, R.drawable.icon_default_vertical);


        // Which of the three buttons shows, with what label and action, is decided below by role
        // and status.
        Button greenBtn = (Button) viewHolder.getView(R.id.item_order_green_btn);
        Button grayBtn = (Button) viewHolder.getView(R.id.item_order_gray_btn);
        Button yellowBtn = (Button) viewHolder.getView(R.id.item_order_yellow_btn);

        if (user.getAppraiseType() == 1) {

            // Status 0 shows a label-only green button; its listener is removed so a click action
            // left on a recycled view cannot fire.
            if (question.getStatus() == 0) {
                greenBtn.setText("等待顾客支付");
                greenBtn.setOnClickListener(null);
                greenBtn.setVisibility(View.VISIBLE);
                yellowBtn.setVisibility(View.GONE);
            } else if (question.getStatus() == 1) {
                Integer isAssess = question.getIsassess();
                // A null isassess does not count as 0, so it gets the answer button; only an
                // explicit 0 switches to view-history.
                if (isAssess != null && isAssess == 0) {
                    yellowBtn.setText("查看历史");
                    yellowBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RongIMManager.getInstance().startPrivateConversation(fragment.getContext(), String.valueOf(question.getUserid()), String.valueOf(question.getId()), question.getUsername(), String.valueOf(question.getIsassess()));
                        }
                    });
                    yellowBtn.setVisibility(View.VISIBLE);
                    greenBtn.setVisibility(View.GONE);
                } else {
                    greenBtn.setText("立即解答");
                    greenBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = question.getUsername();
                            // Connects to RongIM first when needed, then opens the private
                            // conversation keyed by the customer id and the order id.
                            if (!RongIMManager.getInstance().isConnected()) {
                                RongIMManager.getInstance().rongConnect(fragment.getContext());
                            }
                            //点击后进入在线聊天页面
                            RongIMManager.getInstance().startPrivateConversation(fragment.getContext(), String.valueOf(question.getUserid()), String.valueOf(question.getId()), name, String.valueOf(question.getIsassess()));


                        }
                    });
                    greenBtn.setVisibility(View.VISIBLE);
                    yellowBtn.setVisibility(View.GONE);


                }
            } else if (question.getStatus() == 2) {
                // The isassess value is captured when the row is bound and passed to the
                // conversation, rather than read at click time.
                final Integer aid = question.getIsassess();
                yellowBtn.setText("查看历史");
                yellowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongIMManager.getInstance().startPrivateConversation(fragment.getContext(), String.valueOf(question.getUserid()), String.valueOf(question.getId()), question.getUsername(), String.valueOf(aid));

                    }
                });
                yellowBtn.setVisibility(View.VISIBLE);
                greenBtn.setVisibility(View.GONE);
            }
            // In this role the gray button is always hidden.
            grayBtn.setVisibility(View.GONE);

        } else {
            // Any other appraise type, including 0, gets the customer buttons.
            bindPayButtons(question, greenBtn, grayBtn, yellowBtn);
        }

        //绑定背景色
        String bgcolor = question.getBgcolor();
        // When the color is empty the card background is left untouched; a non-empty value that
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (!TextUtils.isEmpty(bgcolor)) {
            ((CardView) viewHolder.getView(R.id.item_order_type_layout)).setCardBackgroundColor(Color.parseColor(bgcolor));
        }


    }


    /**
     * Binds the customer-side buttons. Status 0 offers pay (green) and cancel (gray). Statuses 1
     * and 2 first try bindHistoryButtons and, when it declines, offer chat or re-book (green) plus
     * order detail (yellow). Other statuses leave the buttons as they are.
     */
    private void bindPayButtons(final MasterQuestion question, Button greenBtn, Button grayBtn, Button yellowBtn) {
        if (question.getStatus() == 0) {
            greenBtn.setVisibility(View.VISIBLE);
            yellowBtn.setVisibility(View.GONE);
            greenBtn.setText("立即支付");
            greenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new ArrayMap<>();
                    // The order id reaches the detail screen as the "qince_mid" string entry.
                    map.put("qince_mid", "" + question.getId());
                    map.put("1", "1");
                    ActivityRouter.startActivity(fragment.getActivity(), ActivityRouterConfig.ACTIVITY_QINCE_DETAIL, map, false, 10540);
                }
            });
            grayBtn.setVisibility(View.VISIBLE);

            grayBtn.setText("取消订单");
            grayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SmDefaultDialog.Builder(fragment.getActivity())
                            .setTitle("删除确认")
                            .setMessage("您确认要取消亲测订单么？")
                            .setPositiveButton("删除", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    // The confirm dialog is closed before the progress dialog
                                    // opens, so only one is on screen during the request.
                                    dialog.dismiss();
                                    //点击了删除按钮
                                    //显示进度条
                                    final SmProgressDialog dialog1 = new SmProgressDialog.Builder(fragment.getContext()).setMessage("请稍等...").show();


                                    QinceManager.getInstance().deleteMasterQuestion(
                                            user.getUserId(),
                                            question.getId(), new OkHttpUICallBack<ReturnJson>((com.trello.rxlifecycle2.components.support.RxFragment) fragment) {
                                                @Override
                                                public void _onResponse(Call call, ReturnJson response) throws IOException {
                                                    handleReturnJson(call, response);
                                                }

                                                public void handleReturnJson(Call call, ReturnJson response) throws IOException {

                                                    Toast.makeText(fragment.getContext(), response.getContent(), Toast.LENGTH_SHORT).show();

                                                    // The index is looked up before removal because
                                                    // notifyItemRemoved needs the old position; if the
                                                    // order is no longer in the list, indexOf gives -1
                                                    // and remove changes nothing.
                                                    int indexOf = getData().indexOf(question);
                                                    getData().remove(question);
                                                    //告诉适配器  数据有变化
                                                    notifyItemRemoved(indexOf);
                                                    // Other parts of the app are told through
                                                    // BaseConfig's user-value broadcast.
                                                    BaseConfig.sendUserValueChangeBroadcast(fragment.getContext());
                                                }

                                                @Override
                                                public void _onFinished() {
                                                    // The progress dialog is dismissed here rather than
                                                    // in _onResponse.
                                                    super._onFinished();
                                                    dialog1.dismiss();

                                                }
                                            });
                                }
                            }).show();

                }
            });

        } else if (question.getStatus() == 1) {
            grayBtn.setVisibility(View.GONE);
            greenBtn.setVisibility(View.VISIBLE);
            yellowBtn.setVisibility(View.VISIBLE);
            // bindHistoryButtons returns true after setting both buttons when isassess is 0; only
            // otherwise are the chat and detail actions bound here.
            if (!bindHistoryButtons(question, greenBtn, yellowBtn, grayBtn)) {


                greenBtn.setText("在线约聊");
                greenBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer mUserId = question.getmUserid();
                        // The master's user id is the conversation target; without it the user
                        // gets a retry toast and nothing opens.
                        if (mUserId == null) {
                            Toast.makeText(fragment.getContext(), "获取对方数据失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        String name = question.getMastername();
                        if (!RongIMManager.getInstance().isConnected()) {
                            RongIMManager.getInstance().rongConnect(fragment.getContext());
                        }
                        //点击后进入在线聊天页面
                        RongIMManager.getInstance().startPrivateConversation(fragment.getContext(), String.valueOf(mUserId), String.valueOf(question.getId()), name, String.valueOf(question.getIsassess()));


                    }
                });

                yellowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens this order's detail; the flag and 1011 are passed through as
                        // given, the same as in the status 2 branch.
                        Qince.openMyOrderDetailActivity(fragment.getActivity(), question.getId(), true, 1011);
                    }
                });

            }
        } else if (question.getStatus() == 2) {
            // Status 2 shows the same two buttons as status 1, but re-books instead of chatting
            // and also notifies orderActionListener when the detail opens.
            if (!bindHistoryButtons(question, greenBtn, yellowBtn, grayBtn)) {

                grayBtn.setVisibility(View.GONE);
                greenBtn.setVisibility(View.VISIBLE);
                yellowBtn.setVisibility(View.VISIBLE);
                greenBtn.setText("再次约聊");
                greenBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击后进入大师信息界面
                        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".UserInfoActivity");
                        // The master's id goes to the user info screen, reached by an implicit
                        // action, as "otherUserId".
                        intent.putExtra("otherUserId", question.getmUserid());
                        fragment.startActivity(intent);


                    }
                });

                yellowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Qince.openMyOrderDetailActivity(fragment.getActivity(), question.getId(), true, 1011);
                        if (orderActionListener != null) {
                            orderActionListener.onAction();
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles orders whose isassess is exactly 0, in either role. Re-book opens the master's info
     * screen and view-history opens the chat, targeting the customer when appraise type is 1 and
     * the master otherwise. Returns true once it has bound the buttons, and false, touching
     * nothing, for any other isassess, including null.
     */
    private boolean bindHistoryButtons(final MasterQuestion question, Button greenBtn, Button yellowBtn, Button grayBtn) {
        Integer isAssess = question.getIsassess();
        if (isAssess != null && isAssess == 0) {
            grayBtn.setVisibility(View.GONE);
            greenBtn.setText("再次约聊");
            greenBtn.setVisibility(View.VISIBLE);
            greenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击后进入大师信息界面
                    Intent intent = new Intent(SmApplication.ACTION_HEADER + ".UserInfoActivity");
                    intent.putExtra("otherUserId", question.getmUserid());
                    fragment.getActivity().startActivity(intent);

                }
            });

            yellowBtn.setText("查看历史");
            yellowBtn.setVisibility(View.VISIBLE);
            yellowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int userId;
                    String userName;
                    // The role is read at click time from the current user field, not from the
                    // value at bind time.
                    if (user.getAppraiseType() == 1) {
                        userId = question.getUserid();
                        userName = question.getUsername();
                    } else {
                        Integer mUserId = question.getmUserid();
                        if (mUserId == null) {
                            Toast.makeText(fragment.getContext(), "获取对方数据失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        userId = mUserId;
                        userName = question.getMastername();
                    }
                    RongIMManager.getInstance().startPrivateConversation(fragment.getContext(), String.valueOf(userId), String.valueOf(question.getId()), userName, String.valueOf(question.getIsassess()));
                }
            });
            return true;
        }
        return false;
    }


    /**
     * Replaces the viewing user and rebinds every row, since the role drives labels and buttons.
     */
    public void setUser(UserSystem user) {
        this.user = user;
        notifyDataSetChanged();
    }

    public void setServiceAdapter(OnPayResultListener serviceAdapter) {

        this.serviceAdapter = serviceAdapter;
    }


    public void setOrderActionListener(OnOrderActionListener orderActionListener) {
        this.orderActionListener = orderActionListener;
    }

    /**
     * Payment-result callback type, held through setServiceAdapter.
     */
    public interface OnPayResultListener {
        void onPayResult();
    }

    /**
     * Callback fired when a status 2 order's detail is opened from the customer view.
     */
    public interface OnOrderActionListener {
        void onAction();
    }
}

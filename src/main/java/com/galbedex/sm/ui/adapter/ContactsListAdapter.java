/*
 * Shows phone contacts in a linear vlayout list with a gift button and an invite button on each
 * row, and runs the actions they trigger. onBindItemViewHolder sets each row from its
 * ContactsInfo: status 1 rows show the matched name with a tip icon, other rows the contact name,
 * and kind 1 turns the gift button into a disabled label. Both buttons share one click listener.
 * The gift button posts an invite through HttpManager and marks the row kind 1 on success. The
 * invite button either opens the horoscope edit screen when no SmUserData was given, or fetches
 * share text and opens an SMS editor with it.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.contacts.ContactsInfo;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.view.SmToast;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.QuesNewsModel;

public class ContactsListAdapter extends BaseVLayoutAdapter<ContactsInfo> {
    private UserSystem user;
    private Context context;
    private SmUserData userData;
    /**
     * Its bounds are set once in the constructor, because setCompoundDrawables only draws
     * drawables that already have bounds.
     */
    private Drawable tipIcon;

    public ContactsListAdapter(Context context, UserSystem user, SmUserData userData) {
        this.user = user;
        this.context = context;
        this.userData = userData;
        tipIcon = ScreenUtils.getDrawable(context, R.drawable.icon_myinfo_contact_tip);
        tipIcon.setBounds(0, 0, tipIcon.getIntrinsicWidth(), tipIcon.getIntrinsicHeight());
    }

    @Override
    protected int getItemLayoutIds(int viewType) {
        return R.layout.activity_contacts_list_item_content;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // If the constructor received a null Context, the row's own Context is used instead, so
        // later toasts, dialogs and colors have one.
        if(context==null){
            context=holder.itemView.getContext();
        }
        SparseArrayViewHolder sparseHolder = (SparseArrayViewHolder) holder;
        final ContactsInfo info = getData().get(position);
        // Copied into a final local so the anonymous callback can rebind this row after the invite
        // succeeds.
        final int positionItem=position;
        // First character of the name, used for the initial badge; a null or empty name gives
        // Character.MIN_VALUE instead.
        final char name = !TextUtils.isEmpty(info.getName()) ? info.getName().charAt(0) : Character.MIN_VALUE;
        View.OnClickListener inviteClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only numbers that are exactly 11 characters, all digits, pass. For example
                // "12345678901" is accepted, while "+8612345678901" or "123-4567-8901" fails and
                // shows the not-a-mobile-number dialog. The check runs on the untrimmed value;
                // trim is applied only when sending.
                if (!TextUtils.isEmpty(info.getNumber()) && info.getNumber().length() == 11 && TextUtils.isDigitsOnly(info.getNumber())) {
                    if (view.getId() == R.id.contacts_list_item_btn) {
                        // The progress dialog stays up until onComplete dismisses it.
                        final Dialog dialog = new SmProgressDialog.Builder(context).show();
                        HttpManager.getPostModelImpl().inviteContactFriend(user.getUserId(),
                                info.getNumber().trim(), info.getName(), new ResultUICallback(context) {
                                    @Override
                                    public void onNext(Object obj) {
                                        // Casts the result to ReturnJson. handleInviteResult
                                        // passes it to the base onNext, toasts the server content,
                                        // sets kind to 1 and rebinds the row, which then shows the
                                        // disabled gift state.
                                        handleInviteResult((ReturnJson) obj);
                                    }

                                    public void handleInviteResult(ReturnJson json) {
                                        super.onNext(json);
                                        SmToast.showToast(context, json.getContent(), R.drawable.icon_contact_succes);
                                        info.setKind(1);
                                        notifyItemChanged(positionItem);
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        // sendShareSms reads the username, birthdays and sex from SmUserData, so
                        // when none was supplied the user is routed to the horoscope edit screen
                        // instead.
                        if (userData == null) {
                            ActivityRouter.startActivity(context, ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_EDIT, 0);
                        } else {
                            sendShareSms(userData, info);
                        }
                    }
                } else {
                    new SmDefaultDialog.Builder(context).setMessage("该通讯录好友不是手机号码。").setNegativeButton("知道了",null).showPositiveButton(false).show();
                }
            }
        };
        // Concatenating with "" turns the char into a one-character string.
        sparseHolder.setText(R.id.contacts_list_search_first, name + "");
        TextView contactsButton = sparseHolder.getView(R.id.contacts_list_item_btn);
        TextView nameText = sparseHolder.getView(R.id.contacts_list_search_name);
        // The phone field first shows the contact content; status 1 rows overwrite it with the
        // phone book name.
        sparseHolder.setText(R.id.contacts_list_search_phone, info.getContent());

        // Each branch resets text, color, background and enabled state because rows are recycled
        // and would otherwise keep another contact's look. The listener is attached only in the
        // enabled branches.
        if (info.getStatus() == 1) {
            sparseHolder.setText(R.id.contacts_list_search_phone, "手机通讯录：" + info.getName());
            nameText.setText(info.getZmName());
            nameText.setCompoundDrawables(tipIcon, null, null, null);
            if (info.getKind() == 1) {
                contactsButton.setText("已送金币");
                contactsButton.setTextColor(ScreenUtils.getColorFromRes(context, R.color.text_99));
                contactsButton.setBackgroundResource(R.drawable.button_round_stroke_gray);
                contactsButton.setEnabled(false);
            } else {
                contactsButton.setEnabled(true);
                contactsButton.setText("送金币");
                contactsButton.setTextColor(ScreenUtils.getColorFromRes(context, R.color.color_ffa403));
                contactsButton.setBackgroundResource(R.drawable.button_round_stroke_yellow);
                contactsButton.setOnClickListener(inviteClick);
            }
        } else {
            // Removes the tip icon that a recycled status 1 row may have left on the name.
            nameText.setCompoundDrawables(null, null, null, null);
            sparseHolder.setText(R.id.contacts_list_search_name, info.getName());
            if (info.getKind() == 1) {
                contactsButton.setText("今日已邀请");
                contactsButton.setTextColor(ScreenUtils.getColorFromRes(context, R.color.text_99));
                contactsButton.setBackgroundResource(R.drawable.button_round_stroke_gray);
                contactsButton.setEnabled(false);
            } else {
                contactsButton.setText("赠送金币");
                contactsButton.setTextColor(ScreenUtils.getColorFromRes(context, R.color.text_red));
                contactsButton.setBackgroundResource(R.drawable.button_round_stroke_red);
                contactsButton.setEnabled(true);
                contactsButton.setOnClickListener(inviteClick);
            }
        }

        // The invite button looks the same on every row and always gets the shared listener. Its
        // id differs from the gift button's, so clicks on it take the share or edit branch.
        TextView inviteButton = sparseHolder.getView(R.id.contacts_list_item_invite_btn);
        inviteButton.setOnClickListener(inviteClick);
        inviteButton.setTextColor(ScreenUtils.getColorFromRes(context, R.color.text_red));
        inviteButton.setText("邀请合盘");
        inviteButton.setBackgroundResource(R.drawable.button_round_stroke_red);
        inviteButton.setEnabled(true);
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks one contact per row vertically.
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    /**
     * Requests invite share content for this contact, built from the user's id, profile fields and
     * resolved head image URL. On success the base onNext runs and, if a Context is held, the SMS
     * editor opens addressed to the contact's number with the returned content as the body.
     */
    private void sendShareSms(SmUserData userData, final ContactsInfo info) {
        QuesNewsModel.getInstance().getInviteShare(user.getUserId(), 0, userData.getUsername(), userData.getBirthday1(), userData.getBirthday2(), userData.getSex(),
                HttpStringUtil.getImageRealUrl(user.getUserHeadUrl()), info.getName(), info.getNumber(), new ResultUICallback(context,
                        true, false) {

                    @Override
                    public void onNext(Object obj) {
                        handleShareResult((SmShare) obj);
                    }

                    public void handleShareResult(SmShare share) {
                        super.onNext(share);
                        if (context != null) {
                            ActivityRouter.startSMSEditActivity(context, info.getNumber(), share.getContent());
                        }
                    }

                });
    }

}

/*
 * Shows the sub-replies under one floor reply of a comment thread. The constructor fixes the
 * activity, the logged-in user, the floor reply and its zero-based index. setReplies must supply
 * the list before the RecyclerView asks for getItemCount, and setReplyController supplies the
 * reply input used by taps. bindSubReply fills each row with the sender, an optional reply-to
 * name, the time and the content. The content goes through StringUtil.ToDBC and ExpressionUtil.
 * Tapping a name opens that user's page, tapping the row or its reply button opens or restarts a
 * reply draft, and a long press offers to copy the text.
 */
package com.galbedex.sm.ui.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.reply.ReplyController;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmUserDynamicsReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class SubReplyAdapter extends RecyclerView.Adapter {
    /**
     * Read directly by getItemCount and bindSubReply, so it must be set before the list is laid
     * out.
     */
    private List<SmUserDynamicsReplyJson> replies;

    private RxAppCompatActivity activity;

    /**
     * May stay null, and then tapping a row does nothing for a logged-in user.
     */
    private ReplyController replyController;

    /**
     * Zero-based index of the floor, shown one-based in the draft's target label.
     */
    private int floorIndex;

    /**
     * Its id becomes parentsId of new drafts, and its author's name is the fallback when a
     * sub-reply has no sender name.
     */
    private SmUserDynamicsReplyJson parentReply;

    /**
     * Null means no one is logged in, and reply taps then go to the login screen.
     */
    private UserSystem currentUser;

    public SubReplyAdapter(RxAppCompatActivity activity, UserSystem user, SmUserDynamicsReplyJson floorReply,
                           int floorIndex) {
        this.parentReply = floorReply;
        this.currentUser = user;
        this.activity = activity;
        this.floorIndex = floorIndex;
    }

    public SubReplyViewHolder createSubReplyViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_social_sub_reply, parent, false);
        return new SubReplyViewHolder(view);
    }

    public void bindSubReply(SubReplyViewHolder holder, int position) {

        final TextView content = holder.getContentText();

        final SmUserDynamicsReplyJson reply = replies.get(position);
        String fromUserName = reply.getFusername();
        // An empty sender name falls back to the floor author's name.
        if (TextUtils.isEmpty(fromUserName)) {
            fromUserName = parentReply.getFusername();
        }

        holder.nameText.setText(fromUserName);

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.startUserInfoActivity(activity, reply.getFid());
            }
        });

        // When the sub-reply comes from the floor author (same fid), the reply-to name is hidden.
        // Otherwise it is shown only when tusername is non-empty. Every branch sets the
        // visibility, so reused rows never keep an old state.
        if (parentReply.getFid() != null && parentReply.getFid().equals(reply.getFid())) {
            holder.replyToNameText.setVisibility(View.GONE);
        } else {
            String toUserName = reply.getTusername();
            if (!TextUtils.isEmpty(toUserName)) {
                holder.replyToNameText.setText(toUserName);
                holder.replyToNameText.setVisibility(View.VISIBLE);
            } else {
                holder.replyToNameText.setVisibility(View.GONE);
            }
        }


        // Both tip labels are hidden for every row in this adapter.
        holder.tip1Text.setVisibility(View.GONE);
        holder.tip2Text.setVisibility(View.GONE);

        holder.replyToNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.startUserInfoActivity(activity, reply.getTid());
            }
        });

        String contentText = reply.getContent();
        if (TextUtils.isEmpty(contentText)) {
            contentText = "无回复内容";
        }
        // The voice layout is hidden and the text is shown on every bind, which resets any state
        // left by the holder's previous row.
        holder.itemView.findViewById(R.id.item_comment_voice_layout).setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        bindContent(holder, contentText);
        holder.timeText.setText(" " + reply.getCreatetime());

        View.OnClickListener replyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser == null) {
                    ActivityRouter.goToLoginActivity(activity);
                } else {
                    if (replyController != null) {
                        // The pending draft is kept only when it targets the same floor (parentsId
                        // equals the floor id) and the same recipient (toappuser equals this
                        // reply's fid). Otherwise a fresh draft replaces it, which discards the
                        // old text.
                        ReplyTempBean replyTempBean = replyController.getReplyData();
                        //回复的是同一条回复的同一个用户时直接显示原草稿，否则重置草稿
                        if (parentReply.getFid() != null
                                && parentReply.getId() == replyTempBean.getParentsId()
                                && reply.getFid() != null
                                && reply.getFid().equals(replyTempBean.getToappuser()
                        )) {
                            replyController.show();
                        } else {
                            ReplyTempBean newReplyBean = new ReplyTempBean();
                            newReplyBean.setAppUserId(currentUser.getUserId());
                            newReplyBean.setAppUserType(currentUser.getAppraiseType());
                            newReplyBean.setParentsId(parentReply.getId());
                            newReplyBean.setStId(reply.getDid());
                            if (!TextUtils.isEmpty(reply.getFusername())) {
                                // floorIndex is zero-based, so floorIndex 2 with sender "abc"
                                // gives the label "3楼@abc".
                                newReplyBean.setUserName((floorIndex + 1) + "楼@" + reply.getFusername());
                            } else {
                                // Without a sender name, the label is the floor author's name with
                                // no floor prefix.
                                newReplyBean.setUserName(parentReply.getFusername());
                            }
                            newReplyBean.setToappuser(reply.getFid());
                            replyController.setReplyData(newReplyBean);
                            replyController.show();
                        }
                    }
                }
            }
        };
        // The same listener serves both the whole row and its reply button.
        holder.itemView.setOnClickListener(replyListener);
        holder.itemView.findViewById(R.id.item_sub_reply_btn).setOnClickListener(replyListener);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog has a single item, so which is not checked.
                new AlertDialog.Builder(activity)
                        .setItems(new String[]{"复制评论"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Copies what the TextView shows at click time: the converted
                                // text, or the "无回复内容" placeholder.
                                AppUtil.copyToBoard(activity, content.getText().toString(),
                                        "已复制到剪切板");
                                dialog.dismiss();
                            }
                        }).create().show();
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });

        // The divider is hidden only on the last row.
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

    }


    public void setReplyController(ReplyController replyController) {
        this.replyController = replyController;
    }

    /**
     * Looks up every subview once per holder. bindSubReply does not read the voice fields and only
     * hides their layout.
     */
    class SubReplyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        TextView replyToNameText;

        TextView tip1Text;

        TextView tip2Text;

        TextView timeText;

        private TextView contentText;

        private ImageView contentImage;

        ImageView lineView;

        /**
         * 语音长度
         */
        TextView voiceDurationText;

        /**
         * 语音提示，如果是系统管理员的语音
         */
        ImageView voiceAdminIcon;

        /**
         * 语音控件
         */
        TextView voiceText;

        SubReplyViewHolder(View itemView) {
            super(itemView);

            this.contentText = (TextView) itemView.findViewById(R.id.tv_content);
            this.contentImage = (ImageView) itemView.findViewById(R.id.iv_content);
            this.lineView = (ImageView) itemView.findViewById(R.id.line);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_time);

            this.nameText = (TextView) itemView.findViewById(R.id.item_sub_reply_name);
            this.replyToNameText = (TextView) itemView.findViewById(R.id.item_sub_reply_name2);
            this.tip1Text = (TextView) itemView.findViewById(R.id.tv_user_tip1);
            this.tip2Text = (TextView) itemView.findViewById(R.id.tv_user_tip2);

            this.voiceDurationText = (TextView) itemView.findViewById(R.id.item_iv_content_voice_duration);
            this.voiceAdminIcon = (ImageView) itemView.findViewById(R.id.item_iv_content_voice_admin);
            this.voiceText = (TextView) itemView.findViewById(R.id.item_iv_content_voice);
        }

        public TextView getContentText() {
            return contentText;
        }

        public void setContentText(TextView contentText) {
            this.contentText = contentText;
        }

        public ImageView getContentImage() {
            return contentImage;
        }

        public void setContentImage(ImageView contentImage) {
            this.contentImage = contentImage;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder class, which makes the cast in onBindViewHolder
        // hold.
        return createSubReplyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubReply((SubReplyViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it marks a slot and not a particular reply.
        return position;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    private void bindContent(SubReplyViewHolder holder, String content) {
        TextView contentText = holder.getContentText();
        // Rows are text only, so the content image is hidden on each bind.
        holder.getContentImage().setVisibility(View.GONE);

        contentText.setVisibility(View.VISIBLE);
        content = StringUtil.ToDBC(content);
        // The content is passed through StringUtil.ToDBC, then through
        // ExpressionUtil.getExpressionString with the activity, and set with a SPANNABLE buffer.
        contentText.setText(ExpressionUtil.getExpressionString(activity, content),
                TextView.BufferType.SPANNABLE);
    }

    public void setReplies(List<SmUserDynamicsReplyJson> replies) {
        // The list is stored by reference and the RecyclerView is not notified, so callers must
        // notify it themselves.
        this.replies = replies;
    }

}

/*
 * Lists the sub-replies under one top-level reply to a question, drawing each as text, an optional
 * image link, or a voice clip. Privacy is decided by isPrivateReply from the question's hide flag,
 * the reply author and the current user, and it switches text for a blur image and blocks voice
 * playback. Tapping a row finds the same sub-reply again through the question's reply list, using
 * the parent index given at construction, and fills the shared ReplyController with target data
 * before showing it. setReplies must be given a list before the adapter is laid out, because
 * getItemCount reads its size.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.record.AudioPlayManager;
import com.galbedex.base.util.record.AudioRecordDataManager;
import com.galbedex.base.util.record.IAudioPlayListener;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.reply.ReplyController;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.ques.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.Locale;

/**
 * * @Description: 回复子对话adapter
 *
 */
public class SubReplyAdapter extends RecyclerView.Adapter {
    private RxAppCompatActivity activity;
    /**
     * Index of the parent reply in the question's reply list; used to find the parent on tap and
     * in the "floor" label.
     */
    private int position;
    /**
     * Null until setReplies is called; getItemCount and binding read it directly.
     */
    private List<SmAskReplyJson> replies;
    private SmAskQuestionJson question;
    private UserSystem currentUser;
    /**
     * Optional; without it, tapping a row does nothing for a logged-in user.
     */
    private ReplyController replyController;

    public SubReplyAdapter(RxAppCompatActivity activity, SmAskQuestionJson question,
                           UserSystem currentUser, int position) {
        this.position = position;
        this.question = question;
        this.currentUser = currentUser;
        this.activity = activity;
    }

    /**
     * The layout is fixed; itemRes is not used.
     */
    public SubReplyViewHolder createSubReplyViewHolder(ViewGroup parent, int itemRes) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.item_ques_sub_reply, parent, false);
        return new SubReplyViewHolder(view);
    }


    /**
     * Fills names, badges, content, time and listeners for the sub-reply at index, then wires
     * tap-to-reply and long-press-to-copy.
     */
    public void bindSubReply(final SubReplyViewHolder holder, final int index) {
        final TextView textView = holder.getContentText();
        final SmAskReplyJson reply = replies.get(index);
        String replyName = reply.getUserName();
        holder.replyName.setText(replyName);
        holder.replyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startUserInfoActivity(SubReplyAdapter.this.activity, reply.getAppuserId());
            }
        });
        // The author badge shows only when the sub-reply was written by the question's asker.
        if (question != null && question.getAppuserId() != null && question.getAppuserId().equals(reply.getAppuserId())) {
            holder.selfTip.setVisibility(View.VISIBLE);
        } else {
            holder.selfTip.setVisibility(View.GONE);
        }

        String replyUserName = reply.getTouserName();
        // With no question the asker name is the empty string, so it matches only a reply target
        // that is also empty or null.
        String landlordName=question==null?"":question.getUserName();
        // A reply to oneself hides the target name and both target badges.
        if (TextUtils.equals(replyName,replyUserName)){
            holder.replyToName.setVisibility(View.GONE);
            holder.replyTip.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_reply_tip).setVisibility(View.GONE);
        }else if (TextUtils.equals(landlordName,replyUserName)){
            holder.replyToName.setVisibility(View.VISIBLE);
            holder.replyTip.setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.tv_reply_tip).setVisibility(View.VISIBLE);
        }else {
            holder.replyToName.setVisibility(View.VISIBLE);
            holder.replyTip.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_reply_tip).setVisibility(View.VISIBLE);

        }
        holder.replyToName.setText(replyUserName);
        holder.replyToName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startUserInfoActivity(SubReplyAdapter.this.activity, reply.getToappuser());
            }
        });
        String replyContent = reply.getReplyDes();

        // A voice URL wins over text; otherwise empty text becomes a placeholder, so the text
        // branch runs exactly when there is no voice.
        if (!TextUtils.isEmpty(reply.getVoiceUrl())) {
            replyContent = "";
        } else if (TextUtils.isEmpty(replyContent)) {
            replyContent = "无回复内容";
        }

        if (!TextUtils.isEmpty(replyContent)) {
            holder.itemView.findViewById(R.id.item_comment_voice_layout).setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            bindTextContent(index, reply, holder, replyContent);
        } else {
            holder.itemView.findViewById(R.id.item_comment_voice_layout).setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            boolean isPrivateReply = isPrivateReply(reply);
            bindVoice(reply, holder, isPrivateReply);
        }

        final String replyTime = reply.getReplyTime();
        holder.replyTime.setText(replyTime);

        // Captures index and the constructor's parent position, and looks the data up again on tap
        // rather than using the bound reply.
        View.OnClickListener replyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login instead of getting the reply box.
                if (currentUser == null) {
                    ActivityRouter.goToLoginActivity(activity);
                } else if (question != null && position <= question.getSmAskReplyJsons().size() - 1) {
                    SmAskReplyJson parentReply = question.getSmAskReplyJsons().get(position);
                    List<SmAskReplyJson> tempSubReply = parentReply.getSubAskReplyJsons();
                    if (tempSubReply != null && index <= tempSubReply.size() - 1) {
                        SmAskReplyJson temp = tempSubReply.get(index);
                        if (replyController != null) {
                            ReplyTempBean bean = replyController.getReplyData();
                            // If the controller already targets this parent and this user, it is
                            // shown again with its existing data.
                            if (parentReply.getSmAskReplyId().equals(bean.getParentsId()) &&
                                    temp.getAppuserId().equals(bean.getToappuser())) {
                                replyController.show();
                            } else {
                                // Otherwise a new target is built: the sender, the parent reply,
                                // the question id and the user being answered.
                                bean = new ReplyTempBean();
                                bean.setAppUserId(currentUser.getUserId());
                                bean.setAppUserType(currentUser.getAppraiseType());
                                bean.setParentsId(parentReply.getSmAskReplyId());
                                bean.setStId(temp.getSmAskQuestionId());

                                // The label numbers floors from one; parent position 0 and user
                                // "A" give "1楼@A".
                                bean.setUserName((position + 1) + "楼@" + temp.getUserName());
                                bean.setToappuser(temp.getAppuserId());
                                replyController.setReplyData(bean);
                                replyController.show();
                            }
                        }
                    }
                }
            }
        };
        holder.itemView.setOnClickListener(replyClickListener);
        holder.itemView.findViewById(R.id.item_sub_reply_btn).setOnClickListener(replyClickListener);
        // Copies whatever the text view holds, including an appended image link label; returning
        // true consumes the long press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(activity)
                        .setItems(new String[]{"复制评论"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtil.copyToBoard(activity, textView.getText().toString(), "已复制到剪切板");
                                dialog.dismiss();
                            }
                        }).create().show();
                return true;
            }
        });
    }


    /**
     * Preloads the clip, sizes the bubble by length, resets any running animation left on a reused
     * holder, and on tap plays the clip unless it is private.
     */
    private void bindVoice(final SmAskReplyJson bean, final SubReplyViewHolder holder, final boolean isPrivate) {
        AudioRecordDataManager.getInstance().loadRecord(activity,
                HttpStringUtil.getImageRealUrl(bean.getVoiceUrl()));
        // Lengths are bucketed by tens into blank padding: 0–9 gives none, 25 gives nine tabs, and
        // 50 or more gives the widest pad.
        switch (bean.getVoiceLength() / 10) {
            case 0:
                holder.voiceText.setText("");
                break;
            case 1:
                holder.voiceText.setText("\t\t\t\t\t\t");
                break;
            case 2:
                holder.voiceText.setText("\t\t\t\t\t\t\t\t\t");
                break;
            case 3:
                holder.voiceText.setText("\t\t\t\t\t\t\t\t\t\t\t\t");
                break;
            case 4:
                holder.voiceText.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                break;
            default:
                holder.voiceText.setText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                break;
        }
        // A recycled holder may still animate from an earlier clip, so it is stopped before
        // rebinding.
        if (holder.voiceAdmin.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) holder.voiceAdmin.getDrawable()).stop();
        }
        // A length of 25 shows as 25".
        holder.voiceDuration.setText(String.format(Locale.CHINESE, "%1d\"", bean.getVoiceLength()));

        holder.voiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Private clips only show a toast and are never fetched.
                if (isPrivate) {
                    Toast.makeText(activity, "隐私回复，仅楼主和大师可收听", Toast.LENGTH_SHORT).show();
                } else {
                    // Resolves the clip to a Uri through the record manager, then plays it and
                    // drives the icon animation from the play callbacks.
                    AudioRecordDataManager.getInstance().getAudioRecord(activity,
                            HttpStringUtil.getImageRealUrl(bean.getVoiceUrl()), new AudioRecordDataManager.OnAudioRecordCallback() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    AudioPlayManager.getInstance().startPlay(activity, uri, new IAudioPlayListener() {
                                        // Held per playback so stop and complete halt the same
                                        // drawable that onStart started.
                                        AnimationDrawable animationDrawable;

                                        @Override
                                        public void onStart(Uri playUri) {
                                            Drawable drawable = holder.voiceAdmin.getDrawable();
                                            if (drawable instanceof AnimationDrawable) {
                                                animationDrawable = (AnimationDrawable) drawable;
                                                animationDrawable.start();
                                            }
                                        }

                                        @Override
                                        public void onStop(Uri playUri) {
                                            if (animationDrawable != null) {
                                                animationDrawable.stop();
                                            }
                                        }

                                        @Override
                                        public void onComplete(Uri playUri) {
                                            if (animationDrawable != null) {
                                                animationDrawable.stop();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(Throwable e) {
                                    String msg;
                                    // Server error messages are shown as they are; any other
                                    // failure gets a generic network message.
                                    if (e instanceof ReturnJsonCodeException) {
                                        msg = e.getMessage();
                                    } else {
                                        msg = "网络连接异常，请稍后重试";
                                    }
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }


    /**
     * Five blur images used in turn to hide private text.
     */
    private int[] blurDrawables = new int[]{R.drawable.image_text_blur1, R.drawable.image_text_blur2, R.drawable.image_text_blur3,
            R.drawable.image_text_blur4, R.drawable.image_text_blur5};

    /**
     * Shows either the text or a blur image, then sets the text with expressions and appends a
     * tappable "[查看图片]" link when image URLs are present.
     */
    private void bindTextContent(int i, SmAskReplyJson reply, SubReplyViewHolder holder, String replyContent) {
        TextView textView = holder.getContentText();
        ImageView imageView = holder.getContentImage();
        if (isPrivateReply(reply)) {
            imageView.setVisibility(View.VISIBLE);
            // The blur image is chosen once per view; index 7 picks the third image (7 % 5 = 2),
            // and a view that already has a drawable keeps it.
            if (imageView.getDrawable() == null) {
                int index = i % 5;
                imageView.setImageResource(blurDrawables[index]);
            }
            textView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        // The text is still set when the reply is private, only hidden behind the blur image.
        replyContent = StringUtil.ToDBC(replyContent);
        textView.setText(ExpressionUtil.getExpressionString(activity, replyContent), TextView.BufferType.SPANNABLE);
        String imgUrlStr = reply.getImgUrl();
        // The literal text "null" counts as no image.
        if (!TextUtils.isEmpty(imgUrlStr) && !"null".equals(imgUrlStr)) {
            // URLs are joined by '#'; the viewer opens all of them, starting at the first.
            final String[] imgUrls = imgUrlStr.split("#");
            SpannableString spannableString = new SpannableString("[查看图片]");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#3b426c"));    //设置文字颜色
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {
                    GetPhotoUtil.openImagesShower(activity, imgUrls, 0);
                }
            }, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.append(spannableString);

            // Without a link movement method the clickable span would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubReplyViewHolder typeViewHolder = (SubReplyViewHolder) holder;
        bindSubReply(typeViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubReplyViewHolder(parent, viewType);
    }


    public void setReplyController(ReplyController replyController) {
        this.replyController = replyController;
    }

    public void setReplies(List<SmAskReplyJson> replies) {
        this.replies = replies;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Throws if setReplies has not been called with a non-null list.
        return replies.size();
    }

    /**
     * Caches the row's views once so binding avoids repeated lookups.
     */
    class SubReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;//内容
        private ImageView contentImage;//内容

        TextView replyTime;
        TextView replyName;
        TextView replyToName;
        TextView selfTip;
        TextView replyTip;

        TextView voiceDuration;
        TextView voiceText;
        ImageView voiceAdmin;

        SubReplyViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            contentImage = (ImageView) itemView.findViewById(R.id.iv_content);
            replyTime = (TextView) itemView.findViewById(R.id.tv_time);
            replyName = (TextView) itemView.findViewById(R.id.item_sub_reply_name);
            replyToName = (TextView) itemView.findViewById(R.id.item_sub_reply_name2);
            selfTip = (TextView) itemView.findViewById(R.id.tv_user_tip1);
            replyTip = (TextView) itemView.findViewById(R.id.tv_user_tip2);

            voiceDuration = (TextView) itemView.findViewById(R.id.item_iv_content_voice_duration);
            voiceAdmin = (ImageView) itemView.findViewById(R.id.item_iv_content_voice_admin);
            voiceText = (TextView) itemView.findViewById(R.id.item_iv_content_voice);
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

    /**
     * Only a question with hide flag 1 can make a reply private, and then only a reply by the
     * asker.
     */
    private boolean isPrivateReply(SmAskReplyJson reply) {
        boolean isPrivate = false;
        if (reply != null && question != null) {
            Integer ishide = question.getIshide();
            if (ishide != null && ishide == 1) {
                // A viewer sees it as private when not logged in, or when their appraise type is
                // not 1 and they did not write the reply.
                isPrivate = (currentUser == null || (currentUser.getAppraiseType() != 1 && reply.getAppuserId() != currentUser.getUserId())) && reply.getAppuserId().equals(question.getAppuserId());
            }
        }
        return isPrivate;
    }

}

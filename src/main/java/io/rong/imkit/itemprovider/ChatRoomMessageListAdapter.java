/*
 * Extends the message list adapter so each row's name view shows the sender's display name
 * followed by a role label. The label is "  主持人" when the sender id matches the id set through
 * setPresenterId, and "  嘉宾" otherwise. The base bindView runs first, then the name view is
 * rewritten.
 */
package io.rong.imkit.itemprovider;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galbedex.base.R;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.UserInfo;

public class ChatRoomMessageListAdapter extends MessageListAdapter {
    /**
     * Stays 0 until setPresenterId is called, so until then only a sender whose id is "0" is
     * labelled presenter.
     */
    private int presenterId;

    public ChatRoomMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
        ViewHolder holder = (ViewHolder) v.getTag();

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
        // Uses the raw sender id when the user cache has no entry, and the cached name otherwise.
        String senderUserId;
        if (userInfo == null) {
            senderUserId = data.getSenderUserId();
        } else {
            senderUserId = userInfo.getName();
        }
        if (!TextUtils.isEmpty(senderUserId)) {
            // Clears whatever the base bindView set, so the two appended spans make up the whole
            // text.
            holder.nameView.setText("");

            SpannableString spannableString = new SpannableString(senderUserId);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(), R.color.text_44)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.nameView.append(spannableString);

            String s;
            // The int id is turned into text to compare with the string sender id; 12 becomes
            // "12".
            if (TextUtils.equals(data.getSenderUserId(), presenterId + "")) {
                s = "  主持人";
            } else {
                s = "  嘉宾";
            }

            spannableString = new SpannableString(s);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(), R.color.text_99)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.nameView.append(spannableString);
        }
    }

    public void setPresenterId(int presenterId) {
        this.presenterId = presenterId;
    }
}

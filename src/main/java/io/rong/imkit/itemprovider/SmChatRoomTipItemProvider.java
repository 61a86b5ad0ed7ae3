package io.rong.imkit.itemprovider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.util.ExpressionUtil;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.itemprovider.message.SmChatRoomTipMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Registered for SmChatRoomTipMessage as a centred tip with no portrait, progress or sender name
 * in the summary.
 */
@ProviderTag(messageContent = SmChatRoomTipMessage.class, showPortrait = false, centerInHorizontal = true
        ,showProgress = false,showSummaryWithName = false)
public class SmChatRoomTipItemProvider extends IContainerItemProvider.MessageProvider<SmChatRoomTipMessage> {
    private Drawable flowerDrawable;
    private Drawable rewardDrawable;
    class ViewHolder {
        TextView message;

    }


    @Override
    public void bindView(View v, int position, SmChatRoomTipMessage content, UIMessage data) {

        ViewHolder holder = (ViewHolder) v.getTag();
        // Type 0 renders a flower tip with the flower icon and type 1 renders a reward tip with
        // the red-packet icon. Any other type leaves the recycled view unchanged.
        if (content.getType()==0){
            String str  = content.getContent();
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                // Replaces every "#sender#" occurrence. String.replace is literal, so no regex
                // escaping is needed.
                str = str.replace("#sender#" , "您");
            }else{
                if (TextUtils.isEmpty(str)){
                    return;
                }
                // The sender's name comes from the cache, which may return null when the user is
                // not loaded yet, so a fallback word is used.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                if (userInfo !=null){
                    str = str.replace("#sender#" , userInfo.getName());
                }else {
                    str = str.replace("#sender#" , "有人");
                }
                // 如果是自己
                if (TextUtils.equals(RongIM.getInstance().getCurrentUserId(),content.getPresenterId()+"")){
                    str = str.replace("#receiver#" , "您");

                }

            }

            // This covers both directions. Any "#receiver#" still left becomes the presenter's
            // cached name, or "主播" when the cache has no entry.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(content.getPresenterId()+"");
            if (userInfo !=null){

                str = str.replace("#receiver#" , userInfo.getName());
            }else {

                str = str.replace("#receiver#" , "主播");

            }
            holder.message.setText(ExpressionUtil.getExpressionString(v.getContext(),str));

            // The drawable is loaded once and reused for every row. setCompoundDrawables needs
            // bounds set first, or the icon draws at zero size.
            if (flowerDrawable==null){
                flowerDrawable = ContextCompat.getDrawable(v.getContext(),
                        R.drawable.chatroom_icon_flower);
                flowerDrawable.setBounds(0,0,flowerDrawable.getIntrinsicWidth(),
                        flowerDrawable.getIntrinsicHeight());
            }
            holder.message.setCompoundDrawables(flowerDrawable,null,null,null);

        }else if(content.getType()==1){
            String str  = content.getContent();
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                if (TextUtils.isEmpty(str)){
                    return;
                }
                str = str.replace("#sender#" , "您");
            }else{
                if (TextUtils.isEmpty(str)){
                    return;
                }
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                if (userInfo !=null){
                    str = str.replace("#sender#" , userInfo.getName());
                }else {

                    str = str.replace("#sender#" , "有人");
                }

                // 如果是自己
                if (TextUtils.equals(RongIM.getInstance().getCurrentUserId(),content.getPresenterId()+"")){
                    str = str.replace("#receiver#" , "您");

                }
            }

            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(content.getPresenterId()+"");
            if (userInfo !=null){

                str = str.replace("#receiver#" , userInfo.getName());
            }else {

                str = str.replace("#receiver#" , "主播");

            }

            // The text is cleared first because the following appends would otherwise add to the
            // text of a recycled row.
            holder.message.setText("");
            // The extra text is shown wholly in red after the tip text, for example "X 赞赏了"
            // followed by a red "10元". A tip without one (the room's own reward tip carries the
            // sum in its text) shows the text alone.
            SpannableString redPacketStr = new SpannableString(content.getExtra() == null ? "" : content.getExtra());
            redPacketStr.setSpan(new ForegroundColorSpan(Color.RED),0,redPacketStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            holder.message.append(new SpannableString(str));
            holder.message.append(redPacketStr);


            // This is lazily created and bounded like flowerDrawable so that one instance serves
            // every row.
            if (rewardDrawable==null){
                rewardDrawable = ContextCompat.getDrawable(v.getContext(),
                        R.drawable.chatroom_red_packet);
                rewardDrawable.setBounds(0,0,rewardDrawable.getIntrinsicWidth(),
                        rewardDrawable.getIntrinsicHeight());
            }
            holder.message.setCompoundDrawables(rewardDrawable,null,null,null);

        }


    }

    /**
     * This is the list summary: types 0 and 1 map to flower and reward labels, and anything else
     * maps to a generic message label.
     */
    @Override
    public Spannable getContentSummary(SmChatRoomTipMessage smChatRoomTipMessage) {
        if (smChatRoomTipMessage.getType()==0){
            SpannableString string = new SpannableString("[送花]");
            return string;
        }else if(smChatRoomTipMessage.getType()==1){
            SpannableString string = new SpannableString("[赞赏]");
            return string;
        }
        SpannableString string = new SpannableString("[消息]");
        return string;
    }

    @Override
    public void onItemClick(View view, int i, SmChatRoomTipMessage smChatRoomTipMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, SmChatRoomTipMessage smChatRoomTipMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder holder;
        // Inflating with the parent and attachToRoot set to false keeps the layout params from the
        // parent without attaching the view.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.chat_room_item_message_tip, group, false);
        holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.item_message_tip);
        view.setTag(holder);
        return view;
    }
}

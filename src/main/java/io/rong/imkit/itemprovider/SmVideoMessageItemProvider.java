/*
 * Shows a video message as a bubble with a thumbnail, a duration label and, while sending, a
 * percentage. bindView picks the bubble side from the message direction and formats the duration
 * in milliseconds as zero-padded fields, using autoGenericCode for the padding. onItemClick opens
 * SmVideoPreviewActivity with the message. When the user-setting flag is unset and the network is
 * not Wi-Fi, it first shows a mobile-data warning and sets the flag. newView builds the ViewHolder
 * that bindView reads from the view's tag.
 */
package io.rong.imkit.itemprovider;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.AppUtil;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.activity.SmVideoPreviewActivity;
import io.rong.imkit.itemprovider.message.SmVideoMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = SmVideoMessage.class)
public class SmVideoMessageItemProvider extends IContainerItemProvider.MessageProvider<SmVideoMessage> {
    private static final String TAG = "SmVideoMessageItemProvider";

    private static class ViewHolder {
        TextView message;
        AsyncImageView img;
        TextView duartionTv;
    }

    @Override
    public void bindView(View v, final int position, final SmVideoMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder)v.getTag();
        // Outgoing messages use the right-side bubble and incoming ones the left-side bubble.
        if(data.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
        }

        holder.img.setResource(content.getThumbUri());
        // 显示时长
        long during = content.getVideoDuration();
        String durationStr = "";
        // The hour field appears only when it is nonzero. For example, 3,725,000 ms gives hour 1,
        // the prefix '01:', and 125,000 ms left for the later fields.
        int hour = (int) (during/1000/60/60);
        if(hour != 0){
            String hourStr = autoGenericCode(hour+"" );
            durationStr += hourStr+":";
            during = during - hour * 1000 * 60 * 60;
        }

        // A minute field is always written, as '00:' when zero. Continuing the example, 125,000 ms
        // gives minute 2 and '01:02:' with 5,000 ms left. A 65,000 ms video starts with '01:'.
        int minute = (int) (during/1000/60);
        if(minute != 0){
            String minuteStr = autoGenericCode(minute+"" );
            durationStr += minuteStr+":";
            during = during - minute * 1000 * 60;
        }else{
            durationStr += "00:";
        }

        // Leftover milliseconds are truncated to whole seconds, so 5,000 ms and 5,999 ms both give
        // '05'. The examples read '01:02:05' and '01:05', and a 5,000 ms video shows '00:05'.
        int second = (int) (during/1000);
        String secondStr = autoGenericCode(second+"" );
        durationStr += secondStr;
        holder.duartionTv.setText(durationStr);

        int progress = data.getProgress();
        // The percentage shows only while the message is SENDING and below 100. In every other
        // case the label is hidden, so a recycled row drops any stale percentage.
        if(data.getSentStatus().equals(Message.SentStatus.SENDING) && progress<100){
            holder.message.setText(progress + "%");
            holder.message.setVisibility(View.VISIBLE);

        }else{
            holder.message.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(SmVideoMessage data) {
        return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_video));
    }



    @Override
    public void onItemClick(View view, int position, SmVideoMessage content, UIMessage message) {
        if(content != null){

            // Once the flag is set, the preview opens right away whatever the network type.
            if(UserDataManager.getInstance().getUserSetting().hasNotiyIMDownloadVideoWithWifi()) {
                startVideoPreview(view, message);
            }else {
                // On Wi-Fi the preview opens with no dialog, and the flag is left unset.
                if (AppUtil.getNetworkInfoType(view.getContext()) != ConnectivityManager.TYPE_WIFI) {

                    // The warning shows only when the network is not Wi-Fi. 取消 closes it and
                    // 查看 opens the preview.
                    new SmDefaultDialog.Builder(view.getContext()).
                            setMessage("视频消息将会消耗您大量流量，建议您在WIFI环境下查看。").
                            cancelOutside(false).
                            setNegativeButton("取消",null).
                            setPositiveButton("查看", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    startVideoPreview(view, message);
                                }
                            }).show();
                    // The flag is set as soon as the dialog shows, before the user picks a button.
                    // Later taps therefore skip the network check even if this dialog was
                    // cancelled.
                    UserDataManager.getInstance().getUserSetting().setHasNotifyIMDownloadVideoWithWifi(true);
                } else {
                    startVideoPreview(view, message);
                }
            }
        }
    }

    /**
     * Starts the preview from the view's context and puts the whole Message in the intent under
     * the key message_data.
     */
    private void startVideoPreview(View view, UIMessage message){
        Intent intent = new Intent(view.getContext(), SmVideoPreviewActivity.class);
        intent.putExtra("message_data", message.getMessage());
        view.getContext().startActivity(intent);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder holder;
        // Inflated with a null parent, so no parent applies layout params from the root element of
        // the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_video_message, (ViewGroup)null);
        holder = new ViewHolder();
        holder.message = (TextView)view.findViewById(R.id.rc_msg);
        holder.img = (AsyncImageView)view.findViewById(R.id.rc_img);
        holder.duartionTv = (TextView) view.findViewById(R.id.rc_msg_duration);
        view.setTag(holder);

        return view;
    }

    /**
     * Left-pads an integer given as a string with zeros to at least num characters. For example,
     * ('5', 2) gives '05', ('123', 2) stays '123', and ('-5', 3) gives '-05' because the sign
     * counts toward the width. Input that Integer.parseInt cannot read throws
     * NumberFormatException.
     */
    public static String autoGenericCode(String code , int num){
        // 保留num的位数
        // 0 代表前面补充0，num 代表长度，d 代表参数为整数
        String result = String.format("%0"+num+"d", Integer.parseInt(code) );
        return result ;
    }

    /**
     * Width 2 is the padding used for every duration field in bindView.
     */
    public static String autoGenericCode(String code){
        return  autoGenericCode(code , 2);
    }
}

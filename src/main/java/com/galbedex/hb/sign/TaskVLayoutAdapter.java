/*
 * Renders task rows from SmTaskJson records in a vlayout page. Each row shows an image, title,
 * description, a reward amount with its icon, and an action button whose text, style and enabled
 * state follow the task status. Rows come from BaseVLayoutAdapter's getData(), and
 * onCreateLayoutHelper supplies a LinearLayoutHelper so they stack in one column.
 */
package com.galbedex.hb.sign;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.hb.R;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmTaskJson;

public class TaskVLayoutAdapter extends BaseVLayoutAdapter<SmTaskJson> {
    private LayoutInflater inflater;
    private Activity activity;

    public TaskVLayoutAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_club_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int type) {
        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        // The int named type is used as the index into getData(), so the base class must pass the
        // item's position here.
        SmTaskJson smTaskJson = getData().get(type);
        //如果等于null则不显示
        if (smTaskJson != null) {
            viewHolder.explainText.setText(smTaskJson.getTitle());
            ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(smTaskJson.getImg()),
                    viewHolder.iconImage, R.drawable.item_sign);
            viewHolder.contentText.setText(smTaskJson.getContent());

            // Kind 0 shows points with the points icon, and any other kind shows gold with the
            // gold icon; concatenating "" makes the value a String for setText.
            if (smTaskJson.getKind() == 0) {
                viewHolder.goldText.setText(smTaskJson.getPoint() + "");
                viewHolder.goldIcon.setImageResource(R.drawable.club_icon_jifen);
            } else {
                viewHolder.goldText.setText(smTaskJson.getGold() + "");
                viewHolder.goldIcon.setImageResource(R.drawable.club_icon_jinbi);
            }

            // Status 1 offers claiming ("领取") and status 0 going to complete the task ("去完成"),
            // both enabled with the selector background. Any other status shows completed ("已完成"),
            // disabled, with the task background and the tv_af color.
            if (smTaskJson.getStatus() == 0 || smTaskJson.getStatus() == 1) {
                if (smTaskJson.getStatus() == 1) {
                    viewHolder.subText.setText("领取");
                } else {
                    viewHolder.subText.setText("去完成");
                }
                // Both branches set text, background, color and enabled state, so a reused holder
                // carries nothing over from its previous task.
                viewHolder.subText.setBackgroundResource(R.drawable.bg_club_sign_selector);
                viewHolder.subText.setEnabled(true);
                int colorText = ScreenUtils.getColorFromRes(activity, R.color.text_color);
                viewHolder.subText.setTextColor(colorText);
            } else {
                viewHolder.subText.setText("已完成");
                viewHolder.subText.setBackgroundResource(R.drawable.club_task_bg);
                viewHolder.subText.setTextColor(ScreenUtils.getColorFromRes(activity, R.color.tv_af));
                viewHolder.subText.setEnabled(false);
            }
        }
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // A LinearLayoutHelper stacks these rows in a single column within the vlayout page.
        return new LinearLayoutHelper();
    }

    /**
     * Views are found once per holder and reused on every bind.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView explainText;
        TextView contentText;
        TextView subText;
        TextView goldText;
        ImageView goldIcon;

        public TaskViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.item_club_iv);
            explainText = (TextView) itemView.findViewById(R.id.item_club_explain);
            contentText = (TextView) itemView.findViewById(R.id.item_club_content);
            subText = (TextView) itemView.findViewById(R.id.item_club_sub);
            goldText = (TextView) itemView.findViewById(R.id.item_club_gold);
            goldIcon = (ImageView) itemView.findViewById(R.id.item_club_gold_icon);
        }
    }
}

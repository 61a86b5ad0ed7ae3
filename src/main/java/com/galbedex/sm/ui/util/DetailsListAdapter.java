/*
 * Adapts a list of reply records to rows of the pl_item layout, with a single placeholder row when
 * the list is null or empty. getCount and getItem work together for that case: the count is forced
 * to 1 and getItem returns null. When getView receives null, it shows the null_txt view instead of
 * the reply content. Each row caches its child views in a ViewHolder stored as the view's tag.
 * Tapping an author name opens OtherUserInfoActivity for that reply's user.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.json.bean.SmFtReplyJson;
import com.galbedex.sm.ui.OtherUserInfoActivity;
import com.galbedex.sm.util.TextUtils;

import java.util.List;

/**
 * 知道评论的适配器
 *
 */
public class DetailsListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so clean and setSmFtReplys act on the same list object the
     * caller holds.
     */
    private List<SmFtReplyJson> smFtReplys;
    private Context context;

    public DetailsListAdapter(Context context,List<SmFtReplyJson> smFtReplys) {
        this.smFtReplys = smFtReplys;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: a null or empty list gives 1 for the placeholder row; three replies give 3.
        return smFtReplys != null && smFtReplys.size() > 0?smFtReplys.size() : 1;
    }

    public List<SmFtReplyJson> getSmFtReplys() {
        return smFtReplys;
    }

    public void setSmFtReplys(List<SmFtReplyJson> smFtReplys) {
        this.smFtReplys = smFtReplys;
    }

    /**
     * Empties the list in place, so the caller's list is cleared too; the adapter is not notified
     * here.
     */
    public void clean(){
        if(smFtReplys != null && smFtReplys.size() > 0){
            smFtReplys.clear();
        }
    }

    @Override
    public SmFtReplyJson getItem(int position) {
        // Returns null only in the placeholder case, which getView uses to pick the empty layout.
        return smFtReplys != null && smFtReplys.size() > 0 ? smFtReplys.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 初始化各控件元素，避免重复加载
     */
    private class ViewHolder{
        TextView author,content,time,nullToast,lucunTxt;
        LinearLayout plLinear;
        View view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final SmFtReplyJson comment = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params of the XML root are not applied to
            // the row.
            convertView = mInflater.inflate(R.layout.pl_item, null);
            holder.author = (TextView)convertView.findViewById(R.id.details_comment_author);
            holder.content = (TextView)convertView.findViewById(R.id.details_comment_content);
            holder.time = (TextView)convertView.findViewById(R.id.details_comment_time);
            holder.nullToast = (TextView)convertView.findViewById(R.id.null_txt);
            holder.plLinear = (LinearLayout)convertView.findViewById(R.id.pl_lienar);
            holder.lucunTxt = (TextView)convertView.findViewById(R.id.lucun_txt);
            holder.view = convertView.findViewById(R.id.answer_item_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(comment!=null){
            // a recycled view may still be in the empty state
            holder.plLinear.setVisibility(View.VISIBLE);
            holder.nullToast.setVisibility(View.GONE);
            holder.author.setText(comment.getUsername());
            holder.content.setText(TextUtils.ToDBC(comment.getMsg()));
            // Drops the first two characters of the time text; a string shorter than two
            // characters would throw here.
            holder.time.setText(comment.getRepTime().substring(2));
            holder.lucunTxt.setText(comment.getLc()+"楼");
            holder.view.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled row opens the user of its current
            // reply and not a previous one.
            holder.author.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,OtherUserInfoActivity.class);
                    intent.putExtra("otherUserId",comment.getAppuserId());
                    context.startActivity(intent);
                }
            });
        }else {
            // The divider is hidden too, so the placeholder row shows only the null_txt message.
            holder.plLinear.setVisibility(View.GONE);
            holder.nullToast.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
        }

        return convertView;
    }
}

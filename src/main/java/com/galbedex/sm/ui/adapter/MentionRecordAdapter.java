/*
 * Binds withdrawal records into rows showing time, the amount converted from gold, order number,
 * review status and remaining gold balance. Each number or status is coloured red through
 * `SMTextUtils.getBuilder` with a start and end index. The indices depend on the fixed wording
 * around each value, so changing a label means recounting them.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.base.util.Formater;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CashOrderTemp;

import java.util.Date;

public class MentionRecordAdapter extends BaseRVAdapter<CashOrderTemp> {
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.mention_record_item,null);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
        SparseArrayViewHolder viewHolder= (SparseArrayViewHolder) holder;
        CashOrderTemp item=getData().get(position);
        if(item!=null){
            //提现时间
            if(item.getCreatetime()!=null){
                // `createtime` is treated as epoch milliseconds. A null value shows an empty
                // field.
                String time=""+Formater.formatAsDate(new Date(item.getCreatetime()));
                viewHolder.setText(R.id.record_time_txt,time);
            }else{
                viewHolder.setText(R.id.record_time_txt,"");
            }
            //使用金币提现金钱
            String mentionStr=""+item.getConsumegold()+"金币提现 : "+item.getCashmoney()+"元";
            String moneyStr=""+item.getCashmoney();
            int length=moneyStr.length();
            TextView colorTxt= (TextView) viewHolder.getView(R.id.record_mention_txt);
            // The range covers only the cash amount and leaves out the final "元". Example: gold
            // 100 and money 10 give "100金币提现 : 10元", 13 characters long, so the range is 13-1-2=10
            // to 12, which is "10".
            CharSequence builder=SMTextUtils.getBuilder(mentionStr, "#FF0303", mentionStr.length()-1-length, mentionStr.length()-1);
            colorTxt.setText(builder);

            //订单号
            if(item.getOrdernumber()!=null){
                String orderStr="订单号 : "+item.getOrdernumber();
                viewHolder.setText(R.id.record_order_txt,orderStr);
            }else{
                viewHolder.setText(R.id.record_order_txt,"");
            }
            //状态
            String status="";
            if(item.getStatus()==1){//未审核
                status="状态 : "+"未审核";
            }else if(item.getStatus()==2){//未通过
                status="状态 : "+"未通过";
            }else if(item.getStatus()==3){//通过
                status="状态 : "+"通过";
            }else {
                status="状态 : ";
            }
            TextView statusTxt= (TextView) viewHolder.getView(R.id.record_status_txt);
            // Index 5 is where the text after the "状态 : " label begins. For a status other than 1
            // to 3 the range is 5 to 5, so it is empty.
            CharSequence statusBuild=SMTextUtils.getBuilder(status, "#FF0303", 5, status.length());
            statusTxt.setText(statusBuild);

            //结余
            String jyStr="结余 : "+item.getSparegold()+"金币";
            TextView jyTxt= (TextView) viewHolder.getView(R.id.record_jy_txt);
            // The range starts after the five-character "结余 : " label and stops before the
            // two-character "金币" suffix. For balance 50, the text "结余 : 50金币" has length 9, giving
            // 5 to 7, which is "50".
            CharSequence buildz=SMTextUtils.getBuilder(jyStr, "#FF0303", 5, jyStr.length()-2);
            jyTxt.setText(buildz);

        }
    }
}

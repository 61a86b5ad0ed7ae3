/*
 * Shows records from setCashOrderTemps as list rows. Each CashOrderTemp is formatted into a time,
 * a gold-to-money amount line, an order number, a status and a balance. Parts of the last three
 * text lines are colored #FF0303 through TextUtils.getBuilder with computed start and end indexes.
 * getView reads the list directly by position.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CashOrderTemp;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.TextUtils;

import java.util.Date;
import java.util.List;

/**
 * 提现记录列表的Adapter
 */
public class MentionRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CashOrderTemp> cashOrderTemps;
	private LayoutInflater inflater;
	/**
	 * This is a single field that each getView call reassigns; it does not keep a separate holder
	 * per row.
	 */
	private ViewHolder holder;
	public MentionRecordAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setCashOrderTemps(List<CashOrderTemp> cashOrderTemps) {
		this.cashOrderTemps = cashOrderTemps;
	}

	@Override
	public int getCount() {
		return cashOrderTemps != null ? cashOrderTemps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mention_record_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView)convertView.findViewById(R.id.record_time_txt );
			holder.mentionText = (TextView)convertView.findViewById(R.id.record_mention_txt);
			holder.orderText = (TextView)convertView.findViewById(R.id.record_order_txt);
			holder.statusText = (TextView)convertView.findViewById(R.id.record_status_txt);
			holder.jyText = (TextView)convertView.findViewById(R.id.record_jy_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CashOrderTemp cashOrderTemp = cashOrderTemps.get(position);
		if(cashOrderTemp !=null){
			if(cashOrderTemp.getCreatetime()!=null){
				// Date treats createtime as milliseconds since the epoch.
				Date date = new Date(cashOrderTemp.getCreatetime());
				holder.timeText.setText(""+Formater.formatAsDate(date));
			}else{
				holder.timeText.setText("");
			}
			String tx = cashOrderTemp.getConsumegold()+"金币提现 : "+ cashOrderTemp.getCashmoney()+"元";
			// The span covers the money value but not the trailing 元. For example, gold 100 and
			// money 5 give a 12-character text; leng is 1, so chars 10 to 11 cover "5".
			int leng = (""+cashOrderTemp.getCashmoney()).length();
			holder.mentionText.setText(TextUtils.getBuilder(tx, "#FF0303", tx.length()-1-leng, tx.length()-1));
			if(cashOrderTemp.getOrdernumber()!=null){
				holder.orderText.setText("订单号 : "+cashOrderTemp.getOrdernumber());
			}else{
				holder.orderText.setText("");
			}
			// The prefix "状态 : " is 5 characters, so coloring from 5 covers only the status word.
			// Statuses other than 1, 2 and 3 add no word and leave the span empty.
			String status = "状态 : ";
			if(cashOrderTemp.getStatus()==1){
				status+="未审核";
			}else if(cashOrderTemp.getStatus()==2){
				status+="未通过";
			}else if(cashOrderTemp.getStatus()==3){
				status+="通过";
			}
			holder.statusText.setText(TextUtils.getBuilder(status, "#FF0303", 5, status.length()));
			String jy = "结余 : "+cashOrderTemp.getSparegold()+"金币";
			// The span runs from 5 to length minus 2, skipping the two-character 金币 suffix. For
			// example, "结余 : 30金币" colors "30".
			holder.jyText.setText(TextUtils.getBuilder(jy, "#FF0303", 5, jy.length()-2));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView timeText;
		TextView mentionText;
		TextView orderText;
		TextView statusText;
		TextView jyText;
	}

}

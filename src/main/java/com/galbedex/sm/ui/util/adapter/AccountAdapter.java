/*
 * List adapter that renders Account rows with a radio button, an icon, a partly masked number and
 * a default marker. Selection lives in isSelected, keyed by row position: setHashMap builds it
 * from each account's default flag and setMap moves the check to one row. Callers must set the
 * accounts and then call setHashMap before the list draws, because getView unboxes
 * isSelected.get(position) for every row.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.util.TextUtils;

import java.util.HashMap;
import java.util.List;

public class AccountAdapter extends BaseAdapter{
	private Context mContext;
	private List<Account> accounts;
	private LayoutInflater inflater;
	/**
	 * Row position to checked state; it exists only after setHashMap has run.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private ViewHolder holder;
	
	
	
	public AccountAdapter(Context context) {
		super();
		this.mContext = context;
		inflater =LayoutInflater.from(mContext);
	}

	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}
	
	public void setHashMap(){
		isSelected = new HashMap<Integer, Boolean>();
		if(accounts != null && accounts.size() >0){
			int size = accounts.size();
			for(int i = 0 ; i < size ; i++){
				if(accounts.get(i).getIsdefault().intValue() == 1){
					isSelected.put(i, true);
				}else{
					isSelected.put(i, false);
				}
			}
		}
	}
	
	/**
	 * Checks only the given row and unchecks every other one, writing into the map built by
	 * setHashMap, so that call must come first.
	 */
	public void setMap(int position){
		if(accounts != null && accounts.size() >0){
			int size = accounts.size();
			for(int i = 0 ; i < size ; i++){
				if(position==i){
					isSelected.put(i, true);
				}else{
					isSelected.put(i, false);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return accounts != null? accounts.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Account.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.account_item, null);
			holder = new ViewHolder();
			holder.itemRadio = (RadioButton) convertView
						.findViewById(R.id.account_item_radio);
			holder.accountImg = (ImageView) convertView
						.findViewById(R.id.account_img);
			holder.nameText = (TextView) convertView
						.findViewById(R.id.account_name_txt);
			holder.cardInfoTxt = (TextView) convertView
						.findViewById(R.id.account_user_txt);
			holder.defaultTxt = (TextView) convertView
						.findViewById(R.id.account_default_txt);
			holder.typeText = (TextView) convertView
						.findViewById(R.id.account_item_card_txt);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Account ac = accounts.get(position);
		if(ac!=null){
			holder.itemRadio.setChecked(isSelected.get(position));
			// Type 1 is shown as a bank card with its number masked, type 2 masks an email or
			// number, and type 3 shows the number in full; rows of other types only update the
			// radio and the default marker.
			if(ac.getAccountType()!=null && ac.getAccountType().intValue()==1){
				holder.accountImg.setImageResource(R.drawable.icon_yl);
				holder.nameText.setText(ac.getBankTypeName());
				String kh = ac.getBanknumber();
				// Masks six digits ending four from the end: with 16 digits, characters 6 to 11
				// become ******. Only that position is replaced, and fewer than 10 digits
				// throws.
				int length = kh.length();
				String cardInfo = ac.getName()        
						+ "  "+ kh.substring(0, length - 10) + "******" + kh.substring(length - 4);
				holder.cardInfoTxt.setText(cardInfo);
				holder.typeText.setText(ac.getAccountTypeName());
			}else if(ac.getAccountType()!=null && ac.getAccountType().intValue()==2){
				holder.accountImg.setImageResource(R.drawable.icon_alipay);
				holder.nameText.setText(ac.getAccountTypeName());
				boolean isyx = TextUtils.isEmail(ac.getBanknumber());
				String change = ac.getBanknumber();
				if(isyx){
					int i = change.lastIndexOf("@");
					if(i>4){
						change = change.replace(change.substring(i-4, i), "****");
					}
				}else{
					// Otherwise the four characters ending three from the end are masked:
					// 13812345678 becomes 1381****678.
					int length = change.length();
					if(length >7){
						change = change.replace(change.substring(length - 7, length - 3), "****");
					}
				}
				
				holder.cardInfoTxt.setText("账号为"+change);
				holder.typeText.setText("");
			}else if(ac.getAccountType()!=null && ac.getAccountType().intValue()==3){
				holder.accountImg.setImageResource(R.drawable.icon_wechat);
				holder.nameText.setText(ac.getAccountTypeName());
				holder.cardInfoTxt.setText("账号为"+ac.getBanknumber());
				holder.typeText.setText("");
				
			}
			// The default label follows the account's own flag, independent of which radio is
			// checked.
			if(ac.getIsdefault().intValue()==1){
				holder.defaultTxt.setVisibility(View.VISIBLE);
			}else{
				holder.defaultTxt.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		RadioButton itemRadio;
		ImageView accountImg;
		TextView nameText;
		TextView cardInfoTxt;
		TextView defaultTxt;
		TextView typeText;
		
	}
}

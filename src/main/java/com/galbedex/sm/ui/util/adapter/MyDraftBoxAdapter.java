/*
 * Binds a list of saved question drafts to list rows, each showing the saved time, the trimmed
 * description or a fixed placeholder, and a delete icon. The caller sets the list with setAskList
 * and the delete mode with setShowDelete, and getView reads both, so a change shows when rows are
 * next bound. Tapping a row's delete icon sends a Message carrying that row's position to the
 * Handler given at construction, and the deletion itself is left to that Handler's owner.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.util.List;

public class MyDraftBoxAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater; 
	/**
	 * This field is shared across calls and only ever holds the holder of the row most recently
	 * bound in getView.
	 */
	private ViewHolder holder;
	private List<SmAskQuestionJson> askList;
	public boolean isShowDelete = false;
	private Handler handler;
	
	public MyDraftBoxAdapter(Context mContext, Handler handler){
		this.mContext = mContext;
		this.handler = handler;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setAskList(List<SmAskQuestionJson> askList) {
		this.askList = askList;
	}
	
	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}
	
	@Override
	public int getCount() {
		return askList != null ? askList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the draft at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.draftbox_item, null);
			holder =new ViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.save_time_txt);
			holder.contentText = (TextView) convertView.findViewById(R.id.save_content_txt);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.draft_delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// askList is non-null here because getCount returns 0 for a null list, so the list view
		// asks for no rows.
		SmAskQuestionJson questionJson = askList.get(position);
		if (questionJson != null) {
			// When this is null the time text is cleared, so a recycled row does not keep its
			// previous time.
			if (questionJson.getAskTime() != null)
				holder.timeText.setText(questionJson.getAskTime());
			else
				holder.timeText.setText("");
			
			// A description of only spaces trims to length 0 and falls back to the placeholder,
			// just as null does.
			if(questionJson.getQueDes() != null && questionJson.getQueDes().trim() != null 
					&& questionJson.getQueDes().trim().length() > 0)
				holder.contentText.setText(questionJson.getQueDes().trim());
			else
				holder.contentText.setText("(无主题)");
		}
		if(isShowDelete)holder.deleteImg.setVisibility(View.VISIBLE);
		else holder.deleteImg.setVisibility(View.GONE);
		
		// A new listener is attached on each bind, even while the icon is hidden, so a recycled
		// row reports its current position rather than the one it was created for.
		holder.deleteImg.setOnClickListener(new ViewOnClick(position));
		return convertView;
	}

	class ViewHolder {
		TextView timeText, contentText;
		ImageView deleteImg;
	}
	
	private class ViewOnClick implements View.OnClickListener{
		private int position;
		public ViewOnClick(int position) {
			 this.position = position;
		}
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			// 3: delete the draft at arg1
			msg.what = 3;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}

}

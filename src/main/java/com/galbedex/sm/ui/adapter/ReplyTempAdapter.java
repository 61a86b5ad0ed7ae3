/*
 * Lists saved drafts from ReplyTempBean entries, showing each save time and the trimmed content,
 * or "(无主题)" when the content is null or blank. In select mode each row shows a checkbox whose
 * state is recorded in checkedPositions, keyed and valued by adapter position. Callers switch
 * modes with setSelectMode and read the chosen positions through getCheckedPositions.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReplyTempBean;

import java.util.Map;

/**
 * 草稿列表适配器
 */
public class ReplyTempAdapter  extends BaseRVAdapter<ReplyTempBean>{
	private Context context;
	/**
	 * Changing the flag does not rebind anything; rows pick up the new mode on their next bind.
	 */
	public boolean selectMode=false;
	/**
	 * Used as a set of checked adapter positions, with each key equal to its value.
	 */
	private ArrayMap<Integer, Integer> checkedPositions;
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * Returns the adapter's own map, so checks and unchecks made later show up in it.
	 */
	public Map<Integer, Integer> getCheckedPositions() {
		return checkedPositions;
	}

	public ReplyTempAdapter(Context context){
		this.context = context;
		checkedPositions=new ArrayMap<>();
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.draftbox_item, parent, false);
		return new SparseArrayViewHolder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
		ReplyTempBean temp = getData().get(position);
		SparseArrayViewHolder vh = (SparseArrayViewHolder) holder;
		if(null != temp){
			if(null != temp.getCreattime()){
				vh.setText(R.id.save_time_txt, temp.getCreattime());
			}
			if(null != temp.getContent() && temp.getContent().trim().length()>0){
				vh.setText(R.id.save_content_txt, temp.getContent().trim());

			}else{
				vh.setText(R.id.save_content_txt, "(无主题)");

			}
		}
		CheckBox checkBox=((CheckBox)vh.getView(R.id.draft_delete_img));
    if(selectMode)
		{
			// The listener is removed before setChecked so that restoring a recycled checkbox does
			// not fire the listener left from its previous row and change the map.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(checkedPositions.containsKey(position));
			checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			checkBox.setChecked(false);
			checkBox.setVisibility(View.GONE);
		}
		// A fresh listener bound to this row's position replaces the old one on every bind.
		checkBox.setOnCheckedChangeListener(new DeleteCheckListener(position));

	}
	private class DeleteCheckListener implements CheckBox.OnCheckedChangeListener {
		private int position;
		public DeleteCheckListener(int position) {
			this.position = position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				checkedPositions.put(position, position);
			}else
			{
				// Unchecking a position that was never recorded leaves the map unchanged.
				if (checkedPositions.containsKey(position)) {
					checkedPositions.remove(Integer.valueOf(position));
				}
			}
		}
	}

}

/*
 * Lists saved drafts, each showing its time and its description, or a placeholder when it has no
 * description. In edit mode each row shows a checkbox. `checkedPositions` records which positions
 * are ticked, and `getCheckedPositions` hands that map to the caller. The `editMode` flag is read
 * at bind time, so a change needs a rebind before the rows show it.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.os.Handler;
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
import com.galbedex.sm.db.entity.SmAskQuestionJson;

public class DraftBoxAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    /**
     * A position counts as checked when it is present as a key. The stored value is that same
     * position.
     */
    private ArrayMap<Integer,Integer> checkedPositions;
    private Context context;
    public boolean editMode = false;
    private Handler handler;

    public DraftBoxAdapter(Context context,Handler handler){
        this.context = context;
        this.handler =handler;
        checkedPositions = new ArrayMap<Integer, Integer>();
    }

    public void setEditMode(boolean isSelected){
        editMode = isSelected;
    }

    /**
     * Returns the adapter's own map, not a copy, so later ticks show up in what the caller holds.
     */
    public ArrayMap getCheckedPositions(){
        return checkedPositions;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.draftbox_item,parent,false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
        SmAskQuestionJson item=getData().get(position);
        SparseArrayViewHolder viewHolder= (SparseArrayViewHolder) holder;
        if(item!=null){
            if (item.getAskTime()!=null){
                viewHolder.setText(R.id.save_time_txt,item.getAskTime());
            }

            if(item.getQueDes()!=null && item.getQueDes().trim().length()>0){
                viewHolder.setText(R.id.save_content_txt,item.getQueDes().trim());
            }else{
                // A null or blank description shows a fixed placeholder, so a recycled view never
                // keeps another draft's text.
                viewHolder.setText(R.id.save_content_txt,"(无主题)");
            }
        }

        CheckBox check = (CheckBox)viewHolder.getView(R.id.draft_delete_img);
        if(editMode){
            // The old listener is removed first because it belongs to the position this recycled
            // view last showed. Otherwise `setChecked` would add or remove that other position in
            // the map.
            check.setOnCheckedChangeListener(null);
            check.setChecked(checkedPositions.containsKey(position));
            check.setVisibility(View.VISIBLE);
        }else{
            check.setChecked(false);
            check.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, capturing this bind's position, so ticks go to
        // the row now shown.
        check.setOnCheckedChangeListener(new DraftCheckListener(position));
    }

    private class DraftCheckListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        public DraftCheckListener(int position){
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                checkedPositions.put(position,position);
            }else{
                // Removes only a key that is present, so unticking an unrecorded row changes
                // nothing.
                if(checkedPositions.containsKey(position)){
                    checkedPositions.remove(position);
                }
            }
        }
    }
}

/*
 * Shows comment strings in a list that seems endless. getItemCount reports a growing count, and
 * positions past the data wrap around with a modulo, so the same strings repeat. Each time the
 * last reported row is bound, bindHolder posts a step that appends another full copy of the list
 * and notifies the insertion. Each string may mark two spans with '#', which are drawn in blue
 * once the '#' and '"' characters are removed. setItems must be called before any binding, since
 * it sets both the data and the starting count.
 */
package com.galbedex.sm.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.List;

/**
 * rank大神评价适配器
 *
 */
public class RankCommentAdapter extends RecyclerView.Adapter{

	/**
	 * Rows reported to the RecyclerView; it starts at items.size() and grows by items.size() on
	 * each extension.
	 */
	private int itemCount;
	private List<String> items;
	private CommentViewHolder anchorHolder;//首个创建或绑定的ViewHolder

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
		final  CommentViewHolder commentViewHolder;
		commentViewHolder= (CommentViewHolder) holder;
		bindHolder(commentViewHolder, position);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return inflateHolder(parent,viewType);
	}

	public CommentViewHolder inflateHolder(ViewGroup parent,int viewType){
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_text, parent, false);
		CommentViewHolder holder=new CommentViewHolder(view);
		// Only the first holder ever created is kept, since later ones find the field already set.
		if (anchorHolder==null) {
			anchorHolder=holder;
		}
		return holder;
	}
	class CommentViewHolder extends RecyclerView.ViewHolder{
		private TextView textView;

		public CommentViewHolder(View v) {
			super(v);
			textView=(TextView) v.findViewById(R.id.item_rank_comment_text);
		}
	}

	public void bindHolder(final CommentViewHolder holder, int position){

		//滚到列表数据末尾，读取更多数据
		if (position>=itemCount-1) {
			holder.textView.post(new Runnable() {
				@Override
				public void run() {
					int startIndex=itemCount;
					//更新数据后，末尾位移置更改
					itemCount+=items.size();
					notifyItemRangeInserted(startIndex, itemCount-startIndex);
				}
			});
		}
		//超过列表末尾，在头部重复数据
		int effectPosition=position%items.size();
		String contenString=items.get(effectPosition);
		// For "a#Bob#b#Tom#" the split gives ["a","Bob","b","Tom"] and the shown text is
		// "aBobbTom"; "Bob" is found at 1 and coloured over 1 to 4.
		String[] colorStrings=contenString.split("#");
		contenString=contenString.replace("#", "");
		contenString=contenString.replace("\"", "");
		SpannableString spannableString = new SpannableString(contenString);
		if (colorStrings.length>=4) {
			//第一段#标记的文字设置蓝色
			int index=-1;
			index=contenString.indexOf(colorStrings[1]);
			if (index>-1) {
				spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), index, colorStrings[1].length()+index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			//第二段#标记的文字设置蓝色
			int searchFrom=(colorStrings[0]+colorStrings[1]+colorStrings[2]).replace("\"", "").length();
			index=-1;
			index=contenString.indexOf(colorStrings[3], searchFrom);
			if (index>-1) {
				spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), index, colorStrings[3].length()+index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		holder.textView.setText(spannableString);

		holder.textView.post(new Runnable() {
			@Override
			public void run() {
				if (anchorHolder==null) {
					anchorHolder=holder;
				}
			}
		});
	}
	@Override
	public int getItemCount() {
		return itemCount;
	}
	
	public void setItems(List<String> items) {
		this.items = items;
		this.itemCount=items.size();
		notifyDataSetChanged();
	}
}

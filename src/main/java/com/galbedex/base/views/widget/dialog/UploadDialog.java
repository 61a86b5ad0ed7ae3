/*
 * Shows a non-cancelable dialog with one progress row for each entry of the given list, plus a
 * button, a tip text, a progress bar and an end row taken from the layout. init builds everything
 * once from the constructor and stores the views in three maps. Callers then look the views up by
 * key to update the UI as the work goes on.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.sm.ui.util.ProgressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadDialog extends Dialog{
	private Context mContext;
	//传递的数据的集合
	private List<String> mData;
	//存储动态生成的进度条的map集合
	private Map<Object, ProgressView> progressViews = null;
	/**
	 * Buttons are keyed by a string resource id and other views by their layout id; both maps are
	 * filled once in init.
	 */
	private Map<Object, Button> btnViews = null;
	private Map<Object, View> viewsMap = null;
	
	/**
	 * The list is used only for its size; a null list makes init throw, and an empty one gives no
	 * progress rows.
	 */
	public UploadDialog(Context context, List<String> list) {
		super(context,R.style.dialog);
		this.mContext = context;
		this.mData = list;
		init();
	}

	public void init(){
		View  dialogView = LayoutInflater.from(mContext).inflate(R.layout.upload_dialog, null);
		setContentView(dialogView);
		//设置不可取消
		setCancelable(false);
		//动态添加进度条视图
		Map<Object, ProgressView> proviews = new HashMap<Object, ProgressView>();
		Button btn = (Button) dialogView.findViewById(R.id.kill_commit_btn);
		LinearLayout uploadLayout = (LinearLayout) dialogView.findViewById(R.id.uploadimgLinear);
		btn.setText(R.string.kill_commit);
		LinearLayout endRel = (LinearLayout) dialogView.findViewById(R.id.end_rel);
		ProgressBar progbar =  (ProgressBar) dialogView.findViewById(R.id.progBar);
		TextView tipV = (TextView) dialogView.findViewById(R.id.end_tip);
		// Rows get 1-based titles and 0-based ids: a list of three yields titles numbered 1 to 3
		// and ids 0, 1, 2.
		for(int i = 0;i<mData.size();i++ ){//每一项的数据
			final ProgressView temp = new ProgressView(mContext,null);
			temp.setTitle("图片("+(i+1)+")");
			temp.setId(i);
			uploadLayout.addView(temp);
			// getId returns an int, so the key is a boxed Integer; lookups must pass an Integer
			// such as 2, not a Long.
			proviews.put(temp.getId(), temp);

		}

		Map<Object, View> viewsmap = new HashMap<Object, View>();
		viewsmap.put(R.id.end_rel, endRel);
		viewsmap.put(R.id.end_tip, tipV);
		viewsmap.put(R.id.progBar, progbar);
		Map<Object, Button> btnviews = new HashMap<Object, Button>();
		// The button is keyed by its label's string resource, not its view id, so getDialogBtn
		// needs R.string.kill_commit.
		btnviews.put(R.string.kill_commit, btn);
		//把获取的子视图放入map中，供外部获取后进行ui操作
		this.viewsMap = viewsmap;
		this.progressViews = proviews;
		this.btnViews = btnviews;
	
	}

	/*
	 * 根据ｉｄ获取ｂｔｎ对象
	 */
	public Button getDialogBtn(Object id){
		 return btnViews.get(id);
	}
	/*
	 * 根据ｉｄ　获取ｖｉｅｗ
	 */
	public View getViewById(Object id){
		return viewsMap.get(id);
	}
	/*
	 * 根据ｉｄ　获取自定义的ｐｒｇｏｒｅｓｓＶｉｅｗ对象
	 */
	public ProgressView getProgressView(Object id){
		return progressViews.get(id);
	}
	/*
	 * 根据id获取进度条提示文本控件
	 */
	public TextView getProgressViewTextView(Object id){
		// This and getProgressViewpro throw NullPointerException when no row has the id, because
		// the map returns null; getProgressView returns null instead.
		return progressViews.get(id).getTag_text();
	}
	/*
	 * 根据ｉｄ获取进度条的对象
	 */
	public ProgressBar getProgressViewpro(Object id){
		return progressViews.get(id).getProgressBar();
	}
	
}

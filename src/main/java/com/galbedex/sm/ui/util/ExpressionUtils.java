/*
 * Shows a dialog grid of emoticon images and inserts a chosen one into an EditText as an image
 * span over its code text. Drawable ids are found by reflection on R.drawable, using names built
 * from each index, and are stored in imageIds. The click handler shares imageIds and turns the
 * clicked position back into the same name. It also dismisses the dialog field, so the grid should
 * be shown through createExpressisonDialog, which sets that field.
 */
package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情工具类
 *
 */
public class ExpressionUtils {

	/**
	 * Filled by index by the grid builders; entries whose drawable lookup fails stay 0.
	 */
	private int[] imageIds = new int[124];

	private Dialog builder;

	/**
	 * Returns a new instance on each call, so each dialog has its own imageIds and builder.
	 */
	public static ExpressionUtils getInstance() {
		ExpressionUtils eu = new ExpressionUtils();
		return eu;
	}

	public void createExpressisonDialog(Context context, EditText edit) {
		builder = new Dialog(context, R.style.bgTransparent);
		View view = returnView(context, edit);
		builder.setContentView(view);
		builder.show();
	}

	private GridView createGrid(Context context) {
		GridView view = new GridView(context);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Builds 92 cells; indices 10 to 91 all take the second branch.
		for (int i = 0; i < 92; i++) {
			if (i < 10) {
				try {
					// Example: index 7 looks up field f007, and index 42 looks up f042.
					imageIds[i] = R.drawable.class.getDeclaredField("f00" + i)
							.getInt(R.drawable.class);
				} catch (Exception e) {
					// A missing field only prints the trace, leaving id 0 in that cell.
					e.printStackTrace();
				}
			} else if (i < 100) {
				try {
					imageIds[i] = R.drawable.class.getDeclaredField("f0" + i)
							.getInt(R.drawable.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
				R.layout.chatgrid_item, new String[] { "image" },
				new int[] { R.id.image });
		view.setAdapter(simpleAdapter);
		// Six columns with one-pixel spacing over the grey background draw grid lines between the
		// cells.
		view.setNumColumns(6);
		view.setBackgroundColor(Color.rgb(214, 211, 214));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * 显示默认表情
	 *
	 * @param context
	 * @param edit
	 */
	public View returnView(Context context, EditText edit) {
		// 填充表情对应的布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.expression_layout, null);
		ImageButton backBtn = (ImageButton) view.findViewById(R.id.back_btn);
		TextView titleTxt = (TextView) view.findViewById(R.id.titlename_text);
		titleTxt.setText("默认表情");

		GridView gridview = (GridView) view.findViewById(R.id.expression_grid);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Builds 109 cells named f000 to f108; the three-digit branch covers 100 to 108.
		for (int i = 0; i < 109; i++) {
			if (i < 10) {
				try {
					imageIds[i] = R.drawable.class.getDeclaredField("f00" + i)
							.getInt(R.drawable.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (i < 100) {
						imageIds[i] = R.drawable.class.getDeclaredField("f0"
								+ i).getInt(R.drawable.class);
					} else {
						imageIds[i] = R.drawable.class.getDeclaredField("f" + i)
								.getInt(R.drawable.class);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
				R.layout.chatgrid_item, new String[] { "image" },
				new int[] { R.id.image });
		gridview.setAdapter(simpleAdapter);
		gridview.setOnItemClickListener(new GridOnItemClick(context, edit));

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guarded because builder is only set by createExpressisonDialog.
				if (builder != null && builder.isShowing()) {
					builder.dismiss();
				}
			}
		});

		return view;
	}

	private class GridOnItemClick implements AdapterView.OnItemClickListener {

		private EditText edit;
		private Context context;

		public GridOnItemClick(Context context, EditText edit) {
			this.context = context;
			this.edit = edit;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The modulo keeps the index inside the 124-slot array.
			Bitmap bitmap = BitmapFactory.decodeResource(context
					.getResources(), imageIds[position % imageIds.length]);
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			String str;
			// Rebuilds the name used for the lookup, so positions and names stay in step: position
			// 105 gives f105.
			if (position < 10) {
				str = "f00" + position;
			} else if (position < 100) {
				str = "f0" + position;
			} else {
				str = "f" + position;
			}
			SpannableString spannableString = new SpannableString(str);
			// Every generated name has four characters, so the span covers the whole code text.
			spannableString.setSpan(imageSpan, 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			edit.append(spannableString);
			// Closes the dialog after one pick, using the builder set by createExpressisonDialog.
			builder.dismiss();
		}
	}
}

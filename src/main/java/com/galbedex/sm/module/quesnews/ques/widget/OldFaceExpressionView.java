/*
 * Builds a dialog with a grid of the 111 old-style face images and, when one is tapped, appends
 * its code text, drawn as that image, to a given EditText. createExpressisonDialog stores the
 * Dialog in builder and fills it with returnView, which looks up each face's drawable id by
 * reflection on R.drawable, fills listItems and wires the grid and back button. GridOnItemClick
 * reads listItems and dismisses builder, so it relies on returnView having run through
 * createExpressisonDialog. Grid positions are offset by two because the last two faces are placed
 * first.
 */
package com.galbedex.sm.module.quesnews.ques.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.sm.module.quesnews.ques.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 老表情界面
 */
public class OldFaceExpressionView {

    private Dialog builder;
    /**
     * Drawable ids indexed by face number; an entry whose field lookup fails stays 0.
     */
    private int[] imageIds = new int[FACE_MAX_COUNT];
    private static final int FACE_MAX_COUNT = 111;



    /**
     * Returns a new instance on every call, so each dialog gets its own builder, imageIds and
     * listItems.
     */
    public static OldFaceExpressionView getInstance() {
        return new OldFaceExpressionView();
    }

    /**
     * 展示表情界面
     */
    public void createExpressisonDialog(Context context, EditText edit) {
        // Kept in a field so the back button and the grid click handler can dismiss the same
        // dialog.
        builder = new Dialog(context, R.style.transparent);
        View view = returnView(context, edit);
        builder.setContentView(view);
        builder.show();
    }

    public View returnView(Context context, EditText edit) {

        View view = LayoutInflater.from(context).inflate(R.layout.expression_layout, null);
        ImageButton back = (ImageButton) view.findViewById(R.id.public_ib_back);
        TextView titlename_text = (TextView) view.findViewById(R.id.titlename_text);
        titlename_text.setText("默认表情");
        GridView gview = (GridView) view.findViewById(R.id.expression_grid);

        listItems = new ArrayList<Map<String, Object>>();
        // Face i is looked up as a drawable field named with a three-digit, zero-padded number:
        // i=5 gives f005, i=42 gives f042, i=105 gives f105.
        for (int i = 0; i < FACE_MAX_COUNT; i++) {
            try {
                if (i < 10) {
                    Field field = R.drawable.class.getDeclaredField("f00" + i);
                    int resourceId = Integer.parseInt(field.get(null)
                            .toString());
                    imageIds[i] = resourceId;
                } else if (i < 100) {
                    Field field = R.drawable.class.getDeclaredField("f0" + i);
                    int resourceId = Integer.parseInt(field.get(null)
                            .toString());
                    imageIds[i] = resourceId;
                } else {
                    Field field = R.drawable.class.getDeclaredField("f" + i);
                    int resourceId = Integer.parseInt(field.get(null)
                            .toString());
                    imageIds[i] = resourceId;
                }

            } catch (Exception e) {
                // A missing field only logs; the loop still adds an item whose image is 0, so grid
                // positions stay aligned with face numbers.
                e.printStackTrace();
            }
            Map<String, Object> listItem = new ArrayMap<>();
            listItem.put("image", imageIds[i]);
            listItems.add(listItem);
        }
        // the last two faces are also shown at the front of the grid
        if (listItems.size() >= 2) {
            Map<String, Object> needItem1 = listItems.get(listItems.size() - 2);
            Map<String, Object> needItem2 = listItems.get(listItems.size() - 1);
            // needItem2 holds face 110 and needItem1 face 109; inserting needItem2 at 0 first and
            // then needItem1 leaves f109 at position 0 and f110 at position 1, for 113 grid cells
            // in all.
            if (((Integer) needItem2.get("image")).intValue() ==
                            imageIds[imageIds.length - 1]) {
                listItems.add(0, needItem2);
            }
            if (((Integer) needItem1.get("image")).intValue() ==
                            imageIds[imageIds.length - 2]) {
                listItems.add(0, needItem1);
            }
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context,
                listItems, R.layout.chatgrid_item, new String[]{"image"},
                new int[]{R.id.image});
        gview.setAdapter(simpleAdapter);
        gview.setOnItemClickListener(new GridOnItemClick(context, edit));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(builder != null && builder.isShowing()){
                   builder.dismiss();
               }
            }
        });
        return view;
    }

    /**
     * Shared between returnView, which fills it, and GridOnItemClick, which maps a clicked
     * position back to its drawable id.
     */
    List<Map<String,Object>> listItems;

    private class GridOnItemClick implements AdapterView.OnItemClickListener {
        private Context mContext;
        private EditText edit;

        public GridOnItemClick(Context context, EditText ed) {
            this.mContext = context;
            this.edit = ed;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Takes the drawable id from the clicked cell itself, so the two prepended cells
            // resolve to faces 109 and 110.
            int rId = Integer.parseInt(listItems
                    .get(position % listItems.size()).get("image").toString());
            BitmapFactory
                    .decodeResource(mContext.getResources(), rId);

            ImageSpan imageSpan = ExpressionUtil.getImageSpanForTextView(mContext,rId);
            SpannableString spannableString = null;
            String str = "";
            // Rebuilds the face code from the position by undoing the two-cell offset: positions 0
            // and 1 are the prepended faces, and position 12 gives k=10 and the text f010.
            if (position == 0) {
                str = "f109";
            } else if (position == 1) {
                str = "f110";
            } else {
                int k = position - 2;

                if (k < 10) {
                    str += "f00" + k;
                } else if (k < 100) {
                    str += "f0" + k;
                } else {
                    str += "f" + k;
                }
            }

            // The span covers the whole code text, so the EditText shows the image while its
            // underlying text holds the code.
            spannableString = new SpannableString(str);
            spannableString.setSpan(imageSpan, 0,
                    str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (edit != null)
                edit.append(spannableString);
            // One choice closes the dialog; several faces need the dialog opened again.
            builder.dismiss();
        }
    }

}

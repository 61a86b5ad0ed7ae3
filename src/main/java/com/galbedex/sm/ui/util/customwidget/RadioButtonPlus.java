/*
 * Lets XML resize the four compound drawables of a radio button. readAttributes reads a width and
 * height for each side from the WidgetPlus styleable, applies them as bounds to each drawable that
 * exists, and reinstalls the drawables with setCompoundDrawables. A value of -1 means unset, and a
 * side is resized only when both its width and height were given.
 */
package com.galbedex.sm.ui.util.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.galbedex.sm.R;

public class RadioButtonPlus extends AppCompatRadioButton {
    /**
     * The -1 default marks a dimension that no XML attribute supplied.
     */
    private int leftWidth = -1;
    private int leftHeight = -1;

    private int rightWidth = -1;
    private int rightHeight = -1;

    private int topWidth = -1;
    private int topHeight = -1;

    private int bottomWidth = -1;
    private int bottomHeight = -1;
    /**
     * The code-only constructor reads no attributes, so the drawables keep their existing bounds.
     */
    public RadioButtonPlus(Context context) {
        super(context);
    }

    public RadioButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs,0);
    }

    public RadioButtonPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs,defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WidgetPlus, defStyleAttr, 0);
        if (array == null)
            return;
        // The index count covers only the attributes actually present, so any dimension not given
        // keeps its -1.
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++){
            int index = array.getIndex(i);
            // 按 WidgetPlus 样式属性的下标读取尺寸
            switch (index){
                case 0:
                    // Converts a dimension such as dp into whole pixels, and -1 is returned only
                    // when the value is missing.
                    bottomWidth = array.getDimensionPixelSize(index,-1);
                    break;
                case 1:
                    bottomHeight = array.getDimensionPixelSize(index,-1);
                    break;
                case 2:
                    leftWidth = array.getDimensionPixelSize(index,-1);
                    break;
                case 3:
                    leftHeight = array.getDimensionPixelSize(index,-1);
                    break;
                case 4:
                    rightWidth = array.getDimensionPixelSize(index,-1);
                    break;
                case 5:
                    rightHeight = array.getDimensionPixelSize(index,-1);
                    break;
                case 6:
                    topWidth = array.getDimensionPixelSize(index,-1);
                    break;
                case 7:
                    topHeight = array.getDimensionPixelSize(index,-1);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray goes back to its pool once all values are copied into fields, and it must
        // not be read afterwards.
        array.recycle();
        // The drawables come back in the order left, top, right, bottom, so the loop index lines
        // up with the side codes in setDrawableBounds.
        Drawable[] compoundDrawables = getCompoundDrawables();
        int i = 0;
        for (Drawable drawable:compoundDrawables){
            setDrawableBounds(drawable,i);
            i++;
        }
        // setCompoundDrawables uses each drawable's bounds as they stand, so sides without a full
        // size keep their earlier bounds.
        setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],compoundDrawables[2],compoundDrawables[3]);
    }
    /**
     * Side codes are 0 for left, 1 for top, 2 for right and 3 for bottom. Null drawables and any
     * other code leave everything unchanged.
     */
    private void setDrawableBounds(Drawable drawable,int gravity){
        if (drawable != null){
            int width;
            int height;
            switch (gravity){
                case 0://left
                    width = leftWidth;
                    height = leftHeight;
                    break;
                case 1://top
                    width = topWidth;
                    height = topHeight;
                    break;
                case 2://right;
                    width = rightWidth;
                    height = rightHeight;
                    break;
                case 3://bottom;
                    width = bottomWidth;
                    height = bottomHeight;
                    break;
                default:
                    width = -1;
                    height = -1;
                    break;
            }
            // Both sizes are needed. For example, leftWidth=24 with leftHeight=-1 leaves the left
            // drawable at its old bounds.
            if (height != -1 && width != -1) {
                // The rectangle is (0, 0, width, height), so the right edge comes from width and
                // the bottom from height.
                drawable.setBounds(0, 0, width, height);
            }
        }
    }
}

package com.galbedex.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: TYPE_1_1 square, TYPE_2_1 half as high as wide.
 */
public class SquareImageView extends ImageView {

    public enum HeightType {
        TYPE_1_1,
        TYPE_2_1
    }

    private HeightType heightType = HeightType.TYPE_1_1;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightType(HeightType heightType) {
        this.heightType = heightType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = heightType == HeightType.TYPE_2_1 ? width / 2 : width;
        setMeasuredDimension(width, height);
    }
}

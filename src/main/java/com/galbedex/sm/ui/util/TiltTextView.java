/*
 * Draws text rotated by a whole-number angle, read once from a custom XML attribute and turned
 * about the view's measured center. Only the XML constructor exists, and a missing attribute gives
 * 0, which means no rotation.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TiltTextView extends AppCompatTextView {
    private static final String NAMESPACE = "http://www.sousoujiu.com/apk/res/essymobi";
    private int rotateAngle;
    private static final String ATTR_ROTATE = "rotate";
    private static final int DEFAULT_ROTATE = 0;
    public TiltTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotateAngle = attrs.getAttributeIntValue(NAMESPACE, ATTR_ROTATE, DEFAULT_ROTATE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With rotate=45 on a 200x100 view, the canvas turns 45 degrees about (100, 50). The
        // background is drawn before onDraw, so only what super.onDraw paints, the text and
        // compound drawables, is rotated.
        canvas.rotate(rotateAngle,getMeasuredWidth()/2,getMeasuredHeight()/2);
        super.onDraw(canvas);
    }
}

/*
 * A grid view that tiles a shelf bitmap behind its children, anchoring the rows to the first
 * child's top so the shelves scroll with the items. The bitmap is decoded once in the constructor
 * and drawn in dispatchDraw before the children.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galbedex.sm.R;

import java.io.IOException;
import java.io.InputStream;

public class RuckShelfGrid extends GridView {
	
	private Bitmap background;

	public RuckShelfGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		background = ReadBitMap(context, R.drawable.bookshelf_layer_center);
	}

	public Bitmap getground() {
		return background;
	}

	/**
	 * RGB_565 keeps no alpha and uses two bytes a pixel; a sample size of 1 decodes at full size.
	 * The stream is closed in finally even when decoding throws.
	 */
	public Bitmap ReadBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			Bitmap resultBitmap=BitmapFactory.decodeStream(is, null, opt);
			return resultBitmap;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	protected void dispatchDraw(Canvas canvas) {
        int top = 0;
        final int count = getChildCount();
        if (count > 0) {
            final View child = getChildAt(0);
            top = child.getTop();
        }
        final int width = getWidth();
        final int height = getHeight();
        // dheight holds the bitmap's width and is the horizontal step; dwidth is the vertical
        // step. A bitmap 300 high in a grid 600 wide gives a step of 365.
        final int dheight = background.getWidth();
        final int dwidth;
        // The vertical step grows with the grid width. A width of exactly 350, 500 or 850 belongs
        // to the range above it.
        if(width <350){
        	dwidth=background.getHeight()-75;
        }else if(width >=350 && width < 500) {
        	dwidth=background.getHeight();
        }else if(width >=500 && width < 850) { 
        	dwidth = background.getHeight()+65;
        }else
        	dwidth = background.getHeight()+210;

        for (int x = 0; x < width; x += dheight) {
            for (int y = top; y < height; y += dwidth) {
            	// Only a row that lands exactly on 0 is skipped; with top -50 and step 300, rows
            	// are drawn at -50, 250 and so on.
            	if(y != 0){
            	     canvas.drawBitmap(background, x, y, null);
                }
            }
        }
		// Drawing the children after the tiles keeps them on top.
		super.dispatchDraw(canvas);
	}

}

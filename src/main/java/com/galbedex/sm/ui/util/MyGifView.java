/*
 * Plays an animated GIF from a raw resource by decoding it into a Movie and redrawing it on every
 * frame. setGifImage loads the movie, and onDraw picks the frame from the time elapsed since the
 * first draw, then asks for another draw, so playback loops for as long as a movie is set.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class MyGifView extends View {

	private Movie movie;
	private long movieStart;

	public MyGifView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void setGifImage(int rawGifResId) {
		Resources res = getResources();
		InputStream in = res.openRawResource(rawGifResId);
		try {
			movie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long curTime = SystemClock.uptimeMillis();
		// movieStart is fixed at the first draw, even if no movie is loaded yet, and it is never
		// reset.
		if (movieStart == 0) {
			movieStart = curTime;
		}
		if (movie != null) {
			int duraction = movie.duration();
			// 单帧图片的时长为0
			int relTime = duraction > 0 ? (int) ((curTime - movieStart) % duraction) : 0;
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			// Asks for the next frame right away, so the view keeps redrawing while a movie is
			// set; the movie is drawn unscaled at the top-left corner.
			invalidate();
		}
		super.onDraw(canvas);
	}
}

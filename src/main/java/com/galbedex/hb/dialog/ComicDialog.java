/*
 * Shows a dialog whose image button pulses without end and passes taps to a listener the caller
 * supplies. The constructor sets the content view, so the views exist straight after construction
 * and setComicClickListener can be called before show(). The pulse animator is built in a posted
 * runnable and kept in the pulseAnimator field, which onDetachedFromWindow reads to cancel it when
 * the window goes away.
 */
package com.galbedex.hb.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galbedex.hb.R;

public class ComicDialog extends Dialog {
    private Context context;
    private ImageButton comicButton;
    private ImageView closeButton;
    public ComicDialog(@NonNull Context context) {
        super(context, R.style.SelectDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.hb_dialog);
        comicButton = (ImageButton) findViewById(R.id.dialog_comic_iv);
        closeButton = (ImageView) findViewById(R.id.dialog_close);
        setCanceledOnTouchOutside(false);
        // Posting puts the animator start on the button's message queue, so it runs after
        // construction has finished.
        comicButton.post(new Runnable() {
            @Override
            public void run() {
                // With REVERSE and INFINITE repeat, the scale goes from 1.0 to 0.9 over 500 ms and
                // back to 1.0 over the next 500 ms, so one pulse takes one second.
                pulseAnimator = ValueAnimator.ofFloat(1.0f, 0.9f);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        comicButton.setScaleX(value);
                        comicButton.setScaleY(value);
                    }
                });
                pulseAnimator.setDuration(500L);
                pulseAnimator.start();
            }
        });
    }
    
    public interface OnComicClickListener {
        void onComicClick(Dialog dialog, View v);
    }

    /**
     * Sets both click handlers here, so the close icon dismisses only after this method has been
     * called; with a null listener, tapping the image button does nothing.
     */
    public ComicDialog setComicClickListener(final OnComicClickListener listener) {
        comicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComicClick(ComicDialog.this, v);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		dismiss();
        	}
        });
        return this;
    }
    /**
     * Stays null until the posted runnable runs, which is why the detach handler checks it for
     * null.
     */
    ValueAnimator pulseAnimator;
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pulseAnimator != null) {
            // Cancelling stops the update callbacks that would otherwise keep scaling the button
            // forever.
            pulseAnimator.cancel();
        }
    }
}

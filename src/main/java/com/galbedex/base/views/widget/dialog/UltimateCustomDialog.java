/*
 * Shows a modal dialog built from one layout: a top bar with a title and a close button, a content
 * area that takes either message text or added views, and a bottom row with positive and negative
 * buttons. The constructor inflates the layout and looks up every child view, so the fluent
 * setters can be called and chained right after construction, since each returns the dialog.
 * Clicks on the backdrop, the close button and both inside buttons go to one onClick, which
 * dismisses unless a caller listener was given for that button.
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.base.R;

/**
 * 终极自定义的dialog
 *
 */
@Deprecated
public class UltimateCustomDialog extends Dialog implements View.OnClickListener {

    /**
     * Full-size backdrop around the dialog box; setCanceledOnTouchOutside swaps its click handler.
     */
    private LinearLayout llDialogOutside;
    /**
     * Box that holds the visible dialog; the show listener set up in init makes it visible.
     */
    private LinearLayout llDialogContainer;
    private RelativeLayout rlDialogTopbar;
    private TextView tvDialogTitle;
    private ImageButton ibDialogClose;
    private FrameLayout flDialogContent;
    private TextView contentTv;
    private LinearLayout llInsideBottom;
    private Button btnInsidePositive;
    private Button btnInsideNegative;

    /**
     * Caller listeners for the negative (bin) and positive (bip) buttons; while one is null, a
     * click on that button just dismisses.
     */
    private View.OnClickListener binClickListener;
    private View.OnClickListener bipClickListener;

    /**
     * Uses the custom_dialog_style theme and builds the whole view tree at once, so no setter
     * needs the dialog to be shown first.
     */
    public UltimateCustomDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.init();
    }

    private void init() {
        // The content must be set before the findViewById calls below, or they would return null
        // and the listener assignments would throw.
        setContentView(R.layout.baseproject_ultimate_custom_dialog);
        llDialogOutside = (LinearLayout) findViewById(R.id.baseproject_dialog_outside);
        llDialogOutside.setOnClickListener(this);
        llDialogContainer = (LinearLayout) findViewById(R.id.baseproject_dialog_container);
        // Runs on every show, so the container ends up visible even if a caller hid it while the
        // dialog was off screen.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                llDialogContainer.setVisibility(View.VISIBLE);
            }
        });
        rlDialogTopbar = (RelativeLayout) findViewById(R.id.baseproject_dialog_topbar);
        tvDialogTitle = (TextView) findViewById(R.id.baseproject_dialog_title);
        ibDialogClose = (ImageButton) findViewById(R.id.baseproject_dialog_close);
        ibDialogClose.setOnClickListener(this);
        flDialogContent = (FrameLayout) findViewById(R.id.baseproject_dialog_content);

        // Text used by setContentMessage; views passed to addContentView go into flDialogContent
        // instead.
        contentTv = (TextView) findViewById(R.id.baseproject_content);

        llInsideBottom = (LinearLayout) findViewById(R.id.baseproject_inside_bottom);
        btnInsidePositive = (Button) findViewById(R.id.baseproject_btn_inside_positive);
        btnInsidePositive.setOnClickListener(this);
        btnInsideNegative = (Button) findViewById(R.id.baseproject_btn_inside_negative);
        btnInsideNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for the backdrop, the close button and both inside buttons, told apart by
        // view id.
        int id = view.getId();
        if (id == R.id.baseproject_dialog_outside) {
            // 点击外部区域默认不做处理
        } else if (id == R.id.baseproject_dialog_close) {
            dismiss();
        } else if (id == R.id.baseproject_btn_inside_positive) {
            // A supplied listener replaces the dismiss, so it must call dismiss itself if the
            // dialog should close.
            if (bipClickListener == null) {
                dismiss();
            } else {
                bipClickListener.onClick(view);
            }
        } else if (id == R.id.baseproject_btn_inside_negative) {
            if (binClickListener == null) {
                dismiss();
            } else {
                binClickListener.onClick(view);
            }

        }
    }

    /**
     * Acts on the backdrop view rather than the window: false removes the backdrop handler and
     * also makes the dialog non-cancelable, so the back key no longer closes it, while true
     * installs a handler that dismisses on a backdrop tap.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (!cancel) {
            llDialogOutside.setOnClickListener(null);
            setCancelable(false);
        } else {
            // Replaces the dispatcher set in init for the backdrop, and does not call
            // setCancelable(true), so back-key cancel stays off after an earlier false call.
            llDialogOutside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 可以乱改这个控件，谨慎使用
     */
    public ImageButton getColseBtn() {
        return ibDialogClose;
    }

    /**
     * The visibility setters take View.VISIBLE, INVISIBLE or GONE and return this for chaining.
     */
    public UltimateCustomDialog setTopbarVisibisity(int visibility) {
        rlDialogTopbar.setVisibility(visibility);
        return this;
    }

    public UltimateCustomDialog setPositiveButtonVisibisity(int visibility) {
        btnInsidePositive.setVisibility(visibility);
        return this;
    }

    public UltimateCustomDialog setNegativeButtonVisibisity(int visibility) {
        btnInsideNegative.setVisibility(visibility);
        return this;
    }

    public UltimateCustomDialog setDialogTitle(int resid) {
        tvDialogTitle.setText(resid);
        return this;
    }

    public UltimateCustomDialog setDialogTitle(String title) {
        tvDialogTitle.setText(title);
        return this;
    }

    public UltimateCustomDialog setDialogCloseButtonVisiable(int visiblity) {
        ibDialogClose.setVisibility(visiblity);
        return this;
    }

    /**
     * Each call appends another child to the content frame; earlier views are not removed.
     */
    public UltimateCustomDialog addContentView(View view) {
        flDialogContent.addView(view);
        return this;
    }

    public UltimateCustomDialog setContentMessage(String contentMessage) {
        contentTv.setText(contentMessage);
        return this;
    }

    public UltimateCustomDialog setContentMessage(int contentMessage) {
        contentTv.setText(contentMessage);
        return this;
    }

    /**
     * Hides or shows the whole bottom row, apart from each button's own visibility.
     */
    public UltimateCustomDialog setInsideBtnVisibility(int visibility) {
        llInsideBottom.setVisibility(visibility);
        return this;
    }

    /**
     * A text id of 0 keeps the current label, but the button is still made visible and the
     * listener stored, so setPositiveButton(0, null) shows the layout's label and dismisses on
     * click.
     */
    public UltimateCustomDialog setPositiveButton(int positiveButtonText, View.OnClickListener listener) {
        if (positiveButtonText != 0) {
            btnInsidePositive.setText(positiveButtonText);
        }
        btnInsidePositive.setVisibility(View.VISIBLE);
        bipClickListener = listener;
        return this;
    }

    /**
     * Null or empty text keeps the current label, matching the 0 check in the int overload.
     */
    public UltimateCustomDialog setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(positiveButtonText)) {
            btnInsidePositive.setText(positiveButtonText);
        }
        btnInsidePositive.setVisibility(View.VISIBLE);
        bipClickListener = listener;
        return this;
    }

    /**
     * Same rules as the positive setters: id 0 keeps the label, and a null listener means a click
     * dismisses.
     */
    public UltimateCustomDialog setNegativeButton(int negativeButtonText, View.OnClickListener listener) {
        if (negativeButtonText != 0) {
            btnInsideNegative.setText(negativeButtonText);
        }
        btnInsideNegative.setVisibility(View.VISIBLE);
        binClickListener = listener;
        return this;
    }

    public UltimateCustomDialog setNegativeButton(String negativeButtonText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(negativeButtonText)) {
            btnInsideNegative.setText(negativeButtonText);
        }
        btnInsideNegative.setVisibility(View.VISIBLE);
        binClickListener = listener;
        return this;
    }
}

package com.galbedex.base.views.widget.rv;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.base.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: shows the pull / release / refreshing state and, as the frame's
 * PtrHandler, runs the refresh callback when a refresh begins.
 */
public class PtrSmLoadingHeader extends LinearLayout implements PtrUIHandler, PtrHandler {

    private final ProgressBar progressBar;
    private final TextView stateText;
    private Runnable refreshCallback;

    public PtrSmLoadingHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        stateText = new TextView(context);
        stateText.setPadding(padding / 2, 0, 0, 0);
        addView(stateText);
        onUIReset(null);
    }

    public void setRefreshCallback(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setBackgroundColorRes(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText(R.string.ptr_pull_down);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText(R.string.ptr_pull_down);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        stateText.setText(R.string.ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText(R.string.ptr_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        int offset = indicator.getOffsetToRefresh();
        int current = indicator.getCurrentPosY();
        if (current < offset) {
            stateText.setText(R.string.ptr_pull_down);
        } else if (isUnderTouch) {
            stateText.setText(R.string.ptr_release);
        }
    }
}

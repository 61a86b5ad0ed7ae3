package com.jaldalin.ad.library.viewflow;

import android.view.View;

public interface OnViewSwitchListener {
	void onSwitched(View view, int position);
}

package com.galbedex.sm.ui.util.viewflow;

/**
 * The Interface FlowIndicator.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the view flow.
	 * 
	 * @param view
	 *            the new view flow
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called when scrolled.
	 * 
	 * @param h
	 *            the h
	 * @param v
	 *            the v
	 * @param oldh
	 *            the oldh
	 * @param oldv
	 *            the oldv
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}

package com.galbedex.sm.ui.util.viewflow;

/**
 * The Interface TitleProvider.
 */
public interface TitleProvider {

	/**
	 * Gets the title.
	 *
	 * @param position the position
	 * @return the title
	 */
	public String getTitle(int position);
	
}

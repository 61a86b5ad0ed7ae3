package com.galbedex.sm.ui;

/**
 * Share sheet of a star sign / tarot question: shares "shareContent" with "shareMediaUrl" and the
 * question's page "shareTargetUrl"; answers result 33 when the share went out.
 */
public class StarsignTarotShareActivity extends UMShareActivity {

	@Override
	protected String contentExtra() {
		return "shareContent";
	}

	@Override
	protected String mediaExtra() {
		return "shareMediaUrl";
	}

	@Override
	protected String targetExtra() {
		return "shareTargetUrl";
	}

	@Override
	protected int sharedResult() {
		return 33;
	}
}

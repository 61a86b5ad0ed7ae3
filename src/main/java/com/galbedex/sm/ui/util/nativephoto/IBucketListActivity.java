package com.galbedex.sm.ui.util.nativephoto;

import com.galbedex.sm.ui.util.ImageUtil;

import java.util.ArrayList;

/**
 * The picture picker of a share (IShareActivity): the picked pictures go to ImageUtil.shareImgeList.
 */
public class IBucketListActivity extends BucketListActivity {

	@Override
	protected ArrayList<String> pickedList() {
		return ImageUtil.shareImgeList;
	}
}

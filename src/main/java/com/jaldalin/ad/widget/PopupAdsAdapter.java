package com.jaldalin.ad.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldalin.ad.AdConfig;
import com.jaldalin.ad.AdStats;
import com.jaldalin.ad.helper.LinkOpener;
import com.jaldalin.ad.library.adview.AdView;
import com.jaldalin.ad.model.Ad;
import com.jaldalin.ad.net.AdRequest;
import com.jaldalin.ad.util.ResourceUtils;

/**
 * The pictures of a PopupAdsView's ads; a tap reports the click and opens the ad's link.
 */
class PopupAdsAdapter extends BaseAdapter {
	private final PopupAdsView view;
	private final Context context;

	PopupAdsAdapter(PopupAdsView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public int getCount() {
		return view.ads == null ? 0 : view.ads.size();
	}

	@Override
	public Ad getItem(int position) {
		return view.ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdView adView = convertView instanceof AdView ? (AdView) convertView : new AdView(context);
		adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final Ad ad = getItem(position);
		adView.setImageUrl(ResourceUtils.buildUrl(ad.getAds_content_url(), AdConfig.serverUrl));
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdStats.prepare();
				AdRequest.report(ad.getGuid(), "click", new PopupAdsCallback(view, 2, position));
				LinkOpener.open(context, ad.getAndroid_link());
			}
		});
		return adView;
	}
}

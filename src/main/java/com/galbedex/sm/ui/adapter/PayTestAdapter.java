/*
 * Fills the five paid-test tiles of one vlayout block from the first five SmPayTest entries.
 * onBindItemViewHolder binds slot i to entry i through bindTestItem, which loads the tile image,
 * sets a new or hot badge and attaches a click handler. A click opens the entry's link in a web
 * view when it has one; otherwise it records an analytics event and opens PayTestInputActivity
 * with the entry.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.module.quesnews.test.PayTestInputActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PayTestAdapter extends BaseVLayoutAdapter<SmPayTest> {
	private Activity activity;
	/**
	 * The list read at bind time; it is kept here rather than passed to setData.
	 */
	private List<SmPayTest> items;

	public PayTestAdapter(Activity mActivity ,List<SmPayTest> items) {
		this.activity = mActivity;
		this.items = items;
	}

	@Override
	public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
		return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		PayTestHolder payHolder = (PayTestHolder) holder;
		// Slots are fixed at five, so items must hold at least five entries or get throws.
		int size = 5;
		for (int i = 0; i < size; i++) {
			SmPayTest smPayTest = items.get(i);
			switch (i) {
				case 0:
					bindTestItem(payHolder.test01Image, payHolder.test01Flag,
							smPayTest, 1);
					break;
				case 1:
					bindTestItem(payHolder.test02Image, payHolder.test02Flag,
							smPayTest, 2);
					break;
				case 2:
					bindTestItem(payHolder.test03Image, payHolder.test03Flag,
							smPayTest, 3);
					break;
				case 3:
					bindTestItem(payHolder.test04Image, payHolder.test04Flag,
							smPayTest, 4);
					break;
				case 4:
					bindTestItem(payHolder.test05Image, payHolder.test05Flag,
							smPayTest, 5);
					break;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.include_test, parent, false);
		return new PayTestHolder(view);
	}

	@Override
	public int getItemCount() {
		// One row; the five tiles are all inside the include_test layout.
		return 1;
	}

	/**
	 * position is the 1-based slot number and only feeds the analytics event id.
	 */
	private void bindTestItem(ImageView testImage, ImageView testFlag,
			final SmPayTest smPayTest, final int position) {
		ImageLoader.getInstance().load(activity,
				HttpStringUtil.getImageRealUrl(smPayTest.getImg()), testImage,
				R.drawable.icon_default_horizontal);
		Integer recent = smPayTest.getRecent();
		// The badge is hidden first so a reused view never keeps an earlier badge.
		testFlag.setVisibility(View.GONE);
		if (recent != null && recent == 1) {
			testFlag.setImageResource(R.drawable.test_tab_icon_new);
			testFlag.setVisibility(View.VISIBLE);
		}
		// Checked after recent, so an entry that is both recent and hot shows the hot badge.
		Integer hot = smPayTest.getHot();
		if (hot != null && hot == 1) {
			testFlag.setImageResource(R.drawable.test_tab_icon_hot);
			testFlag.setVisibility(View.VISIBLE);
		}
		testImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty link wins over the in-app test screen.
				if (!TextUtils.isEmpty(smPayTest.getLink())) {
					ActivityRouter.startWebViewActivity(activity,
							smPayTest.getTitle(), smPayTest.getLink(), null, 3);
				} else {
					// Slot 3 logs "pay_test_main_3".
					String eventId = "pay_test_main_" + position;
					MobclickAgent.onEvent(activity, eventId);
					Intent intent = new Intent(activity,
							PayTestInputActivity.class);
					Bundle bundle = new Bundle();
					// The entry travels serialized under "data" inside a Bundle stored under
					// "sm_bundle", so the receiving screen must read both keys.
					bundle.putSerializable("data", smPayTest);
					intent.putExtra("sm_bundle", bundle);
					activity.startActivity(intent);
				}
			}
		});
	}

	private class PayTestHolder extends RecyclerView.ViewHolder {
		ImageView test01Image;
		ImageView test01Flag;
		ImageView test02Image;
		ImageView test02Flag;
		ImageView test03Image;
		ImageView test03Flag;
		ImageView test04Image;
		ImageView test04Flag;
		ImageView test05Image;
		ImageView test05Flag;

		public PayTestHolder(View view) {
			super(view);
			test01Image = (ImageView) view.findViewById(R.id.pay_test01);
			test01Flag = (ImageView) view.findViewById(R.id.pay_test01_flag);
			test02Image = (ImageView) view.findViewById(R.id.pay_test02);
			test02Flag = (ImageView) view.findViewById(R.id.pay_test02_flag);
			test03Image = (ImageView) view.findViewById(R.id.pay_test03);
			test03Flag = (ImageView) view.findViewById(R.id.pay_test03_flag);
			test04Image = (ImageView) view.findViewById(R.id.pay_test04);
			test04Flag = (ImageView) view.findViewById(R.id.pay_test04_flag);
			test05Image = (ImageView) view.findViewById(R.id.pay_test05);
			test05Flag = (ImageView) view.findViewById(R.id.pay_test05_flag);
		}

	}
}

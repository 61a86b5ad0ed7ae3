/*
 * Shows guide images from the "guideImgs" asset folder in a list. onStart sets a fresh adapter and
 * starts a thread that decodes each asset into a Drawable cached under its file index, posting to
 * the handler after each one so the list grows as images arrive. The handler refreshes the adapter
 * and ends the loading view. onStop interrupts the thread, whose sleep then throws and ends the
 * loop.
 */
package com.galbedex.sm.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.DataLoadingView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;

public class BeginnersGuideActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private DataLoadingView loadingView;
	// 适配器
	private ListAdapter adapter;
	// 缓存
	private LruCache<Integer, Drawable> drawableLru;
	private Map<Integer, SoftReference<Drawable>> drawableMap;
	private Thread loadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beginners_guide_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.titlename_text)).setText("新手指南");
		listView = (ListView) findViewById(R.id.guideImgs);
		loadingView = (DataLoadingView) findViewById(R.id.loadingView);
	}

	@Override
	protected void onStart() {
		super.onStart();

		adapter = new ListAdapter();
		// 设置适配器
		listView.setAdapter(adapter);

		loadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String[] str = null;
				try {
					// 获取到assets中所有的文件名
					str = getAssets().list("guideImgs");
				} catch (Exception e) {
					e.printStackTrace();
				}
				AssetManager am = getResources().getAssets();

				InputStream is = null;
				// 为进程分配大小（返回值是单位应该是byte再除以1024获得k）
				int memory = (int) (Runtime.getRuntime().maxMemory() / 1024);
				int cacheSize = memory / 8;

				// 新建缓存
				drawableLru = new LruCache<Integer, Drawable>(cacheSize);
				try {
					for (int i = 0; i < str.length; i++) {
						// 打开文件
						is = am.open("guideImgs/" + str[i]);
						// 解析成bitmap
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						// 放入缓存
						drawableLru.put(i, new BitmapDrawable(bitmap));
						// 关闭输入流
						is.close();
						handler.sendEmptyMessage(0);
						
						// Images appear 500 ms apart; an interrupt during sleep throws
						// InterruptedException, caught below, ending the loop.
						Thread.sleep(500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Posted even with zero images, so the loading view always ends.
				handler.sendEmptyMessage(0);
			}
		});
		loadThread.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (loadThread != null) {
			loadThread.interrupt();
		}
	}

	/**
	 * Created on the main thread, so its messages update the list on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 填充数据
				adapter.notifyDataSetChanged();
				// 结束加载
				loadingView.endLoading();
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Keys run 0 to n-1 in file order, so the count is the cache size.
			return drawableLru != null && drawableLru.size() > 0 ? drawableLru
					.size() : 0;
		}

		@Override
		public Drawable getItem(int position) {
			return drawableLru != null && drawableLru.size() > 0 ? drawableLru
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.guide_images_item, null,
						false);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 获取到drawable
			Drawable drable = getItem(position);
			if (drable != null) {
				// Height keeps the image's aspect ratio at the view's width, e.g. width 720 and a
				// 360×600 image give 720/360×600 = 1200; getWidth is 0 before layout, giving
				// height 0.
				int cuHeight = (int) (((float) holder.img.getWidth() / drable
						.getMinimumWidth()) * drable.getMinimumHeight());
				holder.img
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								cuHeight));
				// As a background, the drawable stretches to the view bounds set just above.
				holder.img.setBackgroundDrawable(drable);
			}
			
			return convertView;
		}

		private class ViewHolder {
			ImageView img;
		}

	}
}

/*
 * A face (emoji) picker panel: a ViewPager of grid pages, six columns each, with a horizontal dot
 * indicator laid over its bottom. On the first construction, init finds the face drawables by
 * reflection on R.drawable fields f000 to f110. It moves f109 and f110 to the front and splits the
 * faces 24 per page into static lists that later instances reuse. Each page is a RecyclerView
 * built on demand from its list, and page changes move the indicator highlight. Tapping a face
 * appends an image span to the EditText given through setEditText, which must be set before any
 * tap.
 */
package com.galbedex.base.views.widget.dialog;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galbedex.base.R;
import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.base.views.widget.simplelistener.SimpleOnPagerChangeListener;
import com.galbedex.comment.util.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceExpressionView extends FrameLayout{

	private Context context;
	private ViewPager imageViewPager;
	private RecyclerView indicatorRv;
	private IndicatorAdapter indocatorAdapter;
	private EditText editText;

	/**
	 * Indexes 0 to 110 map to drawable names f000 to f110.
	 */
	private static final int FACE_MAX_COUNT = 111;
	private static final int COUNT_CUL = 6;
	/**
	 * Static, and set only while the static face data is being built. It also fixes the page and
	 * indicator counts.
	 */
	private static int FACE_PAGE_COUNT  ;
	private static List<ExpressionUtil.ExpressionBean> faceList;// 总共的表达
	/**
	 * One list per page, shared by every instance of the view.
	 */
	private static List<ExpressionUtil.ExpressionBean>[] dataForPages;

	public FaceExpressionView(@NonNull Context context) {
		super(context);
		this.context = context ;
		init() ;
	}

	public FaceExpressionView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
		init() ;
	}

	public FaceExpressionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context ;
		init() ;

	}

	private void init() {
		// The reflection work runs only when the shared list is missing or empty. In practice that
		// is the first instance, and later ones reuse the static data.
		if( faceList == null || faceList.isEmpty() ) {// 调用一次
			FACE_PAGE_COUNT = 5;
			dataForPages = new ArrayList[FACE_PAGE_COUNT];
			for (int i = 0 ; i < FACE_PAGE_COUNT; i++) {
				dataForPages[i] = new ArrayList<>();
			}

			faceList = new ArrayList<>();// 所有表情的集合
			Field field;
			for (int i = 0; i < FACE_MAX_COUNT; i++) {
				try {
                    // Names are zero-padded to three digits. For example, i=7 gives "f007", i=42
                    // gives "f042" and i=105 gives "f105".
                    String fieldName; // 获取R里的类属性
                    if (i < 10) {
                        fieldName = "f00" + i;
                    } else {
                        fieldName = i < 100
                                ? "f0" + i
                                : "f" + i;
                    }
                    field = R.drawable.class.getDeclaredField(fieldName);
					// The R fields are static, so the object argument is ignored and getInt
					// returns the resource id.
					int resourceId = field.getInt(R.drawable.class);
					ExpressionUtil.ExpressionBean bean = new ExpressionUtil.ExpressionBean() ;
					bean.key = fieldName ;
					bean.value = resourceId ;
					faceList.add(bean);
				} catch (IllegalAccessException | NoSuchFieldException e) {
					// A missing name is only logged and skipped, so faceList can hold fewer than
					// 111 entries.
					e.printStackTrace();
				}
			}
			//把f109 和 f110 放到最前面
			if( faceList.size() >= 2 ){
				ExpressionUtil.ExpressionBean e = faceList.get(faceList.size()-2 ) ;
				ExpressionUtil.ExpressionBean e1 = faceList.get(faceList.size()-1 ) ;
				// f110 goes to index 0 first, then f109 goes in front of it, so the order becomes
				// f109, f110, f000 and so on. The second check still works because e was read
				// before the list moved.
				if( e1.value == R.drawable.f110 ){
					faceList.remove(e1) ;
					faceList.add(0, e1) ;
				}
				if( e.value == R.drawable.f109 ){
					faceList.remove(e) ;
					faceList.add(0, e) ;
				}
			}
			//把faceList添加到那5组去吧,dataForPages的size就是5
			for( ExpressionUtil.ExpressionBean entry : faceList ){
				// Each face goes to the first page with fewer than 24 entries. With 111 faces,
				// pages 0 to 3 get 24 each (96 in all) and page 4 gets the remaining 15.
				for (List<ExpressionUtil.ExpressionBean> list : dataForPages) {
					if( list.size() < 24 ){
						list.add( entry) ;
						break ;
					}
				}
			}
		}

		imageViewPager = new ViewPager(context) ;
		imageViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT) ;
		// The fixed 200dp height overrides the WRAP_CONTENT given just above.
		params.height = ScreenUtils.dp2px(context, 200) ;
		imageViewPager.setLayoutParams(params);
		addView(imageViewPager);
		//add indicator
		addIndicator(FACE_PAGE_COUNT) ;

		PagerAdapter pagerAdapter = new PagerAdapter(){
			// Maps page position to page view and is created inside getCount, so instantiateItem
			// relies on getCount having run first.
			Map<Integer,ViewGroup> mViews;
			@Override
			public int getCount() {
				if(mViews==null){
					mViews=new ArrayMap<>(FACE_PAGE_COUNT);
				}
				return FACE_PAGE_COUNT;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// The page object returned by instantiateItem is the RecyclerView itself.
				return view==o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				RecyclerView recyclerView=new RecyclerView(container.getContext());
				recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				recyclerView.setHasFixedSize(true);
				recyclerView.setNestedScrollingEnabled(false);
				recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
				GridLayoutManager glm=new GridLayoutManager(container.getContext(),COUNT_CUL);
				recyclerView.setLayoutManager(glm);
				// position is below FACE_PAGE_COUNT, which is also the length of dataForPages.
				List<ExpressionUtil.ExpressionBean> datas=dataForPages[position];
				if( datas !=null ) {
					FaceExpressAdapter faceExpressAdapter = new FaceExpressAdapter();
					faceExpressAdapter.addDataList(datas);
					recyclerView.setAdapter(faceExpressAdapter);
				}
				mViews.put(position,recyclerView);
				container.addView(recyclerView,0);
				return recyclerView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view recorded for that position. The map entry is replaced when the
				// page is built again.
				container.removeView(mViews.get(position));
			}
		};
		imageViewPager.setAdapter(pagerAdapter);

		imageViewPager.addOnPageChangeListener(new SimpleOnPagerChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with the visible page.
				if( indocatorAdapter != null ){
					indocatorAdapter.setSelectedItem(position);
				}
			}
		}) ;
		
	}

	private void addIndicator(int pageCount) {
		indicatorRv = new RecyclerView(context) ;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT) ;
		// Centered at the bottom of the frame, 10dp above the edge.
		lp.gravity =  Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM ;
		lp.bottomMargin = ScreenUtils.dp2px(context, 10) ;
		indicatorRv.setLayoutParams(lp);
		LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) ;
		indicatorRv.setLayoutManager(llm);
		addView(indicatorRv);
		indocatorAdapter = new IndicatorAdapter(pageCount);
		indicatorRv.setAdapter(indocatorAdapter);
		indicatorRv.setNestedScrollingEnabled(false);
		indicatorRv.setHasFixedSize(true);
	}
	
	/**
	 * 指示器的适配器
	 */
	private class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		int count ;
		
		public IndicatorAdapter( int count ) {
			this.count = count ;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			FrameLayout fl = new FrameLayout(viewGroup.getContext()) ;
			fl.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
					RecyclerView.LayoutParams.WRAP_CONTENT)) ;
			ImageView iv = new ImageView(viewGroup.getContext()) ;
			// The width is 50 raw pixels, not dp.
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(50,
					LayoutParams.WRAP_CONTENT) ;
			params2.gravity = Gravity.CENTER ;
			iv.setLayoutParams(params2);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE) ;
			// Id 0 is how onBindViewHolder finds the image again. findViewById on the item view
			// matches the view itself.
			iv.setId(0) ;
			iv.setLayoutParams(params2);
			return new SparseArrayViewHolder(iv);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			ImageView iv = (ImageView) viewHolder.itemView.findViewById(0) ;
			// selectedItem starts at 0, so the first dot is focused before any page change.
			if( i == selectedItem ){
				iv.setImageResource(R.drawable.ic_page_indicator_focused) ;
			}else{
				iv.setImageResource(R.drawable.ic_page_indicator) ;
			}
		}

		@Override
		public int getItemCount() {
			return count;
		}

		int selectedItem ;
		public void setSelectedItem( int i ){
			this.selectedItem = i  ;
			// Rebinds every dot so the old highlight is cleared and the new one drawn.
			notifyDataSetChanged() ;
		}
		
	}

	/**
	 * face的适配器
	 */
	private class FaceExpressAdapter  extends  BaseRVAdapter<ExpressionUtil.ExpressionBean>{

		public FaceExpressAdapter( ) {
			unShowFooterView() ;
		}
		
		
		@Override
		protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
			ImageView iv = new ImageView(viewGroup.getContext()) ;
			// Each face cell spans its full grid column and is 30dp tall.
			int size = ScreenUtils.dp2px(viewGroup.getContext(), 30) ;
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
					LayoutParams.MATCH_PARENT,
					size) ;
			params.topMargin = ScreenUtils.dp2px(FaceExpressionView.this.context, 10) ;
			iv.setLayoutParams(params);
			// android.R.id.content is reused as the lookup id for SparseArrayViewHolder.getView in
			// onBindItemViewHolder.
			iv.setId(android.R.id.content) ;
			return new SparseArrayViewHolder(iv) ;
		}

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i, int VIEW_TYPE) {
			ExpressionUtil.ExpressionBean entry = (ExpressionUtil.ExpressionBean) getData().get(i);
			ImageView iv = (ImageView) ((SparseArrayViewHolder) viewHolder).getView(android.R.id.content);
			if( entry != null ){
				iv.setImageResource(entry.value);
				// A new listener is bound per bind, carrying this position's face.
				iv.setOnClickListener(new OnClickListener(entry)) ;
			}
		}
		
		/**
		 * 选择表达点击监听器
		 */
		class OnClickListener implements View.OnClickListener{
			ExpressionUtil.ExpressionBean data ;
			
			public OnClickListener( ExpressionUtil.ExpressionBean data ) {
				this.data = data ;
			}
			
			@Override
			public void onClick(View v) {
				if( editText == null ){
					// setEditText must be called before any face is tapped, or the tap throws.
					throw new NullPointerException("FaceExpressionView need to focus on a EditText.") ;
				}
				// The shared FACE_MAP_FIELD_NAME table maps the field name to the inserted text.
				// With no mapping, the field name itself (such as "f007") becomes the text.
				String key = ExpressionUtil.FACE_MAP_FIELD_NAME.get(data.key) ;
				if( TextUtils.isEmpty(key) ){
					key = data.key ;
				}
				ImageSpan imageSpanForTextView = ExpressionUtil.getImageSpanForTextView(FaceExpressionView.this.context, data.value);
				SpannableString ss = new SpannableString(key) ;
				// The span covers the whole key, so the field shows the image while its text
				// content is the key.
				ss.setSpan(imageSpanForTextView, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  ) ;
				// The face is appended at the end of the text, not at the cursor position.
				editText.append(ss);
			}
		}
	}

	/**
	 * 设置跟表情view所配合的EditText
	 * @param et
	 */
	public void setEditText( EditText et ){
		this.editText = et ;
	}


	public void reset() {
		if( imageViewPager != null ){
			// Jumps to the first page without animation. If the page changes, the page listener
			// moves the indicator too.
			imageViewPager.setCurrentItem(0 , false);
		}
	}
}

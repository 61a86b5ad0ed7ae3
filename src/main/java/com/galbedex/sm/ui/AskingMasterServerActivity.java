/*
 * Collects a question request made of up to five photos, a birth date and time, a birth place, a
 * question and a sex choice. Chosen photo paths live in photoUrls, and ImgGridViewAdapter shows
 * them with a trailing add cell. Tapping a photo opens ImagePageActivity; tapping the add cell
 * opens an album picker or the camera. Results come back through onActivityResult and through the
 * SelectPicRecev broadcast, and each one replaces or extends photoUrls and refreshes the grid. The
 * receiver registered in onCreate is unregistered in onDestroy, which also empties the shared
 * ImageUtil.imageList.
 */
package com.galbedex.sm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.MyDateTimePickerDialog;
import com.galbedex.sm.ui.util.nativephoto.BucketListActivity;
import com.galbedex.sm.ui.util.time.TimeData;

import java.io.File;
import java.util.ArrayList;

public class AskingMasterServerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{
	public static final String SERVER_EXTRA_NAME="server";

	private GridView gridView;
	
	private TextView birthTv;
	private EditText addressEt;
	private EditText quesEt;
	
	/**
	 * Photo paths in grid order; it is replaced wholesale by results and broadcasts, which works
	 * because the adapter reads this field on every call.
	 */
	private ArrayList<String> photoUrls=new ArrayList<String>();
	
	private ImgGridViewAdapter myAdapter;
	private SelectPicRecev myReceiver;
	
	/**
	 * 1 for male and 2 for female, as set by onCheckedChanged; it starts at 1.
	 */
	private int sex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asking_master_server_layout);
		
		View back = findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		TextView nameText = (TextView) findViewById(R.id.titlename_text);
		nameText.setText("亲算");
		
		//初始化图片区域
		gridView=(GridView) findViewById(R.id.gridView);
		myAdapter=new ImgGridViewAdapter();
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(this);
		
		//初始化性别
		((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
		
		//初始化出生年月日
		birthTv=(TextView) findViewById(R.id.birth);
		birthTv.setOnClickListener(this);

		addressEt=(EditText) findViewById(R.id.address);
		quesEt=(EditText) findViewById(R.id.ques);
		
		findViewById(R.id.ask).setOnClickListener(this);
		
		initImageLoader();
		myReceiver=new SelectPicRecev();
		// Photo list refreshes arrive as broadcasts with this action; the registration must be
		// paired with the unregister call in onDestroy.
		IntentFilter  filter=new IntentFilter();
		filter.addAction("com.galbedex.sm_sm");
		registerReceiver(myReceiver,filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.birth:
				new MyDateTimePickerDialog(this, new MyDateTimePickerDialog.OnDateTimeSetListener() {
					
					@Override
					public void onDateTimeSet(String datatype,int year,int monthOfYear, int dayOfMonth,String hour,int minute) {
						// The choice is also written into the static TimeData fields, so other
						// code reading TimeData sees the last picked date; the "阴历" type maps to 0
						// and any other type maps to 1.
						if("阴历".equals(datatype))
						{
							TimeData.datatype=0;
							
						}
						else 
						{
							TimeData.datatype=1;
							
						}
						
						TimeData.curr_year=year;
						TimeData.curr_minute=minute;
						TimeData.curr_day = dayOfMonth;
						TimeData.curr_month = monthOfYear;
						 // The hour arrives as a String, so it goes through
						 // TimeData.filterUnNumber before Integer.parseInt, which throws
						 // NumberFormatException if what comes back is not an integer.
						 TimeData.curr_hour_tag=Integer.parseInt(TimeData
								.filterUnNumber(hour));
						// For type D, 1990, month 3, day 7, hour label H and minute 5, the text is
						// "D1990-03-07H05分"; the hour label is appended exactly as given, with no
						// separator.
						date = new StringBuilder().append(datatype)
								.append(year).append("-").append(
										change(monthOfYear)).append("-")
								.append(change(dayOfMonth))
								.append(hour).append(change(minute)).append("分").toString();
						birthTv.setText(date);
						
					}
				}).show();
			
			break;
		
		case R.id.ask:
			valid();
			break;
		default:
			break;
		}
	}
	/**
	 * Zero-pads to two digits: 3 becomes "03", and 12 stays "12".
	 */
	private String change(int val)
	{
		return String.format("%02d",val);
	}
	private String date;
	private String address;
	private String ques;
	/**
	 * Checks photos, birth time, address and question in that order and shows only the first
	 * failure; later fields are not read once one fails. It returns true only when all four are
	 * present.
	 */
	private boolean valid(){
		boolean ok=false;
		if(photoUrls.size()==0){
			showErrorMsg("请上传求测图片");
		}else {
			date=birthTv.getText().toString();
			if(TextUtils.isEmpty(date)){
				showErrorMsg("请输入出生时间");
			}else {
				address=addressEt.getText().toString();
				if(TextUtils.isEmpty(address)){
					showErrorMsg("请输入出生地址");
				}else {
					ques=quesEt.getText().toString();
					if(TextUtils.isEmpty(ques)){
						showErrorMsg("请输入疑难问题");
					}else {
						ok=true;
					}
				}
			}
		}
		return ok;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions below photoUrls.size() are photos and open the pager at that index with the
		// whole list; position size is the add cell. With two photos, 0 and 1 open the pager and 2
		// adds.
		if(photoUrls!=null&&photoUrls.size()!=position){
			Intent ppIntent=new Intent(this,ImagePageActivity.class);
			ppIntent.putExtra("com.galbedex.sm.IMAGE_POSITION", position);
			ppIntent.putStringArrayListExtra("com.galbedex.sm.IMAGES", photoUrls);
			startActivityForResult(ppIntent, 33);
		}else if (this.photoUrls!=null&&this.photoUrls.size()>=5) {
			showErrorMsg("已经选够5张图片！");
		}else{
			String path2 = Environment.getExternalStorageState();
			// With mounted storage the album picker is opened with capture offered; otherwise the
			// camera starts directly. pic_name is kept so onActivityResult can find the captured
			// file.
			if (path2.equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(this,BucketListActivity.class);
				intent.putExtra("is_show_capture",true);
				startActivityForResult(intent,2);
			} else {
				// 拍照
				pic_name = System.currentTimeMillis();
				Intent mintent = new Intent("android.media.action.IMAGE_CAPTURE");
				Uri uri = Uri.fromFile(new File(path, "sm" + pic_name + ".jpg"));
				mintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(mintent, 1);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(R.id.male==checkedId){
			sex=1;
		}else if (R.id.female==checkedId) {
			sex=2;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These checks are independent ifs, not else-ifs, so one result may run several branches;
		// ImageUtil.imageList is kept in step with photoUrls in both list branches.
		if (resultCode == ImagePageActivity.RESULT_ALL_REMOVED) {
			photoUrls.clear();
			ImageUtil.imageList.clear();
			myAdapter.notifyDataSetChanged();
		}
		if(resultCode == ImagePageActivity.RESULT_LIST_CHANGED){
			if(data != null){
				photoUrls = data.getStringArrayListExtra("list");
				ImageUtil.imageList.clear();
				ImageUtil.imageList.addAll(photoUrls);
				myAdapter.notifyDataSetChanged();
			}
		}
		// The captured file is added only if it exists, so a cancelled capture adds nothing.
		if (requestCode == 1) {
			File file = new File(path + "sm" + pic_name + ".jpg");
			if (file.exists()) {
				photoUrls.add(file.toString());
				myAdapter.notifyDataSetChanged();
			}
		}
		// Result code 77 starts the camera from here, with the same five-photo cap and file naming
		// as in onItemClick.
		if (77 == resultCode) {
			if (this.photoUrls!=null&&this.photoUrls.size() >= 5) {
				showErrorMsg("已经选够5张图片！");
			} else {
				// 拍照
				pic_name = System.currentTimeMillis();
				Intent mintent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				Uri uri = Uri
						.fromFile(new File(path, "sm" + pic_name + ".jpg"));
				mintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(mintent, 1);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}
		// imageList is static, so clearing it here keeps the next instance from starting with
		// these photos.
		ImageUtil.imageList.clear();
	}
	private class SelectPicRecev extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only broadcasts carrying is_refresh are handled, and they must also carry a "bundle"
			// extra holding the serializable "list", which replaces photoUrls.
			if (intent.hasExtra("is_refresh")) {
				Bundle bundle = intent.getBundleExtra("bundle");
				photoUrls = (ArrayList<String>) bundle
						.getSerializable("list");
				myAdapter.notifyDataSetChanged();
			}

		}

	}
	private class ImgGridViewAdapter extends BaseAdapter{

		private static final int FIRST_SHOW_PHOTO_TYPE=0;
		private static final int SECOND_ADD_PHOTO_TYPE=1;
		
		/**
		 * Cell side in pixels, computed once from the screen width and used for every cell.
		 */
		private int size;
		public ImgGridViewAdapter(){
			size=adjustImgSize(getWindow().getWindowManager());
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The last position is always the add cell; with no photos the count is 1, so position
			// 0 is the add cell.
			return position==getCount()-1?SECOND_ADD_PHOTO_TYPE:FIRST_SHOW_PHOTO_TYPE;
		}
		@Override
		public int getCount() {
			// Three photos give four cells, and zero photos give one.
			return (photoUrls!=null&&photoUrls.size()>0)?photoUrls.size()+1:1;
		}

		@Override
		public String getItem(int position) {
			// Returns null for the add cell, so getView calls getItem only for photo cells.
			return position==getCount()-1?null:photoUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder=null;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.asking_ques_photos_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				viewHolder=new ViewHolder();
				viewHolder.photo=(ImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(viewHolder);
				
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			int type = getItemViewType(position);
			if(SECOND_ADD_PHOTO_TYPE==type){
				  viewHolder.photo.setImageDrawable(getResources().getDrawable(R.drawable.add_img_btn));
			}else if(type==FIRST_SHOW_PHOTO_TYPE){
				    String fileurl;
					if(getItem(position).startsWith("file")){
						fileurl=getItem(position);
					}else{
						fileurl="file://"+getItem(position);
					}
					imageLoader.displayImage(fileurl, viewHolder.photo,options);
					imageLoader.resume();
			}
			
			return convertView;
		}
		
		  /**
		   * Subtracts 72dp converted to pixels and rounded, then divides by 6. On a 1080px screen
		   * with density 3, 72*3+0.5 gives 216, and 864/6 gives 144px cells.
		   */
		  private int adjustImgSize(WindowManager windowManager){
		    	
			    int screenWidth=windowManager.getDefaultDisplay().getWidth();
			    float scale=getResources().getDisplayMetrics().density;  
			    int availableScreedWidth=screenWidth-(int)(72*scale+0.5f);
				return availableScreedWidth/6;
			}

		  
		  private class ViewHolder{
				ImageView photo;
			}
			
		
	}

	
}

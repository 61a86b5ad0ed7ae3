package io.rong.imkit.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galbedex.base.views.base.BaseActivity;

import io.rong.imkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天选图：列出相册图片，最多选 9 张，可选发送原图；
 * 结果为 Intent.EXTRA_RETURN_RESULT（图片文件 Uri 列表）和 "sendOrigin"。
 */
public class SmPictureSelectorActivity extends BaseActivity {
    private static final int MAX_SELECT = 9;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView sendTv;

    @Override
    public int getLayoutId() {
        return R.layout.rc_activity_picture_selector;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("选择图片");
        loadImages();
        GridView grid = (GridView) findViewById(R.id.picture_selector_grid);
        final CheckBox originCb = (CheckBox) findViewById(R.id.picture_selector_origin);
        sendTv = (TextView) findViewById(R.id.picture_selector_send);
        final PictureAdapter adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < MAX_SELECT) {
                    selected.add(path);
                } else {
                    Toast.makeText(SmPictureSelectorActivity.this, "最多选择" + MAX_SELECT + "张图片", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                updateSend();
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    return;
                }
                ArrayList<Uri> uris = new ArrayList<>();
                for (String path : selected) {
                    uris.add(Uri.fromFile(new File(path)));
                }
                Intent data = new Intent();
                data.putExtra("sendOrigin", originCb.isChecked());
                data.putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, uris);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateSend();
    }

    private void updateSend() {
        sendTv.setEnabled(!selected.isEmpty());
        sendTv.setText(selected.isEmpty() ? "发送" : "发送(" + selected.size() + "/" + MAX_SELECT + ")");
    }

    /** 相册图片，新的在前 */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null && new File(path).exists()) {
                images.add(path);
            }
        }
        cursor.close();
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.rc_item_picture_selector, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.picture_selector_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.picture_selector_check);
            String path = images.get(position);
            Glide.with(SmPictureSelectorActivity.this).load(new File(path)).centerCrop().into(image);
            check.setChecked(selected.contains(path));
            return convertView;
        }
    }
}

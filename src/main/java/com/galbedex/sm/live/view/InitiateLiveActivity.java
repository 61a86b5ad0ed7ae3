package com.galbedex.sm.live.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Smliveroomjson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.live.LiveClient;
import com.galbedex.sm.live.impl.IInitiateView;

import java.io.File;

import io.rong.imkit.RongIMManager;

/**
 * 发起（预约）直播：标题、时间、类别（免费 / 付费 / 暗号）、价格、暗号和封面
 */
public class InitiateLiveActivity extends BaseActivity implements IInitiateView {
    private static final int REQUEST_PHOTO = 0x21;
    private EditText titleEt, timeEt, priceEt, pwEt;
    private RadioGroup kindRg;
    private ImageView photoIv;
    private String photoPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_initiate_live;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("发起直播");
        titleEt = (EditText) findViewById(R.id.initiate_live_title);
        timeEt = (EditText) findViewById(R.id.initiate_live_time);
        priceEt = (EditText) findViewById(R.id.initiate_live_price);
        pwEt = (EditText) findViewById(R.id.initiate_live_pw);
        kindRg = (RadioGroup) findViewById(R.id.initiate_live_kind);
        photoIv = (ImageView) findViewById(R.id.initiate_live_photo);
        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
            }
        });
        findViewById(R.id.initiate_live_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 0 免费 1 付费 2 暗号 */
    private int getKind() {
        int checked = kindRg.getCheckedRadioButtonId();
        if (checked == R.id.initiate_live_kind_pay) {
            return 1;
        } else if (checked == R.id.initiate_live_kind_pw) {
            return 2;
        }
        return 0;
    }

    private void submit() {
        final UserSystem me = getLoginUser();
        String title = titleEt.getText().toString().trim();
        String time = timeEt.getText().toString().trim();
        int kind = getKind();
        String price = priceEt.getText().toString().trim();
        String pw = pwEt.getText().toString().trim();
        if (me == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(time)) {
            Toast.makeText(this, "请填写标题和时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (kind == 1 && (TextUtils.isEmpty(price) || !TextUtils.isDigitsOnly(price))) {
            Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (kind == 2 && TextUtils.isEmpty(pw)) {
            Toast.makeText(this, "请填写暗号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(this, "请选择封面", Toast.LENGTH_SHORT).show();
            return;
        }
        LiveClient.getLiveModel().createLive(me.getUserId(), title, time, kind, price, pw, photoPath,
                new ResultUICallback<Smliveroomjson>(this, true) {
                    @Override
                    public void onNext(Smliveroomjson room) {
                        super.onNext(room);
                        onAppointmentSuccess(room.getStatus() != null && room.getStatus() == 1, room);
                    }
                });
    }

    @Override
    public void onAppointmentSuccess(boolean open, Smliveroomjson t) {
        Toast.makeText(this, open ? "直播已开始" : "预约成功", Toast.LENGTH_SHORT).show();
        // 已开播的直播间直接进入
        if (open && t.getId() != null) {
            RongIMManager.getInstance().startChatRoomChat(this, String.valueOf(t.getId()), String.valueOf(getLoginUser().getUserId()), true);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null) {
                photoPath = path;
                Glide.with(this).load(new File(path)).into(photoIv);
            }
        }
    }

    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }
}

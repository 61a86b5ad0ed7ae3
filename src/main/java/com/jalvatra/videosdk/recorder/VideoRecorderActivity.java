package com.jalvatra.videosdk.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.jalvatra.videosdk.R;
import com.jalvatra.videosdk.SmVideoRecorder;
import com.jalvatra.videosdk.manager.Camera2Handler;
import com.jalvatra.videosdk.manager.CameraConfig;
import com.jalvatra.videosdk.manager.CameraHandler;
import com.jalvatra.videosdk.manager.CameraKitHandler;
import com.jalvatra.videosdk.manager.CameraRotationListener;
import com.jalvatra.videosdk.view.CircleProgressButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制小视频：按住按钮录制，松开结束；结果码 {@link SmVideoRecorder#VIDEO_VIEW_RESULT}，
 * 带视频路径和封面路径。
 */
public class VideoRecorderActivity extends Activity {
    private CameraConfig config;
    private CameraHandler cameraHandler;
    private CameraRotationListener rotationListener;
    private CircleProgressButton recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_v_activity_video_recorder);
        TextureView textureView = (TextureView) findViewById(R.id.sm_v_texture);
        recordButton = (CircleProgressButton) findViewById(R.id.sm_v_record);

        config = getIntent().getParcelableExtra(SmVideoRecorder.VIDEO_CONFIG);
        if (config == null) {
            config = new CameraConfig();
        }
        config.setActivity(this);
        config.setSurfaceView(textureView);
        config.setOnRecorderListener(new CameraConfig.OnVideoRecorderListener() {
            @Override
            public void onCompleted(File file) {
                Intent data = new Intent();
                data.putExtra(SmVideoRecorder.VIDEO_VIEW_RESULT_PATH, file.getAbsolutePath());
                data.putExtra(SmVideoRecorder.VIDEO_VIEW_RESULT_THUMB_PATH, saveThumb(file));
                setResult(SmVideoRecorder.VIDEO_VIEW_RESULT, data);
                finish();
            }

            @Override
            public void onFailed(Exception e) {
                recordButton.setProgress(0);
                Toast.makeText(VideoRecorderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(float percent) {
                recordButton.setProgress(percent);
            }

            @Override
            public void onStart() {
            }
        });
        config.setStateListener(new CameraConfig.OnCameraErrorStateListener() {
            @Override
            public void onError(CameraConfig.Error errorType) {
                Toast.makeText(VideoRecorderActivity.this, "相机出错：" + errorType, Toast.LENGTH_SHORT).show();
            }
        });
        cameraHandler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new Camera2Handler(config) : new CameraKitHandler(config);
        rotationListener = new CameraRotationListener(this) {
            @Override
            public void onSensorChanged(float orientation) {
                cameraHandler.setCameraOrientation(orientation);
            }
        };

        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return cameraHandler.onTouchEvent(event);
            }
        });
        recordButton.setLongPressListener(new CircleProgressButton.OnLongPressListener() {
            @Override
            public void onStartLongPress() {
                cameraHandler.startRecode();
            }

            @Override
            public void onStopLongPress() {
                cameraHandler.stopRecode();
            }
        });
        findViewById(R.id.sm_v_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHandler.switchCamera();
            }
        });
        findViewById(R.id.sm_v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 取视频第一帧存为 jpg，失败时返回 null */
    private String saveThumb(File video) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(video.getParentFile(), video.getName().replace(".mp4", ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return thumb.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraHandler.startPreview();
        rotationListener.start();
    }

    @Override
    protected void onPause() {
        rotationListener.stop();
        cameraHandler.stopPreview();
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.sm_v_bottom_in, R.anim.sm_v_bottom_out);
    }
}

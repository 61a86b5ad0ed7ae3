package com.jalvatra.videosdk.manager;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

/**
 * Drives a legacy Camera preview on the config's TextureView and records it with MediaRecorder;
 * listener callbacks are delivered on the main looper through mHandler messages 1 to 5.
 */
public class CameraKitHandler implements Camera.AutoFocusCallback, TextureView.SurfaceTextureListener, CameraHandler {

    private        MediaRecorder mMediaRecorder;
    private        boolean       mIsRecordingVideo;
    private        Camera.Size   mVideoSize;
    private        Camera        mCamera;
    private        Timer         mTimer;
    private        Handler       mHandler;
    CameraConfig mConfig;
    private int mRecorderTime = 0;
    private int cameraType    = 0;
    private boolean mStopFailed;
    /**
     * Timer period in milliseconds; progress and the auto-stop both depend on it.
     */
    private int TIME_KEEPING_PERIOD = 100;

    public CameraKitHandler(CameraConfig config) {
        setCameraConfig(config);
    }


    @Override
    public void setCameraConfig(CameraConfig config) {
        this.mConfig = config;
        initHandler();
    }

    @Override
    public void startRecode() {

        // The recorder writes to getVideoFilePath but the empty check, save and delete all use
        // getFilePath, so the two must name the same file.
        if (TextUtils.isEmpty(mConfig.getFilePath())) {
            if (mConfig.getOnRecorderListener() != null) {
                mConfig.getOnRecorderListener().onFailed(new FileNotFoundException("没有文件"));
            }
            return;
        }
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            mMediaRecorder = new MediaRecorder();
            // The camera must be unlocked before MediaRecorder can take it over with setCamera.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setOutputFile(mConfig.getVideoFilePath());
            mMediaRecorder.setVideoSize(mVideoSize.width, mVideoSize.height);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Bit rate is capped at 2 MiB/s (2097152); lower QUALITY_HIGH rates are used as they
            // are.
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            if (profile.videoBitRate > 2 * 1024 * 1024) {
                mMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            } else {
                mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            }
            mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            int orientation = mConfig.getSensorOrientation();
            // For the front camera (type 1) the hint is remapped: 0 becomes 90, 90 and 270 swap,
            // and 180 stays.
            if (this.cameraType == 1) {
                if (orientation == 0) {
                    orientation = 90;
                } else if (orientation == 90) {
                    orientation = 270;
                } else if (orientation == 270) {
                    orientation = 90;
                }
            }
            mMediaRecorder.setOrientationHint(orientation);
            Surface previewSurface = new Surface(mConfig.getSurfaceView().getSurfaceTexture());
            try {
                mMediaRecorder.setPreviewDisplay(previewSurface);
                mMediaRecorder.prepare();
            } finally {
                previewSurface.release();
            }
            mMediaRecorder.start();
            mHandler.sendEmptyMessage(1);
            mIsRecordingVideo = true;
            startTimeKeeping();
        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }
            if (mConfig.getStateListener() != null) {
                mConfig.getStateListener().onError(CameraConfig.Error.RECODE_MEDIA_START_FAIL);
            }
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            startCameraPreview(cameraType);
        }
    }

    /**
     * Progress is a percentage ticked from 0; step = period / (maxRecorderTime * 10). With
     * maxRecorderTime 10 and a 100 ms period that is 1 per tick, so 100 is passed after about 10
     * s, which matches maxRecorderTime in seconds.
     */
    private void startTimeKeeping() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            float progress;

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = progress;
                mHandler.sendMessage(msg);
                // Once progress is past 100, message 3 stops the recording and this timer is
                // cancelled from inside its own run.
                if (progress > 100) {
                    mHandler.sendEmptyMessage(3);
                    resetTimeKeeping();
                }
                // A maxRecorderTime of 0 makes the step infinite, so the next tick stops at once.
                progress += TIME_KEEPING_PERIOD / (mConfig.getMaxRecorderTime() * 10f);
            }

        },0, TIME_KEEPING_PERIOD);
    }

    private synchronized void resetTimeKeeping() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

    }

    @Override
    public void stopRecode() {
        // When nothing is recording, stopping only restarts the preview.
        if (mIsRecordingVideo) {
            mHandler.sendEmptyMessage(3);
        } else {
            startCameraPreview(cameraType);
        }
    }



    private float lastDistance = 0;

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        boolean handler = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int width = CameraConfig.dp2px(mConfig.getActivity(), 10);
            rect.left = (int) (event.getRawX() - width);
            rect.top = (int) (event.getRawY() - width);
            rect.right = (int) (event.getRawX() + width);
            rect.bottom = (int) (event.getRawY() + width);
            setFocusRequest(event);
            handler = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event
                .getPointerCount() > 1) {
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            // Sets the pinch baseline; move events are ignored while it is 0.
            lastDistance = CameraConfig.getDistance(x0, y0, x1, y1);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1
                && lastDistance != 0) {
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            float distance = CameraConfig.getDistance(x0, y0, x1, y1);
            // Fingers moving closer zoom out.
            boolean zoomOut = (lastDistance - distance) > 0;
            setZoomRequest(zoomOut);
            lastDistance = distance;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            lastDistance = 0;
        }
        return handler;
    }

    private void setFocusRequest(MotionEvent event) {
        if (mCamera != null) {
            Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f);
            Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 1.5f);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(meteringRect, 1000));
                parameters.setMeteringAreas(meteringAreas);
            }
            try {
                mCamera.setParameters(parameters);
                mCamera.autoFocus(this);
                if (mConfig.getOnFocusCaptureCallback() != null) {
                    mConfig.getOnFocusCaptureCallback().onStart(event.getRawX(), event.getRawY());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (mConfig.getOnFocusCaptureCallback() != null) {
            if (success) {
                mConfig.getOnFocusCaptureCallback().onFocusSuccess();
            } else {
                mConfig.getOnFocusCaptureCallback().onFocusFail();
            }
        }
    }

    /**
     * Maps a touch point into camera area space -1000..1000 on each axis. With a 1000 px wide
     * view, x=500 gives centerX 0; the 300 size (450 for metering) is then clamped to the range.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int centerX = (int) (x / mConfig.getSurfaceView().getWidth() * 2000 - 1000);
        int centerY = (int) (y / mConfig.getSurfaceView().getHeight() * 2000 - 1000);
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        // Right and bottom come from the clamped left and top, so near an edge the area can be
        // smaller than areaSize.
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);
        Rect rectF = new Rect(left, top, right, bottom);
        return rectF;
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private int zoomValue;

    /**
     * handler true means zoom out. zoomValue is kept within 0..maxZoom and survives camera
     * switches.
     */
    private void setZoomRequest(boolean handler) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                if (handler) {
                    zoomValue--;
                } else {
                    zoomValue++;
                }
                if (maxZoom == 0) {
                    zoomValue = 0;
                }
                if (zoomValue > maxZoom) {
                    zoomValue = maxZoom;
                } else if (zoomValue <= 0) {
                    zoomValue = 0;
                }
                params.setZoom(zoomValue);
                mCamera.setParameters(params);
            }
        }
    }


    @Override
    public void startPreview() {
        if (mConfig.getSurfaceView().isAvailable()) {
            startCameraPreview(cameraType);
        } else {
            mConfig.getSurfaceView().setSurfaceTextureListener(this);
        }
    }

    @Override
    public void stopPreview() {
        // stopRecodeAndUnSave restarts the preview, so it runs only on a recording, with the camera open.
        if (mIsRecordingVideo) {
            stopRecodeAndUnSave();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void switchCamera() {
        if (mIsRecordingVideo) {
            mHandler.sendEmptyMessage(3);
        }
        // Message 3 is queued ahead of 5, so a running recording is stopped before the camera is
        // swapped.
        mHandler.sendEmptyMessage(5);
    }

    /**
     * Ignored while recording, so the output orientation stays fixed once started. Device angles
     * 0/90/180/270 map to 90/180/270/0; other values give 90.
     */
    @Override
    public void setCameraOrientation(float orientation) {
        if (mIsRecordingVideo) {
            return;
        }
        int currentorientation = 90;
        if (orientation == 0) {
            currentorientation = 90;
        } else if (orientation == 90) {
            currentorientation = 180;
        } else if (orientation == 180) {
            currentorientation = 270;
        } else if (orientation == 270) {
            currentorientation = 0;
        }
        mConfig.setSensorOrientation(currentorientation);
    }

    private void initCamera(int cameraType) {
        // Only the first camera facing the wanted way is opened; if none matches, mCamera stays
        // null and no video size is picked.
        if(mCamera == null){
            Camera.CameraInfo info = new Camera.CameraInfo();
            int      cameraCount = Camera.getNumberOfCameras();
            for (int camIdx      = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, info);
                if (cameraType == 0) {
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mCamera = Camera.open(camIdx);
                        // The display is rotated 90 degrees whatever the device's actual rotation
                        // is.
                        mCamera.setDisplayOrientation(90);
                        break;
                    }
                } else {
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(camIdx);
                        mCamera.setDisplayOrientation(90);
                        break;
                    }
                }
            }
        }


        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // The video size is picked against the view's current width and height, so the view must
        // already be laid out.
        mVideoSize = CameraConfig.getOptimalVideoSizeForKit(parameters.getSupportedVideoSizes(),
                parameters.getSupportedPreviewSizes(), mConfig.getSurfaceView().getWidth(), mConfig
                        .getSurfaceView().getHeight());
    }

    private void startCameraPreview(int cameraType) {
        if (mCamera == null) {
            initCamera(cameraType);
        }
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(mConfig.getSurfaceView().getSurfaceTexture());
                Camera.Parameters params = mCamera.getParameters();
                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes != null) {
                    for (String mode : focusModes) {
                        // The mode is set when the supported entry contains continuous-video as a
                        // substring.
                        if (mode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                    }
                }
                mCamera.setParameters(params);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mConfig.isCheckSdCard()) {
            mConfig.checkSdCard(mConfig.getActivity(), null);
        }
    }

    private void initHandler() {
        // Callbacks are posted to the activity's main looper, so listener calls and the state
        // changes in this switch happen on the UI thread even when the timer fires them.
        mHandler = new Handler(mConfig.getActivity().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mRecorderTime = 0;

                        break;
                    case 1:
                        if (mConfig.getOnRecorderListener() != null) {
                            mConfig.getOnRecorderListener().onStart();
                        }
                        break;
                    case 2://进行中
                        float progress = (float) msg.obj;
                        mRecorderTime = (int) (mConfig.getMaxRecorderTime() * progress / 100);
                        if (mConfig.getOnRecorderListener() != null) {
                            mConfig.getOnRecorderListener().onProgress(progress);
                        }
                        break;
                    case 3://结束
                        // Queued progress and duplicate stop messages are dropped so the stop is
                        // handled only once.
                        mHandler.removeMessages(2);
                        mHandler.removeMessages(3);
                        File file;
                        // Recordings shorter than the minimum time are deleted and reported as
                        // failed with a TimeoutException.
                        if (mRecorderTime >= mConfig.getMinRecorderTime()) {
                            file = stopRecodeAndSave();
                            if (mConfig.getOnRecorderListener() != null && !mStopFailed) {
                                mConfig.getOnRecorderListener().onCompleted(file);
                            }
                        } else {
                            stopRecodeAndUnSave();
                            if (mConfig.getOnRecorderListener() != null) {
                                mConfig.getOnRecorderListener().onFailed(new TimeoutException("时间太短"));
                            }
                        }

                        mRecorderTime = 0;
                        break;
                    case 4://失败
                        Exception e = (Exception) msg.obj;
                        if (mConfig.getOnRecorderListener() != null) {
                            mConfig.getOnRecorderListener().onFailed(e);
                        }
                        mRecorderTime = 0;
                        break;
                    case 5:
                        if (mCamera != null) {
                            mCamera.stopPreview();
                            mCamera.release();
                            mCamera = null;
                        }
                        // Subtracting 90 (mod 360) makes setCameraOrientation's +90 mapping bring
                        // back the current value: 90 becomes 0, then maps to 90.
                        int orientation = (mConfig.getSensorOrientation() + 270) % 360;
                        cameraType = cameraType == 1 ? 0 : 1;
                        setCameraOrientation(orientation);
                        startCameraPreview(cameraType);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The file path is reset and the preview restarted even when nothing was recording.
     */
    private void stopRecodeAndUnSave() {
        if (mIsRecordingVideo) {
            mIsRecordingVideo = false;
            try {
                if (mMediaRecorder != null) {
                    mMediaRecorder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File file = new File(mConfig.getFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
        mConfig.resetFilePath();
        resetTimeKeeping();
        startCameraPreview(cameraType);
    }

    private File stopRecodeAndSave() {
        File mFile = null;
        mStopFailed = false;
        if (mIsRecordingVideo) {
            mIsRecordingVideo = false;
            mFile = new File(mConfig.getFilePath());
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                if (mConfig.getOnRecorderListener() != null) {
                    mConfig.getOnRecorderListener().onFailed(new FileNotFoundException("保存失败"));
                }
                // A failed stop reports onFailed here, so message 3 skips onCompleted.
                mStopFailed = true;
                mFile = null;

            }

            if (mFile != null && !mFile.exists()) {
                mFile = null;
            }
        }
        mConfig.resetFilePath();
        resetTimeKeeping();
        startCameraPreview(cameraType);
        return mFile;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startCameraPreview(cameraType);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopRecodeAndUnSave();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        resetTimeKeeping();
        surface.release();
        // Returning false means the SurfaceTexture is not released by the view, so it is released
        // here.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}

package com.jalvatra.videosdk.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Drives one Camera2 device for preview and MediaRecorder video. It reacts to TextureView surface
 * events, touch focus and pinch zoom, and reports to the listeners held in CameraConfig. Camera
 * callbacks run on a background HandlerThread, while recorder events go through a main-looper
 * Handler.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Handler implements TextureView.SurfaceTextureListener, CameraHandler {
    private CameraCharacteristics mCharacteristics;
    private CameraConfig mConfig;
    /**
     * 相机开启/关闭的信号量
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * 0:后置摄像头 1:前置摄像头
     */
    private int cameraType = 0;
    // 相机会话
    private CameraCaptureSession mCurrentSession;
    // CaptureRequest.Builder 用于构建捕获请求
    private CaptureRequest.Builder mCaptureRequestBuilder;
    // A {@link CameraDevice} 由CameraDevice.StateCallback的回调方法返回
    private CameraDevice mCameraDevice;
    // MediaRecorder
    private MediaRecorder mMediaRecorder;
    // 相机预览的尺寸
    private Size mVideoSize;
    // 是否正在录制视频
    private boolean mIsRecordingVideo;
    /**
     * Finger distance at the start of a pinch. Zero means no pinch is in progress, and ACTION_MOVE
     * ignores zoom in that case.
     */
    private float lastDistance = 0;
    /**
     * Zoom step count, kept between 0 and max digital zoom times 10. It is reused for every later
     * request through currentZoom.
     */
    private float zoomLevel = 0;
    private Handler mHandler;
    private Timer mTimer;
    // 后台线程及其 Handler

    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    // 获取相机的请求回调
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // This releases the lock taken in openCamera before preview starts. startCameraPreview
            // does not take the lock itself.
            mCameraOpenCloseLock.release();
            mCameraDevice = cameraDevice;
            startCameraPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            mCameraOpenCloseLock.release();
            cameraDevice.close();
            mCameraDevice = null;
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.CAMERA_DISCONNECTED);
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            mCameraOpenCloseLock.release();
            cameraDevice.close();
            mCameraDevice = null;
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.CAMERA_OPEN_ERROR);
        }
    };
    /**
     * These flags make onStart and onFocusSuccess fire at most once per tap. setFocusRequest
     * clears them before each focus trigger.
     */
    private boolean isTouchStart;
    private boolean isTouchCallbackStop;
    private float touchX;
    private float touchY;
    private int mRecorderTime = 0;
    /**
     * Timer tick length in milliseconds. The progress step in startTimeKeeping depends on it.
     */
    private int TIME_KEEPING_PERIOD = 50;

    public Camera2Handler(CameraConfig config) {
        setCameraConfig(config);
    }

    @Override
    public void setCameraConfig(CameraConfig config) {
        this.mConfig = config;
        initHandler();
    }

    private CameraCaptureSession.CaptureCallback mFocusCallback = new CameraCaptureSession.CaptureCallback() {
        // Focus counts as done only in a locked AF state, focused or not. The request then goes
        // back to continuous focus so that AF_TRIGGER_START is not sent again on every repeated
        // frame.
        private void process(CaptureResult result) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState != null && (CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {
                Camera2Handler.this.setContinueFocusRequest();
                if (!isTouchCallbackStop) {
                    if (mConfig.getOnFocusCaptureCallback() != null) {
                        isTouchCallbackStop = true;
                        mConfig.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mConfig.getOnFocusCaptureCallback().onFocusSuccess();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            if (!isTouchStart) {
                isTouchStart = true;
                if (mConfig.getOnFocusCaptureCallback() != null) {
                    mConfig.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mConfig.getOnFocusCaptureCallback().onStart(touchX, touchY);
                        }
                    });
                }
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            // Partial results are checked here, and full results in onCaptureCompleted.
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            process(result);


        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            if (mConfig.getOnFocusCaptureCallback() != null) {
                mConfig.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConfig.getOnFocusCaptureCallback().onFocusFail();
                    }
                });
            }
            // Continuous focus is restored even on failure, so the repeating request never keeps
            // the one-shot trigger.
            Camera2Handler.this.setContinueFocusRequest();
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId) {
            if (mConfig.getOnFocusCaptureCallback() != null) {
                mConfig.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConfig.getOnFocusCaptureCallback().onFocusFail();
                    }
                });
            }
            Camera2Handler.this.setContinueFocusRequest();
        }

    };
    private Rect currentZoom;

    private void setZoomRequest(boolean zoomIn) {
        if (mCharacteristics == null)
            return;
        try {
            Float maxZoom = mCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            if (maxZoom == null)
                return;
            // Zoom is counted in tenths of the maximum factor. A maximum of 4x gives 40 steps.
            float maxZoomInTime = maxZoom * 10;
            final Rect rect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (rect == null)
                return;
            // A shrinking finger distance passes zoomIn=true, which lowers zoomLevel and so
            // shrinks the crop margin.
            if (zoomIn && zoomLevel > 0) {
                zoomLevel--;
            } else if ((!zoomIn && (maxZoomInTime > zoomLevel))) {
                zoomLevel++;
            }
            if (zoomLevel < 0) {
                zoomLevel = 0;
            } else if (zoomLevel > maxZoomInTime) {
                zoomLevel = maxZoomInTime;
            }
            //-----------放大区域----------
            int maxCropW = (int) ((rect.width() - rect.width() / maxZoom) / 2);
            int maxCropH = (int) ((rect.height() - rect.height() / maxZoom) / 2);
            int currentCropW = (int) (maxCropW * zoomLevel / maxZoomInTime);
            int currentCropH = (int) (maxCropH * zoomLevel / maxZoomInTime);
            // This clears the low two bits so the crop offset is a multiple of 4. For example, 390
            // becomes 388. The crop stays centred because the same margin is cut from each side.
            int cropX = currentCropW - (currentCropW & 3);
            int cropY = currentCropH - (currentCropH & 3);
            currentZoom = new Rect(cropX, cropY, rect.width() - cropX, rect.height() - cropY);
            mCaptureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, currentZoom);
            // The repeating request is sent with no callback, so a focus callback set by an
            // earlier tap is dropped here.
            mCurrentSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置焦点请求
     *
     * @param event 触屏事件
     */
    private void setFocusRequest(@NonNull MotionEvent event) {
        if (mCurrentSession != null) {
            touchX = event.getRawX();
            touchY = event.getRawY();
            Rect zoomRect = mCaptureRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);//获得缩放的区域
            if (zoomRect == null) {
                zoomRect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            }
            if (zoomRect == null)
                return;
            // The scale uses the shorter side of the crop region against the view width. In this
            // way a portrait view maps onto a landscape sensor array.
            double widthScale = (double) mConfig.getSurfaceView().getWidth() / (zoomRect.width() >= zoomRect.height() ? zoomRect.height() : zoomRect.width());
            int x = 0;
            int y = 0;
            // For a landscape crop, the view's x/y are swapped into sensor y/x, matching the
            // 90-degree turn between screen and sensor.
            if (zoomRect.width() >= zoomRect.height()) {
                y = (int) (event.getX() / widthScale);
                x = (int) (event.getY() / widthScale);
            } else {
                x = (int) (event.getX() / widthScale);
                y = (int) (event.getY() / widthScale);
            }
            // The metering area is a 4dp square around the touch point, given weight 1000, the top
            // metering weight. Negative corners are clamped to zero.
            int halfSize = CameraConfig.dp2px(mConfig.getActivity(), 2);
            Rect rect = new Rect(Math.max(0, x - halfSize), Math.max(0, y - halfSize), x + halfSize, y + halfSize);
            MeteringRectangle meteringRectangle = new MeteringRectangle(rect, 1000);
            MeteringRectangle[] meteringRectangleArr = {meteringRectangle};
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRectangleArr);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRectangleArr);
            // AUTO focus plus a START trigger runs one focus scan. mFocusCallback then watches for
            // the lock and switches back to CONTINUOUS_VIDEO.
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            isTouchCallbackStop = false;
            isTouchStart = false;
            try {
                mCurrentSession.setRepeatingRequest(mCaptureRequestBuilder.build(), mFocusCallback, mBackgroundHandler);
            } catch (CameraAccessException e) {
                Log.e("camera", "setRepeatingRequest failed, " + e.getMessage());
            }
        }
    }

    /**
     * 更新摄像头请求
     */
    private void updateCameraRequest() {
        if (null == mCameraDevice)
            return;
        try {
            // 缩放区域与自动控制模式
            mCaptureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, currentZoom);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_MODE,
                    CameraMetadata.CONTROL_MODE_AUTO);
            // 使获取预览
            if (mCurrentSession != null)
                mCurrentSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null,
                        mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置持续对焦请求
     */
    private void setContinueFocusRequest() {
        //取消对焦触发，恢复连续对焦
        mCaptureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, currentZoom);
        // IDLE replaces any pending START trigger so that the repeating request stops asking for a
        // new focus scan.
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON);
        try {
            if (mCurrentSession != null)
                mCurrentSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null,
                        mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.e("camera", "setRepeatingRequest failed, " + e.getMessage());
        }
    }

    /**
     * 后台线程
     */
    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * 停止后台线程
     */
    private void stopBackgroundThread() {
        // Already stopped by stopPreview when the texture is destroyed after a pause.
        if (mBackgroundThread == null)
            return;
        // quitSafely lets queued camera callbacks finish. join then waits for the thread before
        // the handler reference is cleared.
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Order matters here. Recording stops before the device closes, and the background thread
        // stops last so that callbacks from closing can still be delivered.
        stopRecodeAndClose();
        closeCamera();
        stopBackgroundThread();
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 开启相机
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        // 设置相机输出的大小  以尽可能达到TextureView的大小
        if (mConfig.getActivity() == null) {
            throw new NullPointerException("No activity.open fail");
        }
        // The background thread starts before the early returns below, unless one is already
        // running.
        if (mBackgroundThread == null)
            startBackgroundThread();
        if (mConfig.getSurfaceView() == null) {
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.CAMERA_PREVIEW_VIEW_NULL);
            return;
        }
        CameraManager camera_manager = (CameraManager) mConfig.getActivity().getSystemService(Context.CAMERA_SERVICE);
        if (null == camera_manager) {
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_FAIL);
            return;
        }
        try {
            // 获取相机开启锁定
            if (!mCameraOpenCloseLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                if (mConfig.getStateListener() != null)
                    mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_MULTIPLE);
                return;
            }
            String cameraId = null;
            // The front camera is taken as id index 1 when more than one camera exists, and
            // otherwise as index 0. The code does not check the LENS_FACING value.
            if (cameraType == 1) { // 前置摄像头
                if (camera_manager.getCameraIdList().length > 1)
                    cameraId = camera_manager.getCameraIdList()[1];
                else
                    cameraId = camera_manager.getCameraIdList()[0];
            } else { // 后置摄像头
                cameraId = camera_manager.getCameraIdList()[0];
            }
            mCharacteristics = camera_manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Returning here releases the open lock first.
            if (map == null) {
                mCameraOpenCloseLock.release();
                if (mConfig.getStateListener() != null)
                    mConfig.getStateListener().onError(CameraConfig.Error.CONFIGURATION_MAP_NULL);
                return;
            }
            // The view height is passed before the width, since sensor output sizes are landscape
            // while the view is measured in screen orientation.
            mVideoSize = CameraConfig.getOptimalVideoSize(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)),
                    Arrays.asList(map.getOutputSizes(MediaRecorder.class)), mConfig.getSurfaceView().getHeight(), mConfig.getSurfaceView().getWidth());
            // A null handler makes device callbacks arrive on the calling thread's looper. In this
            // flow, that is the main looper.
            camera_manager.openCamera(cameraId, mStateCallback, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_MULTIPLE);
        } catch (CameraAccessException e) {
            mCameraOpenCloseLock.release();
            e.printStackTrace();
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_FAIL);
        }
    }

    @SuppressLint("MissingPermission")
    private void switchCameraWithRecording() {
        CameraManager camera_manager = (CameraManager) mConfig.getActivity().getSystemService(Context.CAMERA_SERVICE);
        if (null == camera_manager) {
            stopRecodeAndUnSave();
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.SWITCH_CAMERA_FAIL);
            return;
        }
        try {
            // 获取相机开启锁定
            if (!mCameraOpenCloseLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                if (mConfig.getStateListener() != null)
                    mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_MULTIPLE);
                return;
            }
            String cameraId = null;
            if (cameraType == 1) { // 前置摄像头
                if (camera_manager.getCameraIdList().length > 1)
                    cameraId = camera_manager.getCameraIdList()[1];
                else
                    cameraId = camera_manager.getCameraIdList()[0];
            } else { // 后置摄像头
                cameraId = camera_manager.getCameraIdList()[0];
            }
            mCharacteristics = camera_manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                if (mConfig.getStateListener() != null)
                    mConfig.getStateListener().onError(CameraConfig.Error.CONFIGURATION_MAP_NULL);
                return;
            }
            mVideoSize = CameraConfig.getOptimalVideoSize(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)),
                    Arrays.asList(map.getOutputSizes(MediaRecorder.class)), mConfig.getSurfaceView().getHeight(), mConfig.getSurfaceView().getWidth());
            camera_manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice cameraDevice) {
                    mCameraDevice = cameraDevice;
                    // The open lock is released and taken again at once. It then stays held until
                    // the new capture session reports configured or failed.
                    mCameraOpenCloseLock.release();
                    try {
                        mCameraOpenCloseLock.acquire();
                        mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        List<Surface> surfaces = new ArrayList<>();
                        SurfaceTexture surfaceTexture = mConfig.getSurfaceView().getSurfaceTexture();
                        surfaceTexture.setDefaultBufferSize(mVideoSize.getWidth(), mVideoSize.getHeight());
                        Surface previewSurface = new Surface(surfaceTexture);

                        surfaces.add(previewSurface);
                        mCaptureRequestBuilder.addTarget(previewSurface);
                        // Without a MediaRecorder, the session has only the preview surface.
                        if (mMediaRecorder != null) {
                            Surface recorderSurface = mMediaRecorder.getSurface();
                            surfaces.add(recorderSurface);
                            mCaptureRequestBuilder.addTarget(recorderSurface);
                        }
                        mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                                mCurrentSession = cameraCaptureSession;
                                mCameraOpenCloseLock.release();
                                updateCameraRequest();
                            }

                            @Override
                            public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                                mCameraOpenCloseLock.release();
                                if (mConfig.getStateListener() != null)
                                    mConfig.getStateListener().onError(CameraConfig.Error.RECODE_MEDIA_START_FAIL);
                            }
                        }, mBackgroundHandler);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        mCameraOpenCloseLock.release();
                        if (mConfig.getStateListener() != null)
                            mConfig.getStateListener().onError(CameraConfig.Error.SWITCH_CAMERA_FAIL);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        mCameraOpenCloseLock.release();
                        if (mConfig.getStateListener() != null)
                            mConfig.getStateListener().onError(CameraConfig.Error.SWITCH_CAMERA_FAIL);
                    }
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                    mCameraOpenCloseLock.release();
                    stopRecodeAndUnSave();
                    if (mConfig.getStateListener() != null)
                        mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_FAIL);
                    mCameraDevice.close();
                    mCameraDevice = null;
                    if (mConfig.getStateListener() != null)
                        mConfig.getStateListener().onError(CameraConfig.Error.CAMERA_DISCONNECTED);
                }

                @Override
                public void onError(@NonNull CameraDevice cameraDevice, int i) {
                    mCameraOpenCloseLock.release();
                    stopRecodeAndUnSave();
                    if (mConfig.getStateListener() != null)
                        mConfig.getStateListener().onError(CameraConfig.Error.SWITCH_CAMERA_FAIL);
                    mCameraDevice.close();
                    mCameraDevice = null;
                    if (mConfig.getStateListener() != null)
                        mConfig.getStateListener().onError(CameraConfig.Error.CAMERA_OPEN_ERROR);
                }
            }, null);

        } catch (InterruptedException e) {
            mCameraOpenCloseLock.release();
            e.printStackTrace();
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_MULTIPLE);
        } catch (CameraAccessException e) {
            mCameraOpenCloseLock.release();
            e.printStackTrace();
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.OPEN_CAMERA_FAIL);
        }
    }

    /**
     * 开启摄像头预览
     */
    private void startCameraPreview() {
        // Preview starts only once the device is open, the texture is available and a video size
        // has been picked. Otherwise the call does nothing.
        if (mCameraDevice != null && mConfig.getSurfaceView().isAvailable() && mVideoSize != null) {
            try {
                // The old session is closed first because a device accepts only one active
                // session. Creating a new session also ends the old one.
                closeCurrentSession();
                mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                SurfaceTexture surfaceTexture = mConfig.getSurfaceView().getSurfaceTexture();
                // The buffer size must be set before the Surface is wrapped so that preview frames
                // match the chosen video size.
                surfaceTexture.setDefaultBufferSize(mVideoSize.getWidth(), mVideoSize.getHeight());
                Surface previewSurface = new Surface(surfaceTexture);
                mCaptureRequestBuilder.addTarget(previewSurface);
                mCameraDevice.createCaptureSession(Collections.singletonList(previewSurface), new CameraCaptureSession.StateCallback() {

                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                        mCurrentSession = cameraCaptureSession;
                        // The template's default crop is kept the first time, so later focus and
                        // zoom requests have a region to restore.
                        if (currentZoom == null) {
                            currentZoom = mCaptureRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                        }
                        updateCameraRequest();
                    }

                    @Override
                    public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                        if (mConfig.getStateListener() != null) {
                            mConfig.getStateListener().onError(CameraConfig.Error.PREVIEW_FAIL);
                        }
                    }
                }, mBackgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            // When CameraConfig asks for it, the SD card is checked after every preview start.
            if (mConfig.isCheckSdCard())
                mConfig.checkSdCard(mConfig.getActivity(), null);
        }
    }

    private void closeCurrentSession() {
        if (mCurrentSession != null) {
            mCurrentSession.close();
            mCurrentSession = null;
        }
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        try {
            // Closing waits for any open or session setup that still holds the lock. The lock is
            // released in finally, even on interrupt.
            mCameraOpenCloseLock.acquire();
            closeCurrentSession();
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (null != mMediaRecorder) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Returns the recorded file only when saveFile is true and a recording was running. Otherwise
     * it returns null. With isRestartCamera, preview is rebuilt on the same device.
     */
    private File stopRecordingVideo(boolean saveFile, boolean isRestartCamera) {
        File file = null;
        if (mCurrentSession == null) {
            mIsRecordingVideo = false;
        } else {
            if (mIsRecordingVideo) {
                file = new File(mConfig.getFilePath());
                try {
                    mCameraOpenCloseLock.acquire();
                    mIsRecordingVideo = false;
                    // Repeating capture stops and the session closes before the recorder stops, so
                    // no frames are still being written to the recorder surface.
                    mCurrentSession.stopRepeating();
                    mCurrentSession.abortCaptures();
                    closeCurrentSession();
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded. That exception is caught below, where the recorder is reset and
                    // the file is deleted.
                    mMediaRecorder.stop();
                    mMediaRecorder.reset();
                    if (!saveFile) {
                        if (file.exists())
                            file.delete();
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    mMediaRecorder.reset();
                    if (file.exists())
                        file.delete();
                    file = null;
                }
                // This release pairs with the acquire above and runs whatever was caught.
                mCameraOpenCloseLock.release();
            }
            resetTimeKeeping();
            if (isRestartCamera)
                startCameraPreview();
            // The file path is reset after every stop, so the next recording gets a new path.
            mConfig.resetFilePath();
            if (!saveFile)
                file = null;
        }
        return file;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // getAction is compared directly for DOWN, MOVE and UP. Only POINTER_DOWN uses the masked
        // action, because it carries the pointer index in its upper bits.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setFocusRequest(event);
            result = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() > 1) {
            lastDistance = CameraConfig.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1 && (lastDistance != 0)) {
            float distance = CameraConfig.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            // A positive difference means the fingers moved closer. Each MOVE event changes zoom
            // by one step, however far the fingers moved.
            setZoomRequest(lastDistance - distance > 0);
            lastDistance = distance;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            lastDistance = 0;
        }
        return result;
    }

    private void initHandler() {
        // Message codes: 0 resets the time, 1 means start, 2 carries progress in percent, 3 stops
        // recording, 4 carries a start failure, and 5 switches camera. All of them run on the main
        // looper.
        mHandler = new Handler(mConfig.getActivity().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mRecorderTime = 0;
                        break;
                    case 1:
                        if (mConfig.getOnRecorderListener() != null)
                            mConfig.getOnRecorderListener().onStart();
                        break;
                    case 2:
                        float progress = (float) msg.obj;
                        // Worked example: progress 50 with a maximum of 10 gives mRecorderTime 5,
                        // in the same unit as getMaxRecorderTime.
                        mRecorderTime = (int) (mConfig.getMaxRecorderTime() * progress / 100);
                        if (mConfig.getOnRecorderListener() != null)
                            mConfig.getOnRecorderListener().onProgress(progress);
                        break;
                    case 3:
                        // Queued progress and stop messages are removed so that one stop is
                        // handled only once.
                        mHandler.removeMessages(2);
                        mHandler.removeMessages(3);
                        // Recordings shorter than the minimum time are discarded and reported as a
                        // TimeoutException.
                        if (mRecorderTime >= mConfig.getMinRecorderTime()) {
                            File file = stopRecodeAndSave();
                            // A failed stop returns null and is reported as a failure.
                            if (mConfig.getOnRecorderListener() != null && file != null)
                                mConfig.getOnRecorderListener().onCompleted(file);
                            else if (mConfig.getOnRecorderListener() != null)
                                mConfig.getOnRecorderListener().onFailed(new FileNotFoundException("保存失败"));
                        } else {
                            stopRecodeAndUnSave();
                            if (mConfig.getOnRecorderListener() != null)
                                mConfig.getOnRecorderListener().onFailed(new TimeoutException("时间太短"));
                        }
                        mRecorderTime = 0;
                        break;
                    case 4:
                        // 开启录制失败
                        Exception exception = (Exception) msg.obj;
                        if (mConfig.getOnRecorderListener() != null)
                            mConfig.getOnRecorderListener().onFailed(exception);
                        mRecorderTime = 0;
                        break;
                    case 5:
                        // 切换镜头
                        closeCamera();
                        // Subtracting 90, modulo 360, turns the stored sensor orientation back into
                        // a screen angle. setCameraOrientation then maps it forward again. For
                        // example, 90 becomes 0 and then 90 again, so the value survives the switch.
                        final int orientation = (mConfig.getSensorOrientation() + 270) % 360;
                        cameraType = cameraType == 0 ? 1 : 0;
                        setCameraOrientation(orientation);
                        openCamera();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void startTimeKeeping() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The timer runs every TIME_KEEPING_PERIOD ms off the main thread. It only posts messages
        // to mHandler.
        mTimer.schedule(new TimerTask() {
            float progress = 0;

            @Override
            public void run() {
                if (progress == 0) {
                    mHandler.sendEmptyMessage(1);
                }
                Message carrier = Message.obtain();
                carrier.what = 2;
                carrier.obj = progress;
                mHandler.sendMessage(carrier);
                // Progress is checked before it is incremented, so the stop message is sent on the
                // first tick after progress passes 100.
                if (progress > 100) {
                    mHandler.sendEmptyMessage(3);
                    resetTimeKeeping();
                }
                // Each step is period/(max*10) percent. For max=10 and 50 ms, the step is 0.5, so
                // reaching 100 takes 200 ticks, or 10 seconds. The maximum is therefore in
                // seconds.
                progress += (Float.valueOf(TIME_KEEPING_PERIOD) / (Float.valueOf(mConfig.getMaxRecorderTime()) * 10));
            }
        }, 0, TIME_KEEPING_PERIOD);
    }

    private void resetTimeKeeping() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void startRecode() {
        // A second start while recording, or a start before the device and size are ready, is
        // ignored.
        if (null == mCameraDevice || !mConfig.getSurfaceView().isAvailable() || null == mVideoSize || mIsRecordingVideo) {
            return;
        }
        try {
            // The lock stays held until the record session reports configured or failed. Both
            // callbacks release it.
            mCameraOpenCloseLock.acquire();
            closeCurrentSession();
            mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> surfaces = new ArrayList<Surface>();

            SurfaceTexture surfaceTexture = mConfig.getSurfaceView().getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(mVideoSize.getWidth(), mVideoSize.getHeight());
            // 开始准备Surface
            Surface previewSurface = new Surface(surfaceTexture);
            surfaces.add(previewSurface);
            mCaptureRequestBuilder.addTarget(previewSurface);
            try {
                setUpMediaRecorder();
            } catch (IOException e) {
                e.printStackTrace();
                if (mConfig.getStateListener() != null)
                    mConfig.getStateListener().onError(CameraConfig.Error.RECODE_MEDIA_INIT_FAIL);
                mCameraOpenCloseLock.release();
                startCameraPreview();
                return;
            }
            Surface recorderSurface = mMediaRecorder.getSurface();
            surfaces.add(recorderSurface);
            mCaptureRequestBuilder.addTarget(recorderSurface);
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    mCurrentSession = cameraCaptureSession;
                    mCameraOpenCloseLock.release();
                    // 更新摄像头请求
                    updateCameraRequest();
                    // The recorder starts only after the session carries its surface, because
                    // starting a surface-source recorder with no frames flowing can fail.
                    if (!mIsRecordingVideo) {
                        mMediaRecorder.start();
                        mIsRecordingVideo = true;
                        startTimeKeeping();
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    mCameraOpenCloseLock.release();
                    if (mConfig.getStateListener() != null)
                        mConfig.getStateListener().onError(CameraConfig.Error.RECODE_MEDIA_START_FAIL);
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mCameraOpenCloseLock.release();
            if (mConfig.getStateListener() != null)
                mConfig.getStateListener().onError(CameraConfig.Error.RECODE_MEDIA_INIT_FAIL);
            startCameraPreview();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecode() {
        if (mIsRecordingVideo) {
            // A stop goes through message 3 so that the minimum-duration check and the listener
            // callbacks run on the main thread.
            mHandler.sendEmptyMessage(3);
        } else {
            startCameraPreview();
        }

    }

    @Override
    public void startPreview() {
        if (mConfig.getSurfaceView().isAvailable()) {
            openCamera();
        } else {
            mConfig.getSurfaceView().setSurfaceTextureListener(this);
        }
    }

    @Override
    public void stopPreview() {
        stopRecodeAndClose();
        closeCamera();
        stopBackgroundThread();
    }

    public File stopRecodeAndSave() {
        return stopRecordingVideo(true, true);
    }

    public void stopRecodeAndUnSave() {
        stopRecordingVideo(false, true);
    }

    public void stopRecodeAndClose() {
        stopRecordingVideo(false, false);
    }

    @Override
    public void switchCamera() {
        if (mIsRecordingVideo) {
            // Message 3 is queued before 5, so recording is stopped (and saved or discarded)
            // before the camera closes for the switch.
            mHandler.sendEmptyMessage(3);
        }
        mHandler.sendEmptyMessage(5);
    }

    @Override
    public void setCameraOrientation(float screenOrientation) {
        // The orientation is frozen during recording because the recorder's orientation hint is
        // fixed once prepare runs.
        if (mIsRecordingVideo)
            return;
        // Screen angle maps to sensor orientation: 0→90, 90→180, 180→270, 270→0. Any other angle
        // falls back to 90.
        if (screenOrientation == 0) {
            mConfig.setSensorOrientation(90);
        } else if (screenOrientation == 90) {
            mConfig.setSensorOrientation(180);
        } else if (screenOrientation == 180) {
            mConfig.setSensorOrientation(270);
        } else if (screenOrientation == 270) {
            mConfig.setSensorOrientation(0);
        } else {
            mConfig.setSensorOrientation(90);
        }
    }

    /**
     * 设置录制参数
     *
     * @throws IOException IO异常
     */
    private void setUpMediaRecorder() throws IOException {
        if (mMediaRecorder != null)
            mMediaRecorder.release();
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: the sources first, then the output format, then the
        // file, size and encoders, and prepare last. Reordering these calls makes them throw
        // IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mConfig.getVideoFilePath());
        mMediaRecorder.setVideoSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        int orientation = mConfig.getSensorOrientation();
        // The front camera is mirrored, so 90 and 270 swap, 0 becomes 90, and 180 stays as it is.
        if (cameraType == 1) {
            switch (orientation) {
                case 90:
                    orientation = 270;
                    break;
                case 180:
                    orientation = 180;
                    break;
                default:
                    if (orientation == 270) {
                        orientation = 90;
                    } else if (orientation == 0) {
                        orientation = 90;
                    }
                    break;
            }
        }
        mMediaRecorder.setOrientationHint(orientation);
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        // The bitrate is capped at 2 MiB/s (2,097,152 bps). The QUALITY_HIGH profile supplies it
        // when its own value is lower, and it always supplies the frame rate.
        if (profile.videoBitRate > 1024 * 1024 * 2)
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024 * 2);
        else
            mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mMediaRecorder.prepare();
    }

}

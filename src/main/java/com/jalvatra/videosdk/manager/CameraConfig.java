/*
 * Holds recording settings together with the runtime hooks that a camera controller shares:
 * preview TextureView, host Activity, listeners, time limits and output location. Only sensor
 * orientation, the two time limits, the directory and the file path go into a Parcel. A copy sent
 * through an Intent therefore has a null view, listeners and activity, and default prefix and
 * storage-check values. getVideoFilePath creates the directory and an empty .mp4 once and reuses
 * that path until resetFilePath. Static helpers choose a recording size the preview also supports,
 * convert dp to pixels and measure touch distances.
 */
package com.jalvatra.videosdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 公共参数项
 */
public class CameraConfig implements Parcelable {
    /// 视频帧频率
    private static final int PER_SECONDED = 20;
    /// 默认码流  video bit rate  2048 * 1024;
    public static final int DEFAULT_VIDEO_BIT_RATE = 2048 * 1024;
    /// 准备中
    public static final int RECORDER_STATUS_IDLE = 0;
    /// 开始
    public static final int RECORDER_STATUS_START = 0x1;
    /// 录制中
    public static final int RECORDER_STATUS_RECORDING = 0x2;
    /// 停止，录制完成
    public static final int RECORDER_STATUS_STOP = 0x3;
    /// 录制失败
    public static final int RECORDER_STATUS_FAIL = 0x4;
    /// 改变摄像头
    public static final int SWITCH_CAMERA = 5;
    /// 后置摄像头
    public static final int CAMERA_BACK = 0;
    /// 前置摄像头
    public static final int CAMERA_FRONT = 1;
    /// 最大录制时间(单位是秒)
    public static final int MAX_DEFAULT_RECORDER_TIME = 10;
    /// 显示的View
    private TextureView mTextureView;
    /// 摄像头的方向--默认是90,但是不同厂商有可能变化;
    private int mSensorOrientation = 90;
    /// 录制的监听事件
    private OnVideoRecorderListener recorderListener;
    /// 最大录制时间(单位是秒)
    private int maxRecorderTime = MAX_DEFAULT_RECORDER_TIME;
    /// 最小录制时间(单位是秒)
    private int minRecorderTime = 2;
    /// 视频录制的路径地址
    private String fileDir;
    /// 最后生成的视频路径地址
    private String filePath;
    /// 文件名称的开头
    private String filePrefix = "SM_VIDEO_";
    /// 时间计数的间隔
    private int TIME_KEEPING_PERIOD = 50;
    /// 聚焦事件监听器
    private AutoFocusCallBack onFocusCaptureCallback;
    /// 聚焦回调
    private Camera.AutoFocusCallback autoFocusCallback;
    /// 查看sd卡是否有足够容量,用于录制
    private boolean checkSdCard = true;
    /// 错误的状态监听
    private OnCameraErrorStateListener stateListener;
    /**
     * Host activity; getFileDir needs it for the cache directories, and the low-space dialog runs
     * on its UI thread and finishes it; it is not parceled.
     */
    private Activity mActivity;

    /**
     * Leaves mActivity null, so setActivity must be called before getFileDir or getVideoFilePath
     * can work out a default directory.
     */
    public CameraConfig() {
    }

    public CameraConfig(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Rebuilds a config from the five fields that writeToParcel writes; every other field keeps
     * its declared default.
     */
    public static final Creator<CameraConfig> CREATOR = new    Creator<CameraConfig>() {
        @Override
        public CameraConfig createFromParcel(Parcel in) {
            return new CameraConfig(in);
        }

        @Override
        public CameraConfig[] newArray(int size) {
            return new CameraConfig[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: three ints, then two strings. Changing one
     * side without the other shifts every later field.
     */
    protected CameraConfig(Parcel in) {
        mSensorOrientation = in.readInt();
        maxRecorderTime = in.readInt();
        minRecorderTime = in.readInt();
        fileDir = in.readString();
        filePath = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSensorOrientation);
        dest.writeInt(maxRecorderTime);
        dest.writeInt(minRecorderTime);
        dest.writeString(fileDir);
        dest.writeString(filePath);
    }

    /**
     * Example: 10 dp on a screen with density 2.0 gives 20 px; the float result is truncated by
     * the cast, not rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }


    /**
     * Plain Euclidean distance between two points; for (0,0) and (3,4) it returns 5.
     */
    public static float getDistance(float aX, float aY, float bX, float bY) {
        return (float) Math.sqrt((aX - bX) * (aX - bX) + (aY - bY) * (aY - bY));
    }

    public void setSurfaceView(TextureView surfaceView) {
        mTextureView = surfaceView;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public TextureView getSurfaceView() {
        return mTextureView;
    }

    public OnVideoRecorderListener getOnRecorderListener() {
        return recorderListener;
    }

    public void setOnRecorderListener(OnVideoRecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    public OnCameraErrorStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(OnCameraErrorStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int getSensorOrientation() {
        return mSensorOrientation;
    }

    public void setSensorOrientation(int mSensorOrientation) {
        this.mSensorOrientation = mSensorOrientation;
    }

    public int getMaxRecorderTime() {
        return maxRecorderTime;
    }

    public void setMaxRecorderTime(int maxRecorderTime) {
        this.maxRecorderTime = maxRecorderTime;
    }

    public int getMinRecorderTime() {
        return minRecorderTime;
    }

    public void setMinRecorderTime(int minRecorderTime) {
        this.minRecorderTime = minRecorderTime;
    }

    public AutoFocusCallBack getOnFocusCaptureCallback() {
        return onFocusCaptureCallback;
    }

    public void setOnFocusCaptureCallback(AutoFocusCallBack onFocusCaptureCallback) {
        this.onFocusCaptureCallback = onFocusCaptureCallback;
    }

    public boolean isCheckSdCard() {
        return checkSdCard;
    }

    /**
     * 设置是否检测sd卡可用大小
     */
    public void setCheckSdCard(boolean checkSdCard) {
        this.checkSdCard = checkSdCard;
    }

    /**
     * 错误类型
     */
    public enum Error {
        /// 相机未被打开错误
        OPEN_CAMERA_FAIL,
        /// 存在多个相机时打开了逻辑相机
        OPEN_CAMERA_MULTIPLE,
        /// 无法获取视频输出格式和尺寸
        CONFIGURATION_MAP_NULL,
        /// 打开相机失败，相机已经被关闭
        CAMERA_DISCONNECTED,
        /// 因为其他原因，摄像机无法打开
        CAMERA_OPEN_ERROR,
        /// 预览显示失败
        PREVIEW_FAIL,
        /// 录制媒体初始化失败
        RECODE_MEDIA_INIT_FAIL,
        /// 录制媒体开始失败
        RECODE_MEDIA_START_FAIL,
        /// 摄像机预览视图为空
        CAMERA_PREVIEW_VIEW_NULL,
        /// 切换摄像机失败
        SWITCH_CAMERA_FAIL,
    }


    public interface OnCameraErrorStateListener {
        /**
         * 发生错误的时候需要处理,释放相机
         */
        void onError(Error errorType);
    }

    /**
     * 录制回调
     */
    public interface OnVideoRecorderListener {
        /**
         * 完成,使用统一的视频处理
         */
        void onCompleted(File file);

        /**
         * 视频录制失败
         */
        void onFailed(Exception e);

        /**
         * 录制进度
         */
        void onProgress(float percent);

        /**
         * 开始录制
         */
        void onStart();
    }

    /**
     * 聚焦回调事件
     */
    public interface AutoFocusCallBack {
        /**
         * 开始聚焦
         */
        void onStart(float px, float py);

        /**
         * 聚焦成功
         */
        void onFocusSuccess();

        /**
         * 聚焦失败
         */
        void onFocusFail();

    }

    /**
     * 获取最优的视频大小
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Size getOptimalVideoSize(List<Size> supportVideoSize, List<Size> supportPreviewSize
            , int previewWidth, int previewHeight) {
        // A size passes the first pass only if its width/height ratio is within 0.1 of the
        // preview's ratio.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) previewWidth / previewHeight;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        supportVideoSize = supportVideoSize == null ? supportPreviewSize : supportVideoSize;
        // First pass: among sizes within the ratio tolerance that the preview list also contains,
        // keep the one whose height is closest to previewHeight. Ties keep the earlier size
        // because the test is strict less-than. For a 1280x720 preview (ratio about 1.78), 640x480
        // (1.33) is skipped, 1920x1080 differs by 360 and 1280x720 by 0, so 1280x720 wins if the
        // preview list has it.
        for (Size size : supportVideoSize) {
            double ratio = (double) size.getWidth() / size.getHeight();
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.getHeight() - previewHeight) < minDiff && supportPreviewSize.contains(size)) {
                optimalSize = size;
                minDiff = Math.abs(size.getHeight() - previewHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : supportVideoSize) {
                if (Math.abs(size.getHeight() - previewHeight) < minDiff && supportPreviewSize.contains(size)) {
                    optimalSize = size;
                    minDiff = Math.abs(size.getHeight() - previewHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * 获取最优的视频大小
     */
    public static Camera.Size getOptimalVideoSizeForKit(List<Camera.Size> supportVideoSize, List<Camera.Size> supportPreviewSize
            , int previewWidth, int previewHeight) {
        // Same two-pass selection as getOptimalVideoSize, written for the older Camera API's Size
        // with public width and height fields. Here contains relies on Camera.Size equality by
        // width and height.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) previewWidth / previewHeight;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        supportVideoSize = supportVideoSize == null ? supportPreviewSize : supportVideoSize;
        for (Camera.Size size : supportVideoSize) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - previewHeight) < minDiff && supportPreviewSize.contains(size)) {
                optimalSize = size;
                minDiff = Math.abs(size.height - previewHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : supportVideoSize) {
                if (Math.abs(size.height - previewHeight) < minDiff && supportPreviewSize.contains(size)) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - previewHeight);
                }
            }
        }
        return optimalSize;
    }


    /**
     * Receives true when enough free space remains for recording, and false otherwise.
     */
    public interface OnCheckSdCardMemorySizeCallback {
        void onResult(boolean isPass);
    }


    /**
     * Returns a set fileDir unchanged. Otherwise it uses an sm_video folder under the app's
     * external cache directory, falling back to the internal cache when the external one is null.
     * This path needs mActivity to be set.
     */
    public String getFileDir() {
        if (TextUtils.isEmpty(fileDir)) {
            if (getActivity().getExternalCacheDir() != null) {
                fileDir = getActivity().getExternalCacheDir().getAbsolutePath() + File.separator + "sm_video";
            } else {
                fileDir = getActivity().getCacheDir().getAbsolutePath() + File.separator + "sm_video";
            }
        }
        if (TextUtils.isEmpty(fileDir))
            fileDir = Environment.getDataDirectory().getPath();
        return fileDir;
    }

    /**
     * Delegates to getVideoFilePath, so merely reading the path can create the directory and file.
     */
    public String getFilePath() {
        return getVideoFilePath();
    }

    /**
     * Clearing the cached path makes the next getVideoFilePath call create a fresh timestamped
     * file.
     */
    public void resetFilePath() {
        filePath = "";
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    /**
     * 获取文件地址
     */
    public String getVideoFilePath() {
        // Once created, the same path is returned on every call until resetFilePath, so repeated
        // calls share one file.
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        File dir = new File(getFileDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the prefix, the current epoch milliseconds and .mp4; with the default prefix
        // that is SM_VIDEO_ followed by the millisecond count.
        File file = new File(dir, filePrefix + System.currentTimeMillis() + ".mp4");
        if (!file.exists()) {
            // A failed createNewFile is only printed; the path is still stored and returned.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        filePath = file.getAbsolutePath();
        return filePath;
    }

    /**
     * 查看用户是否有足够空间
     */
    public void checkSdCard(Context context, OnCheckSdCardMemorySizeCallback callback) {
        // A null callback is replaced by the default one, which shows a blocking dialog when space
        // is low.
        if (callback == null) {
            callback = showDialog();
        }
        // Measures external storage when it is available and internal storage otherwise. A value
        // below 50 from SmMediaHelper fails the check; 50 and above passes.
        if (SmMediaHelper.isExternalStorageAvailable()) {
            callback.onResult(SmMediaHelper.getAvailableExternalMemorySize(context) < 50 ? false : true);
        } else {
            callback.onResult(SmMediaHelper.getAvailableInternalMemorySize(context) < 50 ? false : true);
        }
    }

    /**
     * A passing result does nothing. On failure the dialog is posted to the activity's UI thread,
     * so checkSdCard may run on another thread. The dialog cannot be cancelled, and dismissing it
     * through the close button finishes the activity.
     */
    private OnCheckSdCardMemorySizeCallback showDialog() {
        return new OnCheckSdCardMemorySizeCallback() {
            @Override
            public void onResult(boolean isPass) {
                if (!isPass) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("设备可用容量低，请清理手机空间再尝试录像")
                                    .setCancelable(false)
                                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    getActivity().finish();
                                }
                            }).show();
                        }
                    });

                }
            }
        };
    }


}

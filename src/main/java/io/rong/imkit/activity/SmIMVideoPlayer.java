/*
 * Plays a video message inside a video player subclass and lets the user save it to the gallery.
 * setMessage picks the local file path when present, else the remote uri, loads the thumbnail and
 * starts playback by clicking the start button. onClick switches on the player's state numbers, as
 * the base player does, and adds a download button. That button copies an existing local file, or
 * first downloads the media through RongIMClient. Playback state such as url, loop flag, headers
 * and texture view lives in JCMediaManager's static fields, so only one video plays at a time.
 * prepareMediaPlayer fills those fields and onCompletion clears them.
 */
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbedex.net.loader.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import io.rong.imkit.R;
import io.rong.imkit.itemprovider.message.SmVideoMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Timer;

/**
 * 会话中视频消息的播放控件
 */
public class SmIMVideoPlayer  extends JCVideoPlayerStandard {
    private ImageView downloadIv;
    /**
     * This holds a local file path or a remote uri string. The download button tests it as a file,
     * and a finished download replaces it with the saved path.
     */
    private String videoUrl;
    private Message message;
    /**
     * This is the activity that the back buttons finish. It stays null until setMessage runs, and
     * then a back tap does nothing.
     */
    private Activity activity;
    public SmIMVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmIMVideoPlayer(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {

        return R.layout.sm_rc_jc_video_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The fullscreen button and thumbnail are hidden right after the base init. The thumbnail
        // is still loaded later in setMessage.
        downloadIv = (ImageView) findViewById(R.id.download);
        downloadIv.setOnClickListener(this);
        fullscreenButton.setVisibility(GONE);
        thumbImageView.setVisibility(GONE);
    }

    /**
     * The message content must be an SmVideoMessage, or the cast throws ClassCastException. A
     * local uri wins over the remote one, so a downloaded video plays from disk.
     */
    public void setMessage(Activity act,Message msg){
        this.activity = act;
        this.message = msg;
        SmVideoMessage mm = (SmVideoMessage) this.message.getContent();
        if(mm.getLocalUri()!=null){
            videoUrl = mm.getLocalUri().getPath();
        }else{
            videoUrl = mm.getRemoteUri().toString();
        }
        ImageLoader.getInstance().load(act,mm.getThumbUri(),thumbImageView,0);
        setUp(videoUrl, 2, "");
        // Clicking start from code runs the start branch of onClick at once, so playback begins
        // without a user tap.
        startButton.callOnClick();
    }
    /**
     * The flag goes into the inherited loop field and is copied into JCMediaManager when the
     * player is prepared. It must be set before setMessage to affect the first playback.
     */
    public void setLoop(boolean loop){
        this.loop = loop;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == fm.jiecao.jcvideoplayer_lib.R.id.start) {
            Log.i("JieCaoVideoPlayer", "onClick start [" + this.hashCode() + "] ");
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), getResources().getString(fm.jiecao.jcvideoplayer_lib.R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // In state 0 or 7, a remote url on a non-wifi network, with the wifi dialog not yet
            // shown, opens the dialog instead of preparing. A url starting with "file" or "/",
            // such as "/sdcard/a.mp4", skips that check.
            if (currentState == 0 || currentState == 7) {
                if (!url.startsWith("file") && !url.startsWith("/") && !JCUtils.isWifiConnected(getContext()) &&
                        !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                prepareMediaPlayer();
                onEvent(currentState == 7 ? 1 : 0);
            } else if (currentState == 2) {
                onEvent(3);
                Log.d("JieCaoVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
                JCMediaManager.instance().mediaPlayer.pause();
                setUiWitStateAndScreen(5);
            } else if (currentState == 5) {
                onEvent(4);
                JCMediaManager.instance().mediaPlayer.start();
                setUiWitStateAndScreen(2);
            } else if (currentState == 6) {
                onEvent(2);
                prepareMediaPlayer();
            }
            // The thumbnail is hidden only when no early return happened. An empty url or the wifi
            // dialog leaves it showing.
            findViewById(R.id.thumb).setVisibility(GONE);
        } else if (i == fm.jiecao.jcvideoplayer_lib.R.id.surface_container && currentState == 7) {
            Log.i("JieCaoVideoPlayer", "onClick surfaceContainer State=Error [" + this.hashCode() + "] ");
            prepareMediaPlayer();
        } else if (i == fm.jiecao.jcvideoplayer_lib.R.id.thumb) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), getResources().getString(fm.jiecao.jcvideoplayer_lib.R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // In state 0, a thumbnail tap starts the video under the same local-file and wifi rule
            // as the start button. In state 6 it only toggles the controls.
            if (currentState == 0) {
                if (url.startsWith("file") || url.startsWith("/") || JCUtils.isWifiConnected(getContext()) ||
                        WIFI_TIP_DIALOG_SHOWED) {
                    startVideo();
                } else {
                    showWifiDialog();
                }
            } else if (currentState == 6) {
                onClickUiToggle();
            }
        } else if (i == fm.jiecao.jcvideoplayer_lib.R.id.surface_container) {
            startDismissControlViewTimer();
        } else if (i == fm.jiecao.jcvideoplayer_lib.R.id.back) {
            if (activity!=null) {
                activity.finish();
            }
        } else if (i == fm.jiecao.jcvideoplayer_lib.R.id.back_tiny) {
            if (activity!=null) {
                activity.finish();
            }
        }else if(i == R.id.download){
            //下载视频
            if(!TextUtils.isEmpty(videoUrl)){
                // videoUrl is a file only when the video was already stored locally.
                final File file = new File(videoUrl);
                // A remote uri string makes a file that does not exist, so that case always takes
                // the download path.
                if(file!=null&&file.exists()){
                    //文件已下载，直接保存视频
                    saveVideo(v,file);
                }else{
                    Toast.makeText(v.getContext(),"保存中",Toast.LENGTH_SHORT).show();
                    // The download uses the inherited url, which setUp set from videoUrl. Progress
                    // is not shown.
                    RongIMClient.getInstance().downloadMedia(message.getConversationType(), message.getTargetId(), RongIMClient.MediaType.VIDEO, url,  new RongIMClient.DownloadMediaCallback() {
                        // Replacing videoUrl with the stored path means a later tap on download
                        // finds the file and copies it without downloading again.
                        @Override
                        public void onSuccess(String path) {
                            //下载回调。内容是存储地址
                            videoUrl = path;
                            File newf = new File(path);
                            if(newf!=null&&newf.exists()){
                                saveVideo(v,newf);
                            }else{
                                Toast.makeText(v.getContext(),"保存失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onProgress(int i) {
                            //下载进度回调

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Toast.makeText(v.getContext(),"保存失败",Toast.LENGTH_SHORT).show();

                        }
                    });

                }
            }
        }
    }

    /**
     * Any other player is ended first, and then this one is registered. Transient audio focus is
     * requested and the screen is kept on. The url, loop flag and headers are written into
     * JCMediaManager's static fields before the UI moves to state 1.
     */
    @Override
    public void prepareMediaPlayer() {
        JCVideoPlayerManager.completeAll();
        Log.d("JieCaoVideoPlayer", "prepareMediaPlayer [" + this.hashCode() + "] ");
        JCVideoPlayerManager.setFirstFloor(this);
        initTextureView();
        addTextureView();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        JCUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JCMediaManager.CURRENT_PLAYING_URL = url;
        JCMediaManager.CURRENT_PLING_LOOP = loop;
        JCMediaManager.MAP_HEADER_DATA = headData;
        setUiWitStateAndScreen(1);
    }

    //把视频复制到相册目录，已存在则直接提示
    private void saveVideo(final View v, final File file) {
        final String n = "sm";
        // Gated on mounted external storage; if it is absent the save fails at once with a
        // message.
        boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (hasExternalStorage) {
            // The copy runs on a Timer thread with zero delay, off the caller's thread. Each toast
            // is therefore posted back through the view.
            Timer timer = new Timer();

            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {

                    final String targetImgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            .getAbsolutePath()
                            + File.separator + n + File.separator;

                    try {

                        File imgFile = new File(targetImgPath, file.getName());
                        if (!imgFile.getParentFile().exists()) {
                            //如果 不存在就创建  子目录
                            imgFile.getParentFile().mkdirs();
                        }


                        if (!imgFile.exists()) {

                            imgFile.createNewFile();
                            try {
                                copyFileUsingFileChannels(file,imgFile);
                            } catch (IOException e) {
                                // A failed copy deletes the half-written target and rethrows. The
                                // outer catch then shows the failure toast, and the next save
                                // tries again from scratch.
                                imgFile.delete();
                                throw e;
                            }
                            final File finalImgFile = imgFile;
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(v.getContext(), "已保存:"+finalImgFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            final File finalImgFile = imgFile;
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(v.getContext(), "已保存" + finalImgFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(v.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }, 0);

        } else {
            Toast.makeText(v.getContext(), "外部储存设备不可用,保存失败", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void startDismissControlViewTimer() {
        super.startDismissControlViewTimer();

        // The title text is shown only in landscape and hidden in portrait, each time the dismiss
        // timer restarts.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            titleTextView.setVisibility(VISIBLE);
        }else{
            titleTextView.setVisibility(GONE);
        }
    }

    /**
     * The whole source is moved in one transferFrom call from position 0 of the destination, sized
     * by the input channel at that moment.
     */
    private static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            inputChannel.close();
            outputChannel.close();
        }
    }

    @Override
    public void onCompletion() {
        Log.i("JieCaoVideoPlayer", "onCompletion  [" + this.hashCode() + "] ");
        // The play position is saved only in states 2 and 5. Completion in any other state keeps
        // the earlier saved progress.
        if (currentState == 2 || currentState == 5) {
            int position = getCurrentPositionWhenPlaying();
            JCUtils.saveProgress(getContext(), url, position);
        }
        // This reverses prepareMediaPlayer. It detaches the shared texture view, zeroes the stored
        // video size, gives up audio focus, clears keep-screen-on, resets orientation and drops
        // the saved surface texture.
        cancelProgressTimer();
        setUiWitStateAndScreen(0);
        textureViewContainer.removeView(JCMediaManager.textureView);
        JCMediaManager.instance().currentVideoWidth = 0;
        JCMediaManager.instance().currentVideoHeight = 0;

        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        JCUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JCUtils.getAppCompActivity(getContext()).setRequestedOrientation(NORMAL_ORIENTATION);
        JCMediaManager.savedSurfaceTexture = null;

    }

    /**
     * Progress is saved as 0, so the next start begins from the top. The UI is left in state 6,
     * where a start tap prepares the player again.
     */
    @Override
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        Log.i("JieCaoVideoPlayer", "onAutoCompletion  [" + this.hashCode() + "] ");
        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        cancelProgressTimer();
        setUiWitStateAndScreen(6);
        JCUtils.saveProgress(getContext(), url, 0);
    }

    @Override
    public void autoQuitFullscreen() {
        // This override only records the time when all four conditions hold. It changes no screen
        // mode.
        if ((System.currentTimeMillis() - lastAutoFullscreenTime) > 2000
                && isCurrentJcvd()
                && currentState == 2
                && currentScreen == 2) {
            lastAutoFullscreenTime = System.currentTimeMillis();
        }
    }
}

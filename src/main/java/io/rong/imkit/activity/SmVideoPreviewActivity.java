/*
 * Shows one video message full screen. It reads a Message from the intent extra and closes unless
 * the content is an SmVideoMessage. It then hands the message to a looping SmIMVideoPlayer, which
 * starts playing at once. Every video player is released when the screen pauses.
 */
package io.rong.imkit.activity;

import android.view.WindowManager;

import com.galbedex.base.views.base.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.rong.imkit.R;
import io.rong.imkit.itemprovider.message.SmVideoMessage;
import io.rong.imlib.model.Message;

public class SmVideoPreviewActivity extends BaseActivity {
   public static final String DATA = "message_data";
   SmIMVideoPlayer vidoView;
   private Message message;

   @Override
   public int getLayoutId() {
      return R.layout.activity_video_preview;
   }

   @Override
   protected void initViewsAndEvents() {
      setStatusBar(true, true);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Callers must put the Message under the same key as DATA, since the literal read here has
      // the same value.
      this.message = (Message)this.getIntent().getParcelableExtra("message_data");
      if(this.message == null || !(this.message.getContent() instanceof SmVideoMessage)) {
         this.finish();
         return;
      }
      this.vidoView = (SmIMVideoPlayer)this.findViewById(R.id.im_video_player);
      // Looping is set before setMessage because playback starts inside that call.
      this.vidoView.setLoop(true);
      vidoView.setMessage(SmVideoPreviewActivity.this,message);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Releasing all players on pause stops playback whenever the screen leaves the foreground.
      JCVideoPlayer.releaseAllVideos();
   }
}

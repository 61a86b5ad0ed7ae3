package com.galbedex.sm.module.quesnews.news;

import android.os.Bundle;
import android.text.TextUtils;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.module.quesnews.ques.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频详情界面: a column item of kind 13, its video above the article page and its replies.
 * Takes the same "sm_bundle" extras as InformationActivity ("data" and/or "smAskQuestionId").
 */
public class VideoDetailActivity extends InformationActivity {

    private JCVideoPlayerStandard videoPlayer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_detail_player);
        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        if (bundle == null) {
            return;
        }
        SmAskQuestionJson json = (SmAskQuestionJson) bundle.getSerializable("data");
        if (json != null && !TextUtils.isEmpty(json.getVideoUrl())) {
            setUpVideo(json);
        } else {
            // Opened from a message with only the id: the video address comes with the detail.
            int qid = json != null ? json.getSmAskQuestionId() : bundle.getInt("smAskQuestionId", 0);
            int userId = getLoginUser() == null ? 0 : getLoginUser().getUserId();
            HttpManager.getGetModeImpl().getStarsignTarotDetailAndReply(userId, qid,
                    new ResultUICallback<SmAskQuestionJson>(this) {
                        @Override
                        public void onNext(SmAskQuestionJson detail) {
                            super.onNext(detail);
                            setUpVideo(detail);
                        }
                    }.unShowDefaultMessage());
        }
    }

    private void setUpVideo(SmAskQuestionJson json) {
        videoPlayer.setUp(json.getVideoUrl(), JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, json.getAskTitle());
    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}

/*
 * Runs a tarot reading screen as a sequence of steps driven through one Handler. Once the frame
 * has been measured, the card is sized. A tap slides the card down and fetches a reading, while a
 * worker thread deals ten draggable cards in random order. Picking a card slides the big card back
 * up, and a second tap flips it and fills the result views, after which the card is scaled into
 * the corner of the result page. directionOfTrans records the current step: it is passed to each
 * card animation and read back in onTranslateEnd and onClick to pick the next step. The fetched
 * Tarot is kept in one field shared by the click, network and result paths.
 */
package com.galbedex.sm.module.quesnews.test;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.impl.StarsignTarotManager;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.Tarot;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.ques.widget.DragableMoveTarotImageView;
import com.galbedex.sm.module.quesnews.ques.widget.RotateTarotImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * Handles the rotate, translate and selection callbacks of the card widgets itself, and is also
 * the Runnable that the dealing thread runs.
 */
public class StarsignTarotDivinationActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, DragableMoveTarotImageView.TarotSelectedCallback, RotateTarotImageView.RotateAnimationEndCallback,RotateTarotImageView.TranslateAnimationEndCallback,Runnable {
    private static final String TAG = "StarsignTarotDivinationActivity";
    private Handler mHandler;
    private UserSystem userSystem;
    private SmProgressDialog dialogs ;
    private LinearLayout ll_tarot_logo;//塔罗标志和文字
    private FrameLayout fl_tarot_divination;//外面layout
    private LinearLayout ll_tarot_divination;//占卜
    private TextView tv_tarot_tips;//提示文字
    private LinearLayout ll_tarot_select;//正与反LinearLayout
    private RotateTarotImageView rtiv_tarot;//旋转塔罗
    private AbsoluteLayout al_tarot_drag;//可拖动的塔罗牌
    private int height;//fl_tarot_divination总高度，减掉半身塔罗，显示半身塔罗在上半部分
    private int top;//相对于屏幕
    private int tarotWidth;//rtiv_tarot宽度
    private int tarotHeight;//rtiv_tarot高度
    private int logoHeight;//ll_tarot_logo高度
    /**
     * Shared by all ten dealt cards. It is created in onTranslateEnd(2) before the thread starts,
     * so messages 1 and 2 always find it set.
     */
    private FrameLayout.LayoutParams layoutParams;//改变拖动的塔罗牌大小的layoutParams
    SocialShareDialog sharePopupWindow;
    private Tarot tarot;
    private ScrollView sv_tarot_result;
    private ImageView iv_tarot_result;
    private TextView tv_tarot_name;
    private TextView tv_tarot_ditection;
    private TextView tv_tarot_related_word;
    private TextView tv_tarot_horoscope;
    private TextView tv_tarot_des;
    private Button btn_again;
    private Button gv_share;
    private StarsignTarotManager starsignTarotManager;
    private int screenWidth;
    /**
     * Current step: 2 waits for the first tap to deal, 3 is the slide back up, -1 waits for the
     * flip tap, 0 is the zoom to the result, 1 is the return from "again". The same value goes out
     * as the animation direction and comes back in onTranslateEnd.
     */
    private int directionOfTrans = -1;
    /**
     * list holds card numbers not yet dealt, addList holds dealt numbers kept sorted, and viewMap
     * maps a number to its card view. The first two are changed on the dealing thread.
     */
    private List<Integer> list;
    private List<Integer> addList;
    private SparseArray<View> viewMap;

    /**
     * mHandler takes this activity as its callback, so messages sent from run() are handled here
     * on the thread that created the handler. Codes 5 to 7 switch to the result page and show or
     * hide the share progress dialog.
     */
    @Override
    public boolean handleMessage(Message msg) {//0: initWidget  1:addSelectedList 2:addUnselectedList 3:tarotTransEnd 4:setTarotResult
        switch (msg.what){
            case 0:
                initWidget();
                break;
            case 1:
                // This card has the largest number dealt so far; appending it and bringing it to
                // front keeps it on top of every earlier card.
                View view1=(View) msg.obj;
                al_tarot_drag.addView(view1, layoutParams);
                al_tarot_drag.bringChildToFront(view1);
                break;
            case 2:
                View view=(View) msg.obj;
                // arg1 is the number of the next larger card. Its child index is looked up here, and
                // inserting there keeps it drawn above this card.
                int index=al_tarot_drag.indexOfChild(viewMap.get(msg.arg1));
                al_tarot_drag.addView(view, index, layoutParams);
                break;
            case 3:
                // Sent by run() while one card is still undealt, so the choice prompt fades in as
                // the last card arrives.
                rtiv_tarot.clearAnimation();
                rtiv_tarot.setVisibility(View.GONE);

                Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                ll_tarot_select.startAnimation(anim);
                ll_tarot_select.setVisibility(View.VISIBLE);

                tv_tarot_tips.setText(R.string.str_tarot_divination_second);
                break;
            case 4:
                setTarotResult();
                break;
            case 5:
                // 设置ll_tarot_divination不显示,内容则会从0开始占位，其他布局的高度和为screenheight-top
                ll_tarot_divination.setVisibility(View.GONE);
                sv_tarot_result.setVisibility(View.VISIBLE);
                break;
            case 6:
                dialogs = new SmProgressDialog.Builder(this).setMessage("分享中...").show();
                break;
            case 7:
                try {
                    // Nulling the dialog after dismissing makes a repeated message 7 a no-op. Any
                    // exception from dismiss is printed and ignored.
                    if(dialogs !=null && dialogs.isShowing()){
                        dialogs.dismiss();
                        dialogs = null;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_starsign_tarot_divination;
    }

    @Override
    protected void initViewsAndEvents() {
        setStatusBar(ScreenUtils.getColorFromRes(this, R.color.color_795ab7));
        sharePopupWindow = new SocialShareDialog(this);
        sharePopupWindow.getShareInfoByShareKind(7, 2);
        mHandler=new Handler(this);
        findViewById(R.id.tarot_ib_back).setOnClickListener(this);
        ll_tarot_divination=(LinearLayout) findViewById(R.id.ll_tarot_divination);
        ll_tarot_logo=(LinearLayout) findViewById(R.id.ll_tarot_logo);
        fl_tarot_divination=(FrameLayout) findViewById(R.id.fl_tarot_divination);
        tv_tarot_tips=(TextView) findViewById(R.id.tv_tarot_tips);
        ll_tarot_select=(LinearLayout) findViewById(R.id.ll_tarot_select);
        rtiv_tarot=(RotateTarotImageView) findViewById(R.id.rtiv_tarot);
        al_tarot_drag=(AbsoluteLayout) findViewById(R.id.al_tarot_drag);
        screenWidth=ScreenUtils.getWidth(this);
        starsignTarotManager= HttpManager.getStarsignTarotManager();
        userSystem= UserDataManager.getInstance().getUserSystem();
        sv_tarot_result=(ScrollView) findViewById(R.id.sv_tarot_result);
        iv_tarot_result=(ImageView) findViewById(R.id.iv_tarot_result);
        tv_tarot_name=(TextView) findViewById(R.id.tv_tarot_name);
        tv_tarot_ditection=(TextView) findViewById(R.id.tv_tarot_ditection);
        tv_tarot_related_word=(TextView) findViewById(R.id.tv_tarot_related_word);
        tv_tarot_horoscope=(TextView) findViewById(R.id.tv_tarot_horoscope);
        tv_tarot_des=(TextView) findViewById(R.id.tv_tarot_des);
        btn_again=(Button) findViewById(R.id.btn_again);
        btn_again.setOnClickListener(this);
        gv_share=(Button) findViewById(R.id.gv_share);
        gv_share.setOnClickListener(this);
        // 可以得到视图真正的width height
        fl_tarot_divination.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself, so height, top and logoHeight are
                // measured from the first layout only.
                height = fl_tarot_divination.getHeight();
                logoHeight=ll_tarot_logo.getHeight();
                int[] location = new int[2];
                fl_tarot_divination.getLocationOnScreen(location);
                top=location[1];
                Logger.t(TAG).d("\u2461 height:"+height+" top:"+top);
                // 视图绘制完毕后，移除监听器
                fl_tarot_divination.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // initWidget runs on a later loop turn, after this layout pass, and by then every
                // measured value is set.
                mHandler.sendEmptyMessage(0);
            }

        });
    }

//    0:initWidget  1:addSelectedList 2:addUnselectedList 3:tarotTransEnd
    private void initWidget(){
        // The card height is height/2.5, so two and a half cards fit in the frame. Example: height
        // 1000 gives 400, and width 400*243/422 = 230 after int truncation.
        tarotHeight=(int) (height/2.5);
        tarotWidth=tarotHeight*243/422;
        Logger.t(TAG).d("\u2461tarotWidth:"+tarotWidth+" tarotHeight:"+tarotHeight);
        // ll_tarot_select 和rtiv_tarot LayoutParams重新定义，确保初始化时，两个view位置一致
        FrameLayout.LayoutParams layoutParams1=new FrameLayout.LayoutParams(tarotWidth, tarotHeight);
        layoutParams1.gravity = Gravity.CENTER;
        rtiv_tarot.setLayoutParams(layoutParams1);
        FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(tarotWidth, tarotHeight);
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER;
        ll_tarot_select.setLayoutParams(layoutParams2);
        // 结果图宽为屏幕宽度的三分之一，高按塔罗牌比例计算
        int resultW = screenWidth/3;
        // Example: screenWidth 1080 gives 360 x 625.
        int resultH = (int) (screenWidth/3.0F*422/243);
        Logger.t(TAG).d("resultW " + resultW + " resultH " + resultH);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(resultW,resultH);
        iv_tarot_result.setLayoutParams(l);

        // Setting directionOfTrans to 2 arms the first-tap branch in onClick.
        rtiv_tarot.setRotateCallback(this, 0);
        rtiv_tarot.setTransCallback(this);
        directionOfTrans=2;
        rtiv_tarot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.tarot_ib_back){
            finish();

        }else if (id==R.id.rtiv_tarot) {
            if(2==directionOfTrans){//选牌图第二张
                tarot=null;
                // Disabling the card blocks repeat taps while it slides. The fetch runs alongside
                // the deal with ret false, so a response is only stored for the later flip tap.
                rtiv_tarot.startTranslate(0, tarotHeight*3/4, directionOfTrans);
                rtiv_tarot.setEnabled(false);
                //网络获取数据
                loadData(false);
            }else if(-1==directionOfTrans){
                if(tarot==null){//获取数据未成功，则重试继续显示
                    loadData(true);
                }else {
                    //显示正反才能显示结果
                    rtiv_tarot.startRotate(tarot.getTarotimage());
                    rtiv_tarot.setEnabled(false);
                    mHandler.sendEmptyMessage(4);
                }
            }
        }else if(id==R.id.btn_again){
            // Plays the zoom in reverse: toScale is the inverse of the one in onRotateEnd (230/360
            // ≈ 0.64 in the earlier example), and direction 1 makes onTranslateEnd restore the
            // centred card and flip it.
            sv_tarot_result.scrollTo(0,0);
            rtiv_tarot.setVisibility(View.VISIBLE);
            sv_tarot_result.setVisibility(View.GONE);
            directionOfTrans=1;
            int g = ScreenUtils.dip2px(this, 16);
            float toScale = tarotWidth / (screenWidth/3.0F);
            Logger.t(TAG).d("toScale " + toScale);
            float offsetX = screenWidth/2 - tarotWidth/2 - g + tarotWidth * toScale;
            float offsetY = height/2 - tarotHeight/2 + logoHeight - g/2 + tarotHeight * toScale;
            rtiv_tarot.startTransScale(offsetX, offsetY, directionOfTrans, toScale);
        }else if(id==R.id.iv_tarot_result){

        }else if(id==R.id.gv_share){
            if (!sharePopupWindow.isShowing()) {
                sharePopupWindow.show();
            }
        }
    }
    @Override
    public void onTranslateEnd(int direction) {
        if(2==direction){//第二张牌平移结束
            FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(tarotWidth, tarotHeight);
            layoutParams2.leftMargin=screenWidth/2-tarotWidth/2;
            layoutParams2.topMargin=tarotHeight*3/2;
            rtiv_tarot.setLayoutParams(layoutParams2);
            rtiv_tarot.clearAnimation();

            list = new ArrayList<Integer>();
            viewMap = new SparseArray<View>();
            // Fills list with 9, 8, … 0 and builds one draggable card per number, each told its
            // number j.
            for (int j = 0; j < 10; j++) {
                list.add(j,9-j);
                DragableMoveTarotImageView view = new DragableMoveTarotImageView(this,screenWidth,height,tarotWidth,tarotHeight,j,top,this);
                viewMap.put(j, view);
            }
            addList = new ArrayList<Integer>();
            layoutParams=new FrameLayout.LayoutParams(tarotWidth, tarotHeight);
            // The collections and shared params are all set up before the thread starts, so run()
            // never sees them null.
            new Thread(this).start();
        }else if (3==direction) {
            // The card is back in the centre after a pick; re-enabling it with -1 lets the next
            // tap flip it or retry the fetch.
            tv_tarot_tips.setText(R.string.str_tarot_divination_third);
            FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(tarotWidth, tarotHeight);
            layoutParams2.leftMargin=screenWidth/2-tarotWidth/2;
            layoutParams2.topMargin=tarotHeight*3/4;
            rtiv_tarot.setLayoutParams(layoutParams2);
            rtiv_tarot.clearAnimation();

            directionOfTrans=-1;
            // 直接显示正反时，setEnabled(false);
            rtiv_tarot.setEnabled(true);
            rtiv_tarot.setOnClickListener(this);
        }else if (0 == direction) {//展示到前台了，变成了小正反，且缩放不会造成偏差
            // The zoom has ended. The card is laid out at the same 16dp corner and screen-third
            // size as the result image, and it is hidden once the result page has faded in over
            // it.
            int g = ScreenUtils.dip2px(this, 16);
            int resultH = (int) ((float)screenWidth/3*422/243);
            FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(screenWidth/3, resultH);
            layoutParams2.leftMargin=g;
            layoutParams2.topMargin=g;
            rtiv_tarot.setLayoutParams(layoutParams2);
            rtiv_tarot.clearAnimation();

            sv_tarot_result.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rtiv_tarot.setVisibility(View.GONE);
                }
            });
            sv_tarot_result.startAnimation(anim);

        }else if(1 == direction) {
            // The card is back in the centre with the logo and first tip restored. startRotate
            // runs again with the stored reading, and onRotateEnd with frontFlag false then sets
            // step 2.
            FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(tarotWidth, tarotHeight);
            layoutParams2.leftMargin=screenWidth/2-tarotWidth/2;
            layoutParams2.topMargin=tarotHeight*3/4;
            rtiv_tarot.setLayoutParams(layoutParams2);
            rtiv_tarot.cleanAnimAndConvertBmp();
            ll_tarot_logo.setVisibility(View.VISIBLE);
            tv_tarot_tips.setText(R.string.str_tarot_divination_first);
            tv_tarot_tips.setVisibility(View.VISIBLE);
            directionOfTrans=-1;
            rtiv_tarot.startRotate(tarot.getTarotimage());
            rtiv_tarot.setEnabled(false);
        }
    }

    @Override
    public void run() {
        // Runs on the dealing thread. All view changes go through mHandler, and this loop only
        // picks numbers and orders them.
        while (list.size()>0) {
            // getRandom(0, n) returns an index from 0 to n-1, so any remaining card can be picked.
            int run=getRandom(0, list.size());
            int num=list.get(run);
            View view=viewMap.get(num);
            addList.add(num);
            Collections.sort(addList);
            int index=addList.indexOf(num);
            // Example: after 3 and 7 are dealt, drawing 5 gives addList [3,5,7]. 5 is not last, so
            // message 2 carries 7 and the view for 5 is inserted below card 7.
            if (index==addList.size()-1) {
                //放在最后一个
                mHandler.obtainMessage(1, view).sendToTarget();
            }else {
                index=addList.get(index+1);
                //按addList中的顺序在下一个之前添加
                //放在addList下个View（先加入）之前
                mHandler.obtainMessage(2, index, 0, view).sendToTarget();
            }
            list.remove(run); //已添加的数将被移除
            try {
                // Paces the deal at 300 ms per card, about three seconds for ten. An interrupt is
                // ignored and the loop goes on.
                Thread.sleep(300);
            } catch (Exception e) {

            }
            // True right after the ninth card is removed, so message 3 is sent exactly once before
            // the tenth is dealt.
            if(list.size()==1){
                Logger.t(TAG).d("\u2463 :");
                mHandler.sendEmptyMessage(3);
            }
        }
        // Both lists are empty for the next deal, which rebuilds them in onTranslateEnd(2).
        list.clear();
        addList.clear();
    }

    @Override
    public void onTarotSelected(int position) {
        // Clears every dealt card and slides the big card up by the same 3/4 it went down;
        // onTranslateEnd(3) follows.
        ll_tarot_select.setVisibility(View.GONE);
        rtiv_tarot.setVisibility(View.VISIBLE);
        al_tarot_drag.removeAllViews();
        directionOfTrans=3;
        rtiv_tarot.startTranslate(0, -tarotHeight*3/4, directionOfTrans);
    }

    private void setTarotResult(){
        // With no reading loaded, the result views keep whatever they held before.
        if (null!=tarot) {
            String imgUrl = tarot.getTarotimage();
            if(!TextUtils.isEmpty(imgUrl)) {
                // A path without an "http:" or "https:" prefix is treated as relative and joined
                // to the media base URL.
                if(!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                    imgUrl = NetConfig.GET_URL_BASC_MEDIA + imgUrl;
                }
                ImageLoader.getInstance().load(StarsignTarotDivinationActivity.this,imgUrl,iv_tarot_result);
            }
            iv_tarot_result.setOnClickListener(this);
            String name = String.format(getResources().getString(R.string.str_tarot_name),tarot.getTarotname());
            tv_tarot_name.setText(name);
            // Kind 1 picks the first direction word, and any other kind picks the second.
            String direction = String.format(getResources().getString(R.string.str_tarot_direction),tarot.getKind() == 1?"正位":"逆位");
            tv_tarot_ditection.setText(direction);
            String relatedWords = String.format(getResources().getString(R.string.str_tarot_relatedwords),tarot.getRelatedwords());
            tv_tarot_related_word.setText(relatedWords);
            String horoscope = String.format(getResources().getString(R.string.str_tarot_horoscope),tarot.getHoroscope());
            tv_tarot_horoscope.setText(horoscope);
            tv_tarot_des.setText(tarot.getMoral());
            btn_again.setOnClickListener(this);
            gv_share.setOnClickListener(this);
        }
    }

    @Override
    public void onRotateEnd(boolean frontFlag,int rotate) {
        // The front face is showing. Logo and tips are hidden, and the card is re-laid at its
        // current spot with logoHeight added to its top margin. It then starts the zoom toward the
        // 16dp corner.
        if(frontFlag){//正面向前台显示动画结束，给出结果
            ll_tarot_logo.setVisibility(View.GONE);
            tv_tarot_tips.setVisibility(View.GONE);
            // LayoutParams 将显示在中心的rtiv_tarot移到最上面，给结果实现放大到大半屏做准备
            FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(tarotWidth, tarotHeight);
            layoutParams2.leftMargin=screenWidth/2-tarotWidth/2;
            layoutParams2.topMargin=tarotHeight*3/4+logoHeight;
            rtiv_tarot.setLayoutParams(layoutParams2);
            rtiv_tarot.cleanAnimAndRealBmp();

            directionOfTrans=0;
            int g = ScreenUtils.dip2px(this, 16);
            // Scales the card to the result width. Example: 360/230 ≈ 1.57. Both offsets are
            // negated so the card moves up and left.
            float toScale = screenWidth/3.0F / tarotWidth;
            Logger.t(TAG).d("toScale " + toScale);
            Logger.t(TAG).d("resultW " + tarotWidth*toScale + " resultH " + tarotHeight*toScale);
            float offsetX = screenWidth/2 - tarotWidth/2 - g - tarotWidth * (toScale - 1);
            float offsetY = height/2 - tarotHeight/2 + logoHeight - g/2 - tarotHeight * (toScale - 1);
            offsetX = -offsetX;
            offsetY = -offsetY;
            // 无拖动
            rtiv_tarot.startTransScale(offsetX, offsetY, directionOfTrans, toScale);
        }else{
            // The back face came round after "again", so the card is ready to deal a new reading.
            directionOfTrans=2;
            rtiv_tarot.setEnabled(true);
            rtiv_tarot.setOnClickListener(this);
        }
    }
    /**
     * ret true means the user is waiting for the flip. A reading already held is shown at once;
     * otherwise it is fetched and shown on arrival. ret false only stores the response.
     */
    public void loadData(final boolean ret){
        if (ret && null != tarot) {
            mHandler.sendEmptyMessage(4);
        } else {
            userSystem = getLoginUser();
            // With no logged-in user, the login screen opens and no request is sent.
            if(userSystem == null) {
                BaseConfig.goToLoginActivity(this);
                return;
            }
            starsignTarotManager.getStarsignTarotDivinationResult(this,userSystem.getUserId(),0,new OkHttpUICallBack<Tarot>(this) {

                @Override
                public void _onResponse(Call call, Tarot response)
                        throws IOException {
                    tarot = response;
                    if(ret) {//获取数据成功后要显示数据
                        // Flips only while still waiting at step -1 with the card enabled, so a
                        // reply arriving after the flip has started does nothing more.
                        if (null != tarot && -1 == directionOfTrans && rtiv_tarot.isEnabled()) {
                            rtiv_tarot.startRotate(tarot.getTarotimage());
                            rtiv_tarot.setEnabled(false);
                            mHandler.sendEmptyMessage(4);
                        }
                    }
                }
            });
        }
    }

    public static int getRandom(int min,int max){
        // With min 0, nextInt(max) is already 0..max-1 and the modulus by max+1 changes nothing.
        // max must be positive, or nextInt throws; run() calls this only while list is non-empty.
        int randomNum = new Random().nextInt(max)%(max-min+1) + min;
        return randomNum;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the share progress dialog when the screen leaves the foreground.
        if (dialogs != null) {
            dialogs.dismiss();
        }
    }
}

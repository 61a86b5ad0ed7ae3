/*
 * Draws a fortune slip, either by shaking the phone or by a button. SensorManagerHelper reports
 * tilt angles that rotate the image, and a strong tilt followed by six level readings stops the
 * sensor and calls getData. The auto button and the retest button instead play a rotate animation
 * and post message 5 after 400 ms, which stops the sensor and calls getData. getData shows a
 * progress dialog and joins every returned outMsg into resultText. Two seconds later, message 3
 * closes that dialog and opens the slip dialog, and its button opens the result dialog. The result
 * dialog renders resultText and sends its share and retest clicks back to onClick.
 */
package com.galbedex.sm.module.quesnews.test;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.SensorManagerHelper;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.List;

public class ShakeSignActivityTwo extends BaseActivity implements View.OnClickListener {

    private ImageView  shakeImg;
    private Button     autoBtn;
    private SensorManagerHelper sensorHelper;
    private Animation   shakeAnim;
    /**
     * Holds whichever progress dialog is current, either the draw dialog from getData or a share
     * dialog from the handler; onClick, message 3 and onPause dismiss it.
     */
    private Dialog      dialog     = null;
    /**
     * isHasYao becomes true at the first strong reading; size counts readings of exactly 0 since
     * the last strong one.
     */
    private boolean     isHasYao   = false;
    private int size = 0;

    private int    smSelfTestingId;

    private List<SmSelfTestingValuesJson> valuesList = null;

    private boolean isLogin = false;
    private SocialShareDialog sharePopupWindow;
    /**
     * Rebuilt on each draw and read later by showResDialog.
     */
    String resultText = "";    //测算结果

    /**
     * Holds the slip dialog first and is then reassigned to the result dialog.
     */
    Dialog qianDialog = null;
    private TextView tvQian = null;
    private Button   btnRes = null;

    @Override
    public int getLayoutId() {
        return R.layout.shake_two;
    }

    @Override
    protected void initViewsAndEvents() {
        sharePopupWindow = new SocialShareDialog(this);
        sharePopupWindow.getShareInfoByShareKind(3, 2); // 获取分享对话框的内容
        smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        init();
        setListener();
    }

    private void init() {
        setToolBarTitle("狐仙灵签");
        shakeImg = (ImageView) findViewById(R.id.shake_aval_img);
        autoBtn  = (Button)    findViewById(R.id.automatic_swing_check_btn);
    }

    private void setListener() {
        sensorHelper = new SensorManagerHelper(this);
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void shake(int angle) {
                try {
                    // A reading beyond ±10, such as 15 or -12, arms the detector and restarts the
                    // count of level readings.
                    if (angle != 0 && (angle < -10 || angle > 10)) {
                        isHasYao = true;
                        size = 0;
                    }
                    // Moves non-zero angles 10 further from zero (3 becomes 13, -12 becomes -22),
                    // so small tilts show clearly. Zero stays zero, so the check below still means
                    // the raw reading was 0.
                    angle = angle < 0 ? (angle -= 10) : angle > 0 ? (angle += 10) : angle;
                    shakeImg.setRotation(angle);
                    if (isHasYao && angle == 0) {
                        size++;
                        // The sixth level reading after a strong one (size 6) ends shaking.
                        // Without an earlier strong reading, level readings never count.
                        if (size > 5) {
                            sensorHelper.stop();
                            shakeImg.setRotation(0);
                            getData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        autoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Share and retest come from the result dialog, which sets this activity as their
        // listener; both close qianDialog and dialog first.
        if (id == R.id.share_btn) {
            if (qianDialog != null) {
                qianDialog.dismiss();
            }
            dialog.dismiss();
            sharePopupWindow.show();
        } else if (id == R.id.aval_again_test) {
            if (qianDialog != null) {
                qianDialog.dismiss();
            }
            dialog.dismiss(); // 取消得到结果的对话框
            // Retest draws again through the same animation and delayed message 5 as the auto
            // button, rather than waiting for a shake.
            sensorHelper.stop();
            shakeImg.startAnimation(shakeAnim);
            handler.sendEmptyMessageDelayed(5, 400);
        } else if (id == R.id.automatic_swing_check_btn) {
            sensorHelper.stop();
            shakeImg.startAnimation(shakeAnim);
            handler.sendEmptyMessageDelayed(5, 400);
        }
    }

    private void getData() {
        // Stored in dialog so that message 3 or onError can close it.
        dialog = new SmProgressDialog.Builder(this).setMessage("出签中...").create();
        dialog.show();
        //获取签文结果
        HttpManager.getGetModeImpl().getSmSelfTestingValuesJson(getLoginUser(), smSelfTestingId, null, new ResultUICallback<List<SmSelfTestingValuesJson>>() {
            @Override
            public void onNext(List<SmSelfTestingValuesJson> json) {
                super.onNext(json);
                valuesList = json;
                // With an empty list the body never runs, so resultText keeps whatever an earlier
                // draw left.
                for (int i = 0; i < valuesList.size(); i++) {
                    // This clears the text left from an earlier draw before the first item, so
                    // every item's message of this draw is kept.
                    if (i == 0) { resultText = ""; }
                    SmSelfTestingValuesJson smj = valuesList.get(i);
                    // After each message come a line break and eight non-breaking spaces, which
                    // indent the next message once Html.fromHtml renders it.
                    resultText = resultText + smj.getOutMsg() + "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                }
                // Delaying message 3 by 2000 ms keeps the progress dialog up for two more seconds
                // before the slip appears.
                handler.sendEmptyMessageDelayed(3, 2000);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(mContext, "解签失败！", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Message 3 swaps the progress dialog for the slip dialog, and 5 starts a draw. Messages 0 and
     * 4 open share progress dialogs in dialog, and 1 closes that dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog = new SmProgressDialog.Builder(ShakeSignActivityTwo.this)
                            .setMessage("分享中...")
                            .create();
                    dialog.show();
                    break;
                case 1:
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    dialog = new SmProgressDialog.Builder(ShakeSignActivityTwo.this)
                            .setMessage("分享成功,正在赠送金币......")
                            .create();
                    dialog.show();
                    break;
                case 3:
                    dialog.dismiss();
                    showDialog();
                    break;
                case 5:
                    // A delayed message can arrive after the activity has begun finishing;
                    // skipping it there avoids starting a request and opening a dialog.
                    if (isFinishing()) {
                        break;
                    }
                    sensorHelper.stop();
                    shakeImg.setRotation(0);
                    getData();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void showDialog() {
        // Message 3 arrives two seconds after the reply, so the activity may already be finishing;
        // the dialog is not shown then.
        if (!this.isFinishing()) {
            qianDialog = new Dialog(this,R.style.dialog);
            View view=View.inflate(this, R.layout.qian_dialog, null);
            tvQian = (TextView) view.findViewById(R.id.text_qian);
            btnRes = (Button) view.findViewById(R.id.btn_resloution);
            if (tvQian != null) {
                tvQian.setText("一支签");
            }
            if (btnRes != null) {
                btnRes.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Swaps the slip dialog for the result dialog; showResDialog replaces
                        // qianDialog with the new dialog.
                        qianDialog.dismiss();
                        showResDialog();
                    }
                });
            }
            qianDialog.setContentView(view);
            // Outside taps do not close the slip, so the user continues through its button.
            qianDialog.setCanceledOnTouchOutside(false);
            qianDialog.show();
        }
    }

    private void showResDialog() {
        qianDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.shake_lingqian_dialog_bg, null);

        Button retest = (Button) view.findViewById(R.id.aval_again_test);
        TextView result = (TextView) view.findViewById(R.id.aval_result_web);

        // Parsed as HTML so that the <br> and &nbsp; entries added in getData render as line
        // breaks and indentation.
        result.setText(Html.fromHtml(resultText.trim()));
        View social = view.findViewById(R.id.share_btn);
        social.setOnClickListener(this);
        if (BaseConfig.IS_MAKEOVER)
        {
            View shareText = view.findViewById(R.id.ll_share);
            // findViewById returns null when the inflated layout has no such view, so the hide is
            // skipped in that case.
            if (null != shareText)
            {
                shareText.setVisibility(View.GONE);
            }
        }
        retest.setOnClickListener(this);
        qianDialog.setContentView(view);
        qianDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending message 3 still dismisses this dialog and shows the slip dialog unless the
        // activity is finishing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the sensor before the views are torn down, so no late shake callback rotates or
        // loads anything.
        sensorHelper.stop();
        super.onDestroy();
    }
}

/*
 * Offers to upgrade the current trial order to the full service, charging its price from the
 * user's coin balance. onClick stores the extension and fragment, reads the order data from
 * MyConversationFragment and, after a confirm dialog, refreshes the user's balance; with enough
 * coins it calls startToUpdateService, otherwise it opens the pay screen with request code 1101.
 * onActivityResult for 1101 refreshes the balance again and upgrades only if it now covers the
 * price. The fields set in onClick are shared by all these steps, so a click must come first; on
 * success the upgrade hides the extension, closes the fragment's upgrade module and lets the user
 * leave the activity.
 */
package io.rong.imkit.module.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.db.entity.QinceConversationJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.activity.MyConversationFragment;
import io.rong.imkit.plugin.IPluginModule;

import java.util.Locale;

public class UpdateServicePlugin implements IPluginModule {
    /**
     * Order data for the upgrade, including its price and the master and order ids sent to the
     * server.
     */
    private QinceConversationJson data;
    private Fragment fragment;
    private RongExtension mRongExtension;
    private SmProgressDialog smProgressDialog;

    /**
     * 插件在扩展面板中的图标。
     *
     * @param context
     * @return
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rong_update_normal);
    }

    /**
     * 插件在扩展面板中的标题。
     *
     * @param context
     * @return
     */
    @Override
    public String obtainTitle(Context context) {
        return "升级服务";
    }

    /**
     * 点击 Plugin 后响应。
     *
     * @param currentFragment 模块所在的 {@link Fragment}。
     * @param extension       {@link RongExtension}
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.mRongExtension = extension;
        this.fragment = currentFragment;
        // Only MyConversationFragment can supply order data; any other host gets an explanatory
        // dialog instead.
        if(currentFragment instanceof MyConversationFragment){
            data = ((MyConversationFragment) currentFragment).getQinceData();
            if(data == null){
                ((MyConversationFragment) currentFragment).notifyToGetQinceData(null);//使用此方法重新获取升级信息。
                Toast.makeText(currentFragment.getContext(), R.string.toast_net_error, Toast.LENGTH_SHORT).show();
            }else {

                SmDefaultDialog.Builder builder = new SmDefaultDialog.Builder(mRongExtension.getContext());
                // The price is filled into the message with Locale.CHINESE.
                builder.setMessage(String.format(Locale.CHINESE,"升级成为完全的亲测服务(%1d元)，大师就可以更加专注的解答您的问题。\n确认升级，将会从账户中支付相应的金币。",data.getUpprice())).setPositiveButton("升级", new SmDefaultDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // Not cancelable, so the user waits for the balance check to return.
                        smProgressDialog = new SmProgressDialog.Builder(mRongExtension.getContext()).setCancelable(false).show();
                        //发起请求，更新该用户的金币数目..
                        UserDataManager.getInstance().checkUserRemainedData(null, new UserDataManager.OnCheckUserDataCountResult() {
                            @Override
                            public void onRemained(UserSystem userSystem) {
                                smProgressDialog.dismiss();
                                if(userSystem == null){
                                    Toast.makeText(mRongExtension.getContext(), "请求服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }else {
                                    if(data == null){
                                        return;
                                    }
                                    // Spendable coins are points minus progold; with 500 points
                                    // and 100 progold, a price of 300 upgrades and a price of 450
                                    // opens the pay screen.
                                    if(data.getUpprice() > (userSystem.getUserPoints() - userSystem.getProgold())){
                                        //不够钱
                                        Toast.makeText(mRongExtension.getContext(),"您的金币数不够哦，立即充值吧~",Toast.LENGTH_SHORT).show();
                                        //打开充值
                                        ActivityRouter.startPayActivity(fragment,data.getUpprice(),data.getUpprice(),"亲测服务-"+data.getUpprice()+"金币",1101);
                                    }else {
                                        //够钱,。升级即可。
                                        startToUpdateService();
                                    }
                                }
                            }
                        });
                    }
                }).show();
            }
        }else {
            SmDefaultDialog.Builder builder = new SmDefaultDialog.Builder(currentFragment.getContext());
            builder.setMessage("暂不能升级服务，你可作以下操作：\n1.可能网络原因，请您稍后重试；\n2.你可结束订单，尝试重新下单。").showPositiveButton(false).setNegativeButton("知道了",null).show();
        }
    }


    /**
     * 插件启动的页面返回结果后调用。
     *
     * @param requestCode 请求码。
     * @param resultCode  结果码。
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the pay screen's request code 1101 is handled; the result code is not checked, so a
        // cancelled payment still triggers a balance check.
        switch (requestCode){
            case 1101:
                //充值之后，检查当前的余额是否已经大于等于报价，如果是，直接进行。
                smProgressDialog = new SmProgressDialog.Builder(mRongExtension.getContext()).setCancelable(false).show();
                //发起请求，更新该用户的金币数目..
                UserDataManager.getInstance().checkUserRemainedData(null, new UserDataManager.OnCheckUserDataCountResult() {
                    @Override
                    public void onRemained(UserSystem userSystem) {
                        smProgressDialog.dismiss();
                        if(userSystem == null){
                            Toast.makeText(mRongExtension.getContext(), "请求服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }else {
                            if(data == null){
                                return;
                            }
                            // When the balance is still short after paying, nothing happens and
                            // the user must tap the plugin again.
                            if(data.getUpprice() <= (userSystem.getUserPoints() - userSystem.getProgold())){
                                //够钱,。升级即可。
                                startToUpdateService();
                            }
                        }
                    }
                });
                break;
            default:break;
        }
    }

    /**
     * 真正开始升级服务。
     */
    private void startToUpdateService() {
        // Sends the signed-in user id with the order's master id and mid, reading the user record
        // and data fields at call time.
        HttpManager.getPostModelImpl().upMasterService(UserDataManager.getInstance().getUserSystem().getUserId(), data.getMasterId(), data.getMid(), new ResultUICallback<ReturnJson>(fragment,true) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                // Hiding and dropping the extension closes the input panel for the finished trial
                // order.
                if(mRongExtension != null){
                    mRongExtension.setVisibility(View.GONE);
                    mRongExtension = null;
                }
                if(fragment instanceof MyConversationFragment){
                    ((MyConversationFragment) fragment).notifyToCloseUpdateModule();
                }
                // Without a fragment, a toast on the application context reports the upgrade
                // instead of the dialog.
                if(fragment != null){

                    SmDefaultDialog.Builder builder = new SmDefaultDialog.Builder(fragment.getContext());
                    builder.setMessage("已为您升级服务，请在[我的订单]中获取新订单信息。本试测订单已结束。").cancelOutside(false).showPositiveButton(false).setNegativeButton("立即前往查看", new SmDefaultDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            // Result code 1011 tells the activity that opened this chat that the
                            // trial order ended.
                            fragment.getActivity().setResult(1011);
                            fragment.getActivity().finish();
                            fragment = null;
                        }
                    }).show();

                }else {
                    Toast.makeText(SmApplication.getInstance(),"已为您升级服务，请在[我的订单]中获取新订单信息。",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs when the request completes, so other screens reload the changed coin
                // balance.
                BaseConfig.sendUserValueChangeBroadcast(SmApplication.getInstance());
            }
        });
    }
}

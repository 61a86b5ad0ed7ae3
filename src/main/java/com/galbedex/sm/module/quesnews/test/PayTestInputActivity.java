/*
 * Input screen for a paid test. It gets the test from the "sm_bundle" extra or by id. When an id
 * is known it fetches the test from the server. Otherwise it uses the bundled `SmPayTest`. It then
 * picks an input fragment by test type and fills the banner, title and text. The OK button has
 * that fragment validate and supply fields, posts them with type and user id, and opens the result
 * screen for an acceptable reply.
 */
package com.galbedex.sm.module.quesnews.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.test.paytest.CommentFragment;
import com.galbedex.sm.module.quesnews.test.paytest.FengshuiFragment;
import com.galbedex.sm.module.quesnews.test.paytest.IPayTestImpl;
import com.galbedex.sm.module.quesnews.test.paytest.MarryFragment;
import com.galbedex.sm.module.quesnews.test.paytest.NameFragment;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public class PayTestInputActivity extends BaseActivity implements View.OnClickListener{
    TextView testInputToolbarTitle;
	Button historyBtn;
    ImageView testInputImg;
    TextView testInputContent;
    Button testInputOkBtn;
    ImageButton backIb;
    FrameLayout inputParentLayout;

    private SmPayTest smPayTest;
    private Fragment tableFragment;
    /**
     * -1 means no test id is known.
     */
    private int paytypeid = -1;
    @InjectParam(key = "payid")
    String paytypeidStr;
    @Override
    public int getLayoutId() {
        return R.layout.activity_test_input;
    }

    @Override
    protected void initViewsAndEvents() {
    	// Fills `paytypeidStr` from the "payid" extra, so it must run before that field is parsed
    	// below.
    	Router.injectParams(this);
        testInputToolbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        historyBtn = (Button) findViewById(R.id.btn_reply);
        testInputImg = (ImageView) findViewById(R.id.test_input_img);
        testInputContent = (TextView) findViewById(R.id.test_input_content);
        testInputOkBtn = (Button) findViewById(R.id.test_input_ok_btn);
        backIb = (ImageButton) findViewById(R.id.toolbar_left_ib);
        inputParentLayout = (FrameLayout) findViewById(R.id.test_input_parent_layout);

        findViewById(R.id.toolbar_right_ib).setVisibility(View.GONE);
        Bundle bundle=getIntent().getBundleExtra("sm_bundle");
        if(bundle!=null){
            smPayTest= (SmPayTest) bundle.getSerializable("data");
            paytypeid=bundle.getInt("payid",-1);
        }
        // An id from the bundle wins. Only if it is still -1 is the string extra parsed, with -1
        // as the default.
        if(paytypeid==-1){
        	paytypeid = StringUtil.integerValueOf(paytypeidStr, -1);
        }

        // With neither a test nor an id, only a toast is shown and no listeners are set.
        if(smPayTest==null&&paytypeid==-1){
            Toast.makeText(mContext,"数据异常",Toast.LENGTH_SHORT).show();
        }else{
        	historyBtn.setText("历史测算");
        	historyBtn.setVisibility(View.VISIBLE);
        	historyBtn.setBackgroundResource(0);
        	historyBtn.setOnClickListener(this);
        	
            testInputToolbarTitle.setText("智能测试");
            backIb.setOnClickListener(this);

            // A known id triggers a server fetch even if the bundle held a test. The fetched test
            // replaces it.
            if(paytypeid!=-1){
                loadData();
            }else{
                if(getLoadingViewManager()!=null) getLoadingViewManager().dismiss();

                initViews();
                setupData();
            }
        }
    }

    private void loadData(){
        HttpManager.getGetModeImpl().getPayTestInputData(paytypeid, new ResultUICallback<SmPayTest>(this){
            @Override
            public void onNext(SmPayTest t) {
                super.onNext(t);
                smPayTest=t;

                if(getLoadingViewManager()!=null) getLoadingViewManager().dismiss();

                initViews();
                setupData();
            }
        });
    }

    private void initViews(){
        // Finds the button again if the field is null, so the listener is still attached.
        if(testInputOkBtn==null) testInputOkBtn= (Button) findViewById(R.id.test_input_ok_btn);
        if(testInputOkBtn!=null) testInputOkBtn.setOnClickListener(this);

        // The fragment is chosen by the test's own type, not `paytypeid`. Types 3 and 4 get
        // `FengshuiFragment`, which is passed the type. Type 5 gets `MarryFragment` and type 9
        // gets `NameFragment`. Any other type gets `CommentFragment`.
        int type=smPayTest.getPaytypeid();
    
        switch (type){
            case 3:case 4://风水测试
                tableFragment=new FengshuiFragment();
                Bundle bundle=new Bundle();
                bundle.putInt("type",type);
                tableFragment.setArguments(bundle);
                break;
            case 5://婚姻合盘
                tableFragment=new MarryFragment();
                break;
            case 9:
                tableFragment=new NameFragment();
                break;
            default:
                tableFragment=new CommentFragment();
                break;
        }
        // `commitAllowingStateLoss` does not throw if state was already saved, which can happen
        // when this runs from the network callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.test_input_parent_layout,tableFragment).commitAllowingStateLoss();
    }

    private void setupData(){
        ImageLoader.getInstance().load(this, HttpStringUtil.getImageRealUrl(smPayTest.getBanner()),testInputImg,R.drawable.icon_default_horizontal);
        testInputToolbarTitle.setText(smPayTest.getTitle());
        testInputContent.setText(smPayTest.getContent());
    }

    private void postInfo(Map<String,String> map){
        // Sends uid 0 when no user is logged in.
        int uid=0;
        if(getLoginUser()!=null){
            uid=getLoginUser().getUserId();
        }
        final SmProgressDialog mProgressDialog =new SmProgressDialog.Builder(this).setMessage("努力测算中,请稍等").show();

        // "type" and "uid" are put last, so they replace any same keys from the fragment's map.
        map.put("type", smPayTest.getPaytypeid()+"");
        map.put("uid", uid+"");

        HttpManager.getPostObject().postPayTestData(uid, map, new OkHttpUICallBack<SmPayTestResult>(this){
            @Override
            public void _onResponse(Call call, SmPayTestResult t) throws IOException {
                // Only a reply with non-null data of fewer than 100 entries opens the result
                // screen. For example, 100 entries go to `onFailure`.
                if(t.getData()!=null&&t.getData().size()<100){
                    Intent intent = new Intent(PayTestInputActivity.this, PayTestResultActivity.class);
                    Bundle bundle =  new Bundle();
                    bundle.putSerializable("data", t);
                    bundle.putSerializable("pay_data",smPayTest);
                    intent.putExtra("sm_bundle", bundle);
                    startActivity(intent);
                }else{
                     onFailure(call,new IOException("数据异常"));
                }
            }

            @Override
            public void _onFinished() {
                super._onFinished();
                // The progress dialog shown before the post is closed here when the call finishes.
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    	int id=v.getId();
        if (id==R.id.toolbar_left_ib) {
            finish();
        }else if (id==R.id.test_input_ok_btn) {
            // Only a fragment implementing `IPayTestImpl` can submit. If `checkInput` returns
            // false, nothing is sent.
            if(tableFragment!=null&&tableFragment instanceof IPayTestImpl){
                if(((IPayTestImpl)tableFragment).checkInput()){
                    Map<String,String> map=((IPayTestImpl)tableFragment).postInfo();
                    postInfo(map);
                }
            }
        }else if (id==R.id.btn_reply) {
			startActivity(new Intent(this, PayTestHistoryActivity.class));
		}
    }
}

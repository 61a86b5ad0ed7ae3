/*
 * Lets the user add a new cash-out account or edit an existing one, as a bank card, Alipay or
 * WeChat account. Setup reads an optional Account from the intent, binds the views, starts an
 * asynchronous bank-list request, checks the bank card radio, attaches listeners, and then, when
 * editing, fills the fields. Choosing a radio button calls checkType, which sets the shared type
 * and the account's type and switches prompts and the bank row. Save validates the name, the phone
 * and the card field for the current type, then posts an update or an add request. A reply of "1"
 * sets result 1 and closes the screen. The bank list reaches the spinner through the handler.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.BankType;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import java.util.ArrayList;
import java.util.List;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers put a Bundle under this key, with the Account to edit stored under EDIT_DATA inside
     * it; without it the screen adds a new account.
     */
    public static final String EXTRA_NAME_BUNDLE = "sm_bundle";

    public static final String EDIT_DATA = "edit_data";


    private RadioGroup mTypeGroup;
    private RadioButton mBankCardRadio;
    private RadioButton mAlipayRadio;
    private RadioButton mWechatRadio;

    private EditText mNameEdit;
    private EditText mPhoneEdit;
    private TextView txt1;
    private EditText mCardEdit;  //银行卡：账户用的卡号 支付宝：支付帐号

    private RadioButton mDefaultRadio;
    private EditText mRemarkEdit;
    private LinearLayout mBankLinear;
    private LinearLayout defaultLinear;

    private Spinner mBankSpinner;    //银行类型
    /**
     * Selected kind as 0 bank card, 1 Alipay, 2 WeChat; it picks the prompts and card check used
     * on save and is one less than the account type sent.
     */
    private int type  = 0;
    private int appuserId;
    private Account account;   //账户对象
    /**
     * Stays 0 until the bank list arrives, then takes the edited account's bank's id, or the first
     * bank's. A save made before the list loads therefore sends 0.
     */
    private int banktypeId; //银行类型ID
    private Button mSaveBtn;
    private TextView mTitleTv;
    private ImageButton mBackBtn;

    /**
     * Bank names in the same order as types, so one spinner position indexes both lists.
     */
    private List<String> list;
    private List<BankType> types;

    @Override
    public int getLayoutId() {
        return R.layout.addaccount;
    }


    @Override
    protected void initViewsAndEvents() {

        list = new ArrayList<>();
        appuserId = getLoginUser().getUserId();
        Bundle data = getIntent().getBundleExtra(EXTRA_NAME_BUNDLE);
        if(data!=null){
            // An account passed in for editing; its cashaccountId being non-null is what switches
            // the screen into edit mode below.
            account = (Account)data.getSerializable(EDIT_DATA);
        }
        // A new account starts as a bank card account that is not the default.
        if (account==null){
            account = new Account();
            account.setAccountType(1);//默认为1
            account.setIsdefault(0);//默认不是默认账号
        }
        // Order matters: init binds the views everything after uses, and getBankType only starts a
        // request. InitData checks the bank card radio before setListener attaches the listener,
        // so that first check calls no checkType, and type keeps its initial 0.
        init();
        getBankType();
        InitData();
        setListener();
        //取账号类型
        if (account.getCashaccountId()!=null){
            mTitleTv.setText("修改帐号");
            // Account types 1, 2 and 3 map to bank card, Alipay and WeChat; any other value is
            // shown as a bank card.
            switch (account.getAccountType()){
                case 1:
                    mBankCardRadio.setChecked(true);
                    break;
                case 2:
                    mAlipayRadio.setChecked(true);
                    break;
                case 3:
                    mWechatRadio.setChecked(true);
                    break;
                default:
                    mBankCardRadio.setChecked(true);
                    break;
            }
            mNameEdit.setText(account.getName());
            mPhoneEdit.setText(account.getPhonenumber());
            // The remark watcher is already attached, so this setText writes the same text back
            // into account.remarks.
            mRemarkEdit.setText(account.getRemarks());
            mCardEdit.setText(account.getBanknumber());
            // Comparing from Integer 1 means a null isdefault leaves the radio unchecked instead
            // of throwing.
            mDefaultRadio.setChecked(Integer.valueOf(1).equals(account.getIsdefault()));
        }else {
            mTitleTv.setText("添加帐号");

        }
    }

    private void init() {
        findViewById(R.id.toolbar_right_ib).setVisibility(View.GONE);
        mTitleTv = (TextView) findViewById(R.id.tv_topbar_title);
        mBackBtn = (ImageButton) findViewById(R.id.toolbar_left_ib);

        mTypeGroup = (RadioGroup) findViewById(R.id.type_group);
        mBankCardRadio = (RadioButton) findViewById(R.id.bank_card_radio);
        mAlipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
        mWechatRadio = (RadioButton) findViewById(R.id.wechat_radio);
        mNameEdit = (EditText) findViewById(R.id.account_name_edit);
        mPhoneEdit = (EditText) findViewById(R.id.account_phone_edit);
        txt1 = (TextView) findViewById(R.id.account_txt_1);
        mCardEdit = (EditText) findViewById(R.id.account_card_edit);
        mBankLinear = (LinearLayout) findViewById(R.id.account_linear4);
        mBankSpinner = (Spinner) findViewById(R.id.account_bank_spinner);
        mRemarkEdit = (EditText) findViewById(R.id.account_remarks_edit);
        defaultLinear = (LinearLayout) findViewById(R.id.default_account_linear);
        mDefaultRadio = (RadioButton) findViewById(R.id.default_account_radio);
        mSaveBtn = (Button) findViewById(R.id.account_save_btn);
    }

    //获取银行列表
    private void getBankType() {

        HttpManager.getGetModeImpl().getBankType(appuserId,new ResultUICallback<String>(this){
            @Override
            public void onNext(String data) {
                if (data!=null &&StringUtil.hasDatas(data)){
                    types = GsonSingleton.getInstance().fromJson(data, new TypeToken<List<BankType>>(){}.getType());
                    if (types!=null&&types.size()>0){
                        // Worked example: banks [A, B, C] and an edited account on B give list [A,
                        // B, C], position 1 and B's id. With no match the first bank stays
                        // selected, and if several banks share the name, the last one wins.
                        banktypeId = types.get(0).getBanktypeId();
                        int position = 0;
                        for (int i = 0; i < types.size(); i++) {
                            // An edited account's bank is found by its name and selected.
                            if (types.get(i).getBankname().equals(account.getBankTypeName())) {
                                position = i;
                                banktypeId = types.get(i).getBanktypeId();
                            }
                            list.add(types.get(i).getBankname());
                        }
                        // The spinner adapter is built on the handler rather than right here, and
                        // selects the position in arg1. An empty or unparsable response reports an
                        // error, and the spinner stays empty.
                        handler.sendMessage(handler.obtainMessage(0, position, 0));
                    }else {
                        onError(new ReturnJsonCodeException("获取支持银行数据失败"));
                    }

                }else {
                    onError(new ReturnJsonCodeException("获取支持银行数据失败"));
                }
            }
        });
    }

    private void InitData() {
        mBankCardRadio.setChecked(true);
    }

    private void setListener() {
        mBackBtn.setOnClickListener(this);
        defaultLinear.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        // Spinner items exist only after the handler sets the adapter, so types is filled by the
        // time this runs; a user's pick replaces the id chosen during loading.
        mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                banktypeId = types.get(position).getBanktypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //选择账户类型
        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The kind is matched by the button's label text, so each label must equal one of
                // these strings exactly, or checkType is not called and type stays as it was.
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) AddAccountActivity.this.findViewById(radioButtonId);
                String type = rb.getText().toString();
                if (type.equals("银行储蓄卡")){
                    checkType(0);
                }else if (type.equals("支付宝钱包")){
                    checkType(1);
                }else if (type.equals("微信")){
                    checkType(2);
                }
            }
        });
        mRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remarks are copied into the account on every change, and an empty field is
                // stored as "" rather than null.
                if (s!=null&&s.length()>0) {
                    account.setRemarks(s.toString());
                }else
                    account.setRemarks("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_left_ib:
                finish();
                break;
            case R.id.default_account_linear: //選擇默認帳號
                // Only the row has a click listener: each tap flips the radio and sets isdefault
                // to the matching 1 or 0, so the two stay in step.
                boolean de = mDefaultRadio.isChecked();
                if (de) {
                    account.setIsdefault(0);
                } else {
                    account.setIsdefault(1);
                }
                mDefaultRadio.setChecked(!de);
                break;

            case R.id.account_save_btn://保存账户
                // Checks run in order name, phone, card. Each failure shows a toast and breaks out
                // of the switch with no request, but fields that already passed have been written
                // to account.
                String name = mNameEdit.getText().toString().trim();    //姓名
                if (name.length()==0){
                    if (type==0){
                        Toast.makeText(mContext,"请输入您的银行卡帐户名",Toast.LENGTH_SHORT).show();
                    }else if (type ==1){
                        Toast.makeText(mContext,"请输入您的支付宝帐户名",Toast.LENGTH_SHORT).show();
                    }else if (type == 2){
                        Toast.makeText(mContext,"请输入您的微信帐户名",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }else
                    account.setName(name);
                String phone = mPhoneEdit.getText().toString().trim();  //电话
                if (phone.length()==0){
                    Toast.makeText(mContext,"请输入您的真实手机号",Toast.LENGTH_SHORT).show();
                    break;
                }else if (!(StringUtil.isMobileNO(phone))){
                    Toast.makeText(mContext,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    break;
                }else
                    account.setPhonenumber(phone);

                String card = mCardEdit.getText().toString().trim();
                // Only bank card numbers get a format check, through SMTextUtils.checkBankCard;
                // for Alipay and WeChat any non-empty text is accepted.
                if (type==0){
                    if (card.length()==0){
                        Toast.makeText(mContext,"请输入您的银行卡卡号！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(!SMTextUtils.checkBankCard(card)){
                        Toast.makeText(mContext,"请输入正确的银行卡卡号！",Toast.LENGTH_SHORT).show();
                        break;

                    }
                }else if (type==1){
                    if (card.length()==0){
                        Toast.makeText(mContext,"请输入您的支付宝帐号！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }else if (type==2){
                    if (card.length()==0){
                        Toast.makeText(mContext,"请输入您的微信帐号！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                account.setBanknumber(card);
                //保存账户
                if (account.getCashaccountId()!=null){//修改
                    HttpManager.getPostModelImpl().updateCashAccount(appuserId,banktypeId,account,new ResultUICallback<String>(this){
                        @Override
                        public void onNext(String data) {
                            // Success is a reply of exactly "1": it returns result code 1 to the
                            // caller and closes. Any other reply, including null, shows a failure
                            // toast and leaves the form open.
                            if (data!=null&&data.equals("1")){
                                Toast.makeText(mContext,"修改成功！",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                setResult(1,intent);
                                finish();
                            }else {
                                Toast.makeText(mContext,"修改失败!",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }.setDialogMessage("正在修改账户信息..."));
                }else { //添加账户
                    HttpManager.getPostModelImpl().addCashAccount(appuserId, account.getAccountType(), banktypeId,
                            account.getBanknumber(), account.getName(), account.getIsdefault(), account.getPhonenumber(),
                            account.getRemarks(),
                            new ResultUICallback<String>(this, true) {
                                @Override
                                public void onNext(String s) {
                                    if (s != null && s.equals("1")) {
                                        Toast.makeText(mContext, "添加账户成功！", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        setResult(1,intent);
                                        finish();
                                    }else {
                                        Toast.makeText(mContext, "添加账户失败!", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }.setDialogMessage("正在添加帐号..."));
                }
                break;
        }
    }

    /**
     * Maps a kind index to prompts, the card label and bank row visibility, and sets account type
     * to index plus one. For example, choosing Alipay gives 1, type 1 and account type 2, and
     * hides the bank row.
     */
    private void checkType(int checkedId) {
        type = checkedId;
        account.setAccountType(type+1);
        if (type==0){
            mNameEdit.setHint("请输入您的银行卡帐户名");
            txt1.setText("银行卡号 : ");
            mCardEdit.setHint("请输入您的银行卡卡号");
            mBankLinear.setVisibility(View.VISIBLE);
        }else if (type==1){
            mNameEdit.setHint("请输入您的支付宝帐户名");
            txt1.setText("支付帐号 : ");
            mCardEdit.setHint("请输入您的支付宝帐号");
            mBankLinear.setVisibility(View.GONE);
        }else if (type==2){
            mNameEdit.setHint("请输入您的微信帐户名");
            txt1.setText("支付帐号 : ");
            mCardEdit.setHint("请输入您的微信帐号");
            mBankLinear.setVisibility(View.GONE);
        }
    }
    /**
     * Created when the activity is constructed, so it runs on that thread's looper. Returning
     * false lets Handler.handleMessage also run, and that method does nothing by default.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //银行列表加载完成，填充下拉框
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddAccountActivity.this,R.layout.spinner_item_1, list);
                    adapter.setDropDownViewResource(R.layout.account_spinner_item);
                    mBankSpinner.setAdapter(adapter);
                    // arg1 holds the position found in getBankType, so an edited account's bank is
                    // preselected.
                    mBankSpinner.setSelection(msg.arg1);
                    break;
            }
            return false;
        }
    });

}

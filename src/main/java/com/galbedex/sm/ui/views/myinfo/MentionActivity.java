/*
 * Lets the user withdraw gold from one of two balances: the normal balance, worked out as total
 * user points minus progold, or the qince balance, which is progold itself. The user picks a saved
 * cash account from a list loaded from the server and types an amount into the edit box of the
 * chosen balance. The confirm button validates that amount in checkMentionGold, and a dialog then
 * posts the cash order. The text watchers, click handlers, account callback and dialog all share
 * mentionType (0 normal, 1 qince), cashaccountId and mentionCash, so which box changed last and
 * which layout was tapped last decide what is sent.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.adapter.AccountAdapter;
import com.galbedex.sm.ui.views.login.AgreementActivity;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MentionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Upper bound on one withdrawal; both goldEditWatcher and checkMentionGold clamp to it and
     * write it back into the edit box.
     */
    private static final int MAX_MENTION_GOLD = 5000;
    /**
     * Lower bound; checkMentionGold returns true only when mentionCash reaches it.
     */
    private static final int Min_MENTION_GOLD = 100;
    ImageView normalIcon;
    TextView normalGoldTv;
    CheckBox normalcheckBox;
    RelativeLayout normalLayout;
    TextView qinceGoldTv;
    CheckBox qinceCheckBox;
    RelativeLayout qinceLayout;
    Button addAccountBtn;
    RecyclerView accountList;
    TextView tipsTv;
    Button confirmMentionBtn;
    Button qinceGoldAllBtn;
    EditText qinceGoldEdit;
    RelativeLayout qinceGoldLayout;
    Button normalGoldAllBtn;
    EditText normalGoldEdit;
    RelativeLayout normalGoldLayout;

    private List<Account> accounts;
    /**
     * -1 means no account is chosen, and the confirm button refuses to open the dialog while it
     * stays -1; it is set from the first loaded account or from a tapped row.
     */
    private int cashaccountId = -1;
    private UserSystem user;
    /**
     * Balances cached by showGoldInfo when the screen opens; checkMentionGold compares the typed
     * amount against these, not against a fresh copy of the user.
     */
    private int normalGold;
    private int qinceGold;
    /**
     * 提现金额默认为0，没填写好不能提现
     */
    private int mentionCash;
    /**
     * 0 selects the normal balance and 1 the qince balance; it picks which edit box
     * checkMentionGold reads and is sent with the cash order.
     */
    private int mentionType = 0;
    private AccountAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mention;
    }



    @Override
    protected void initViewsAndEvents() {
        // Views are bound first because every later step uses these fields.
        findView();
        setToolBarTitle("我要提现");
        normalcheckBox.setChecked(true);
        qinceCheckBox.setChecked(false);
        // Starts on the normal balance, so only its edit box is shown.
        qinceGoldLayout.setVisibility(View.GONE);
        setListener();
        initRecyclerView();
        showGoldInfo();
        // The account list arrives asynchronously; until it does, cashaccountId stays -1.
        getAccountData();
    }

    private void findView() {
        qinceGoldTv = findViewById(R.id.qince_gold_tv);
        qinceCheckBox = findViewById(R.id.qince_checkBox);
        qinceLayout = findViewById(R.id.qince_layout);
        normalIcon = findViewById(R.id.normal_icon);
        normalGoldTv = findViewById(R.id.normal_gold_tv);
        normalcheckBox = findViewById(R.id.normalcheckBox);
        normalLayout = findViewById(R.id.normal_layout);
        addAccountBtn = findViewById(R.id.add_account_btn);
        accountList = findViewById(R.id.account_list);
        tipsTv = findViewById(R.id.tips_tv);
        confirmMentionBtn = findViewById(R.id.confirm_mention_btn);
        qinceGoldAllBtn = findViewById(R.id.qince_gold_all_btn);
        qinceGoldEdit = findViewById(R.id.qince_gold_edit);
        qinceGoldLayout = findViewById(R.id.qince_gold_layout);
        normalGoldAllBtn = findViewById(R.id.normal_gold_all_btn);
        normalGoldEdit = findViewById(R.id.normal_gold_edit);
        normalGoldLayout = findViewById(R.id.normal_gold_layout);
    }

    private void initRecyclerView() {
        mAdapter = new AccountAdapter(this, getLoginUser());
        accountList.setNestedScrollingEnabled(false);
        mAdapter.unShowFooterView();
        mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                //存储点击的那个账号的id
                cashaccountId = mAdapter.getData().get(position).getCashaccountId();
                // The adapter is told which row is selected and then redrawn in full so every row
                // reflects the new selection.
                mAdapter.selectPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountList.setAdapter(mAdapter);
    }

    private void showGoldInfo() {
        user = getLoginUser();
        if (null != user) {
            // Example: 1200 points with 300 progold gives a normal balance of 900 and a qince
            // balance of 300; the difference is cast to int.
            normalGold = (int) (user.getUserPoints() - user.getProgold());
            qinceGold = user.getProgold();
            qinceGoldTv.setText(qinceGold + "金币");
            normalGoldTv.setText(normalGold + "金币");
        }
    }

    private void getAccountData() {
        user = getLoginUser();
        if (null != user) {
            // Results go to the shared callback below, which fills the adapter.
            HttpManager.getGetModeImpl().getCashAccount(user.getUserId(), callback.unShowDefaultMessage());
        }
    }

    private void setListener() {
        tipsTv.setOnClickListener(this);
        addAccountBtn.setOnClickListener(this);
        confirmMentionBtn.setOnClickListener(this);
        qinceLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        normalGoldAllBtn.setOnClickListener(this);
        qinceGoldAllBtn.setOnClickListener(this);
        RxTextView.afterTextChangeEvents(normalGoldEdit).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                // Any text change, including setText calls made by this class, marks the edited
                // box as the active balance.
                mentionType = 0;
                goldEditWatcher(event, normalGoldEdit);
            }
        });
        RxTextView.afterTextChangeEvents(qinceGoldEdit).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                mentionType = 1;
                goldEditWatcher(event, qinceGoldEdit);
            }
        });
    }

    /**
     * Normalises the edit box in place as the user types. Example: "0120" has its leading zeros
     * stripped to "120", and "6000" is replaced by "5000" with a toast. Each setText fires this
     * watcher again with the new text, which then passes unchanged, so the rewrite stops after one
     * round. "000" becomes empty, which is then left alone.
     */
    private void goldEditWatcher(TextViewAfterTextChangeEvent event, EditText goldEdit) {
        if (event != null) {
            String gold = event.editable().toString();
            // Only inputs longer than two characters are touched. "05" and values under 100 pass
            // unchanged and are handled by checkMentionGold. Ten or more digits, beyond an int, are
            // above the maximum.
            if (!TextUtils.isEmpty(gold) && gold.length() > 2) {
                if (gold.length() >= 2 && gold.startsWith("0")) {
                    //去掉开头的0
                    gold = gold.replaceFirst("^0+", "");
                    goldEdit.setText(gold);
                    goldEdit.setSelection(goldEdit.getText().length());
                } else if (gold.length() > 9 || Integer.valueOf(gold) > MAX_MENTION_GOLD) {
                    gold = String.valueOf(MAX_MENTION_GOLD);
                    Toast.makeText(mContext, "本次最高可提现5000金币", Toast.LENGTH_SHORT).show();
                    goldEdit.setText(gold);
                    goldEdit.setSelection(goldEdit.getText().length());
                }
            }
        }
    }

    /**
     * Shared by the first load and by the reload after an account is added. The body is a JSON
     * array of Account, and its first account becomes the default cashaccountId. A null result, or
     * one StringUtil.hasDatas rejects, is reported through onError. An empty parsed list leaves
     * the adapter as it was.
     */
    private ResultUICallback<String> callback = new ResultUICallback<String>(this) {
        @Override
        public void onNext(String result) {
            if (null != result && StringUtil.hasDatas(result)) {
                accounts = GsonSingleton.getInstance().fromJson(result, new TypeToken<List<Account>>() {
                }.getType());
                if (null != accounts && accounts.size() > 0) {
                    cashaccountId = accounts.get(0).getCashaccountId();
                    // a reload (after an account was added) replaces the list
                    mAdapter.clearData();
                    mAdapter.checkDefault();
                    mAdapter.addDataList(accounts);
                }
            } else {
                onError(new ReturnJsonCodeException("获取提现帐号失败"));
            }
        }
    };

    /**
     * 检测所提现的金币数据
     *
     * @param showToast 是否显示提示
     * @return 检测无异常返回true，否则false
     */
    public boolean checkMentionGold(boolean showToast) {
        // Reads the box of the active balance and leaves mentionCash set to the amount to send; it
        // returns true only when that amount is at least Min_MENTION_GOLD. Empty, zero and sub-100
        // inputs toast even when showToast is false. Example: with a normal balance of 900, input
        // "300" gives mentionCash 300 and true. Input "1200" exceeds the balance, so mentionCash
        // becomes 0, the box is cleared and false is returned.
        boolean normal = false;
        String gold;
        if (mentionType == 0) {
            gold = normalGoldEdit.getText().toString().trim();
        } else {
            gold = qinceGoldEdit.getText().toString().trim();
        }
        if (TextUtils.isEmpty(gold)) {
            Toast.makeText(mContext, "您还没有输入提现金额！", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isDigitsOnly(gold)) {
            if (showToast) {
                Toast.makeText(mContext, "请输入数字", Toast.LENGTH_SHORT).show();
            }
        } else {
            mentionCash = Integer.parseInt(gold);
            if (mentionCash == 0) {
                Toast.makeText(mContext, "您还没有输入提现金额！", Toast.LENGTH_SHORT).show();
            } else if (mentionCash < 100) {
                Toast.makeText(mContext, "最低提现不得少于100金币！", Toast.LENGTH_SHORT).show();
            } else {
                //首先判断文本编辑框有没有值，有值时做如下处理，否则设置提现金额为0
                if (!TextUtils.isEmpty(gold)) {
                    //如果填写的数量大于规定的最大金额，设置提现金额为规定的最大金额
                    if (mentionCash > MAX_MENTION_GOLD) {
                        mentionCash = MAX_MENTION_GOLD;
                        Toast.makeText(mContext, "本次最高可提现5000金币", Toast.LENGTH_SHORT).show();
                        // Writing back fires that box's watcher, which sets mentionType to the
                        // same value, so the active balance does not change.
                        if (mentionType == 0) {
                            normalGoldEdit.setText(mentionCash + "");
                        } else {
                            qinceGoldEdit.setText(mentionCash + "");
                        }
                        //如果填写的数量小于规定的最低提现金额并且金币足够
                    } else if (mentionCash < Min_MENTION_GOLD && ((mentionType == 1 && user.getProgold() >= Min_MENTION_GOLD) || (mentionType == 0 && user.getUserPoints() - user.getProgold() >= Min_MENTION_GOLD))) {
                        //设置提现金额为最低提现金额
                        mentionCash = Min_MENTION_GOLD;
                        if (showToast) {
                            Toast.makeText(mContext, "最低需要提现" + Min_MENTION_GOLD + "金币", Toast.LENGTH_SHORT).show();
                        }
                    } else if ((mentionType == 1 && qinceGold < mentionCash) || (mentionType == 0 && normalGold < mentionCash)) {
                        mentionCash = 0;
                        Toast.makeText(mContext, "您的金币不足以提现这么多金额！", Toast.LENGTH_SHORT).show();
                        if (mentionType == 0) {
                            normalGoldEdit.setText("");
                        } else {
                            qinceGoldEdit.setText("");
                        }
                    } else {
                        mentionCash = Integer.parseInt(gold);
                    }
                } else {
                    mentionCash = 0;
                }

                if (mentionCash >= Min_MENTION_GOLD) {
                    normal = true;
                }
            }
        }
        return normal;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_account_btn:
                startActivityForResult(new Intent(this, AddAccountActivity.class), 0);
                break;
            case R.id.confirm_mention_btn:
                // mentionCash holds the validated amount only after this check returns true, so
                // the dialog below receives that amount.
                if (checkMentionGold(true)) {
                    if (cashaccountId == -1) {
                        // An empty list means no account exists yet; otherwise accounts exist but
                        // none has been picked.
                        if (mAdapter.getData().isEmpty()) {
                            Toast.makeText(mContext, "请添加提现帐号", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "请选择提现帐号", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    ShowDialog(mentionCash);
                }
                break;
            case R.id.qince_gold_all_btn:
                //一键提现
                mentionCash = user.getProgold();
                // A negative balance leaves the box untouched.
                if (mentionCash >= 0) {
                    qinceGoldEdit.setText(mentionCash + "");
                    checkMentionGold(true);
                }
                break;
            case R.id.normal_layout:
                qinceCheckBox.setChecked(false);
                normalcheckBox.setChecked(true);
                qinceGoldLayout.setVisibility(View.GONE);
                normalGoldLayout.setVisibility(View.VISIBLE);
                // Clearing the other box fires its watcher, which sets mentionType to 1, so the
                // assignment below must come after this line.
                qinceGoldEdit.setText("");
                mentionType = 0;
                break;
            case R.id.qince_layout:
                qinceCheckBox.setChecked(true);
                normalcheckBox.setChecked(false);
                qinceGoldLayout.setVisibility(View.VISIBLE);
                normalGoldLayout.setVisibility(View.GONE);
                // Same ordering as above: clearing the normal box sets mentionType to 0 through
                // its watcher before it is set to 1 here.
                normalGoldEdit.setText("");
                mentionType = 1;
                break;
            case R.id.normal_gold_all_btn:
                // Fills the box with the whole normal balance, computed as in showGoldInfo from
                // the current user.
                mentionCash = (int) (user.getUserPoints() - user.getProgold());
                if (mentionCash >= 0) {
                    normalGoldEdit.setText(mentionCash + "");
                    checkMentionGold(true);
                }
                break;
            case R.id.tips_tv:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
        }
    }


    /**
     * Asks for confirmation before posting. The amount is fixed when the dialog is built, while
     * cashaccountId and mentionType are read when the yes button is tapped.
     */
    private void ShowDialog(final int cash) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage("您确认要进行提现吗?");
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HttpManager.getPostModelImpl().addCashOrder(user.getUserId(), cashaccountId, cash, mentionType, new ResultUICallback<ReturnJson>(MentionActivity.this, true) {
                    @Override
                    public void onNext(ReturnJson result) {
                        //刷新用户金币信息
                        BaseConfig.sendUserInfoChangeBroadcast(MentionActivity.this, true);
                        if (result.getCode() == 1) {
                            new SmDefaultDialog.Builder(MentionActivity.this).setTitle("温馨提示").setMessage("提现申请提交申请成功，后台将会及时处理您的提现申请。").showPositiveButton(false).setNegativeButton("知道了", null).show();
                        } else {
                            onError(new Throwable("提现申请提交失败"));
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the accounts only when AddAccountActivity returns result code 1 for request 0.
        if (requestCode == 0 && resultCode == 1) {
            // Reuses the shared callback, so the reloaded list resets cashaccountId and the
            // default mark to the first account.
            HttpManager.getGetModeImpl().getCashAccount(user.getUserId(), callback);
        }
    }
}

/*
 * Second step of the question-posting flow inside QuesAskActivity: the user writes a description,
 * attaches up to five images, picks a reward amount and a privacy option, then submits. It reads
 * the question draft (askQuesJson) and the question type from the host activity, and the
 * description field writes back into that draft. The amount chosen in QuesAskMoneyDialog sets the
 * post tag and whether privacy can be turned on. On submit, a zero-coin reward first needs a
 * server check that the profile is filled. The user's balance is then checked, images are
 * uploaded, and commit() posts the question. MyCallback deletes the local draft and moves the
 * activity to page 2.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.task.FileUploadTaskManager;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.ToastUtils;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseTakePhotoFragment;
import com.galbedex.base.views.base.TakePhotoAdapter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.comment.view.SmToast;
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.base.BaseDao;
import com.galbedex.sm.db.entity.AmountDescription;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.ques.widget.QuesAskMoneyDialog;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class QuesAskSecondedFragment extends BaseTakePhotoFragment implements View.OnClickListener {

    /**
     * 问事设置
     */
    TextView userInfoTv;
    RecyclerView imageRv;
    EditText etDesc;
    /**
     * 付款金币描述信息 -－ + 金币
     */
    TextView askPayMoney;
    /**
     * 付款倍率显示 (贵宾贴｜普通贴)
     */
    TextView askPayTip;

    ImageButton btnPrivacyTip;

    RadioButton askRadioBtn1;
    RadioButton askRadioBtn2;
    RadioGroup askRadioGroup;
    Button askOkBtn;
    RelativeLayout moneySelectLayout;
    RelativeLayout privacySelectLayout;
    /**
     * 悬赏金额选择dialog
     */
    private QuesAskMoneyDialog askMoneyDialog;

    private UserSystem mUser;

    /**
     * 选中的金币选项
     */
    private AmountDescription selectedAmout;


    /**
     * Draft shared with QuesAskActivity. It is fetched lazily wherever it is still null, and the
     * description watcher writes the text into it on every edit.
     */
    private SmAskQuestionJson askQuesJson;

    /**
     * '#'-joined network URLs returned by the image upload. commit() puts the draft's photoUrl in
     * front of them.
     */
    private String imgNetUrls;

    /**
     * Registered on the host activity in initViewsAndEvents and unregistered in onDestroy, so both
     * calls need the same activity.
     */
    PhotoActivityReceiver photoActivityReceiver;

    private AlertDialog privacyTipDialog;
    private SmAskQuestionType askTypeJson;
    TextView askTypeTv;
    /**
     * Local image paths shown by mImageAdapter and uploaded on submit. onGetPhoto appends to this
     * list, while PhotoActivityReceiver replaces it with a new list.
     */
    private List<String> images = new ArrayList<>();
    TakePhotoAdapter mImageAdapter;

    /**
     * 是否隐藏(1 是, 0 否)
     */
    private int isHide;

    public QuesAskSecondedFragment() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_que_ask_seconed;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        findView(rootView);
        photoActivityReceiver = new PhotoActivityReceiver();
        // Listens for the photo-list broadcast. The receiver swaps the image list when this action
        // arrives.
        IntentFilter filter = new IntentFilter("com.galbedex.sm_sm");
        getActivity().registerReceiver(photoActivityReceiver, filter);

        // Five columns, matching the adapter limit of five images, so all picked images fit in one
        // row.
        imageRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        imageRv.setNestedScrollingEnabled(false);
        imageRv.addItemDecoration(new RecyclerViewItemDecoration(getActivity(), 2, 0, 20));
        mImageAdapter = new TakePhotoAdapter(this, getTakePhoto());
        mImageAdapter.setLimit(5);
        mImageAdapter.setImages(images);
        imageRv.setAdapter(mImageAdapter);
        imageRv.setHasFixedSize(true);

        moneySelectLayout.setOnClickListener(this);
        btnPrivacyTip.setOnClickListener(this);

        // The photo entry is hidden by default. setupData shows it only for type 12 or 13 when the
        // draft carries a photoUrl.
        rootView.findViewById(R.id.ques_ask_type_photo_tv).setVisibility(View.GONE);


        if (getActivity() instanceof QuesAskActivity) {
            askTypeJson = ((QuesAskActivity) getActivity()).getAskTypeJson();
        }
        // Falls back to type 0 when the host is not QuesAskActivity or it has no type yet. The
        // dialog is built with this type.
        int askType = askTypeJson == null ? 0 : askTypeJson.getSmAskQuestionTypeId();
        askMoneyDialog = new QuesAskMoneyDialog(getContext(), getLoginUser(), askType);
        // Each pick stores the amount and redraws the labels. For example, isvip 1 gives a yellow
        // "贵宾贴" tag and isvip 0 a blue "普通贴". hidden 1 enables the privacy radios; any other value
        // greys them out and forces isHide to 0.
        askMoneyDialog.setOnGoldItemSelectedListener(new QuesAskMoneyDialog.OnGoldItemSelectedListener() {
            @Override
            public void onSelected(AmountDescription amoundescription, int position) {
                //选中之后，决定下面的 askPayMoney等信息
                selectedAmout = amoundescription;
                askPayMoney.setText(amoundescription.getMoney() + "金币");
                if (amoundescription.getIsvip() == 1) {
                    askPayTip.setBackgroundResource(R.drawable.button_round2_yellow);
                    askPayTip.setText("贵宾贴");
                } else {
                    askPayTip.setBackgroundResource(R.drawable.button_round2_blue);
                    askPayTip.setText("普通贴");
                }
                if (amoundescription.getHidden() == 1) {
                    //允许隐私
                    setupPrivacyRadioGroup(true);
                } else {
                    setupPrivacyRadioGroup(false);
                    isHide = 0;
                }
            }
        });
        // init runs only after the selection listener is attached, so any selection it triggers
        // reaches the listener.
        askMoneyDialog.init();

        /**
         * 设置问题可见选择
         */
        askRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the first radio turns privacy on. Any other id, including -1 after
                // clearCheck(), gives isHide 0.
                if (checkedId == R.id.ask_radio_btn1) {
                    isHide = 1;
                } else {
                    isHide = 0;
                }
            }
        });
        // setupData also runs whenever the page becomes visible, through setUserVisibleHint.
        setupData();
    }

    private void initEvent() {
        // Copies the description into the draft on each text change. The cast assumes the host is
        // QuesAskActivity.
        RxTextView.afterTextChangeEvents(etDesc).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(@NonNull TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
                if (textViewAfterTextChangeEvent != null) {
                    String qDec = textViewAfterTextChangeEvent.view().getText().toString();
                    if (askQuesJson == null) {
                        askQuesJson = ((QuesAskActivity) getActivity()).getAskQuestionJson();
                    }
                    if (askQuesJson != null) {
                        askQuesJson.setQueDes(qDec);
                    }
                }
            }
        });
        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap does not start two submissions.
        RxView.clicks(askOkBtn).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object obj) throws Exception {
                        // A null selection means the dialog has no amount chosen. In that case the
                        // flow stops with a toast before any network call.
                        AmountDescription selectedItemData = askMoneyDialog.getSelectedItemData();
                        if (selectedItemData == null) {
                            Toast.makeText(getContext(), "提问金币数据有误", Toast.LENGTH_SHORT).show();
                        } else {
                            // The submit steps are wrapped in a Runnable so the zero-coin path can
                            // defer them until the server confirms the profile is filled.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    /**
                                     * 开始获取用户设置的数据
                                     */
                                    if (askQuesJson == null) {
                                        askQuesJson = ((QuesAskActivity) getActivity()).getAskQuestionJson();
                                    }
                                    String queDec = askQuesJson.getQueDes();
                                    // An empty description falls back to the hint's text between
                                    // its first two '#' marks. setupData builds the hint as
                                    // "#…#(非必填)…", so "#A#B".split("#") gives ["", "A", "B"] and
                                    // hints[1] is "A". The hint needs at least one '#' with text
                                    // after it, or the index is out of range.
                                    if (TextUtils.isEmpty(queDec)) {
                                        String hint = etDesc.getHint().toString();
                                        String[] hints = hint.split("#");
                                        queDec = hints[1];
                                        askQuesJson.setQueDes(queDec);
                                    }
                                    // Both the dialog position and the amount captured by the
                                    // selection listener must be set to continue.
                                    int position = askMoneyDialog.getSelectedItem();
                                    AmountDescription amoundescription = selectedAmout;
                                    if (position != -1 && amoundescription != null) {

                                        // Fetches the current user data. Only a non-null user
                                        // moves on to the balance check.
                                        UserDataManager.getInstance().checkUserRemainedData(QuesAskSecondedFragment.this, true, new UserDataManager.OnCheckUserDataCountResult() {
                                            @Override
                                            public void onRemained(UserSystem user) {
                                                if (user != null) {
                                                    mUser = user;
                                                    // Points are compared with the reward amount. For
                                                    // example, with 50 points and an amount of 100, the
                                                    // user is sent to the pay screen with the money
                                                    // value, and the button stays usable.
                                                    if (mUser.getUserPoints() < selectedAmout.getAmount()) {
                                                        Toast.makeText(getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                                                        //有数据且余额小于选中的提问金额
                                                        //进入充值界面
                                                        ActivityRouter.startPayActivity(QuesAskSecondedFragment.this, selectedAmout.getMoney(), selectedAmout.getMoney(), selectedAmout.getContent(), 0);
                                                        askOkBtn.setEnabled(true);
                                                    } else {
                                                        //符合提问条件，开始提问
                                                        askQuesJson.setPayPoint(selectedAmout.getAmount());
                                                        // Disabled before the upload starts. It is
                                                        // re-enabled by an upload error,
                                                        // MyCallback.onComplete or an insufficient balance.
                                                        askOkBtn.setEnabled(false);
                                                        starToSendQues();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        ToastUtils.show(getActivity(), "请先选择悬赏金额");
                                        askOkBtn.setEnabled(true);
                                    }
                                }
                            };
                            // A reward of 0 coins is allowed only for users whose profile the
                            // server reports as filled. Paid rewards skip that check.
                            if (selectedItemData.getMoney() == 0) {
                                //首先检查是否填写了用户个人信息，未填写不可进行提问
                                checkIsUserInfoFilled(runnable);
                            } else {
                                runnable.run();
                            }
                        }
                    }
                });
    }

    /**
     * Binds every view field. It must run before any listener or setupData touches them.
     */
    private void findView(View rootView) {
        etDesc = rootView.findViewById(R.id.et_desc);
        imageRv = rootView.findViewById(R.id.image_rv);
        askPayMoney = rootView.findViewById(R.id.ask_pay_money);
        askPayTip = rootView.findViewById(R.id.ask_pay_tip);
        btnPrivacyTip = rootView.findViewById(R.id.btn_privacy_tip);
        askRadioBtn1 = rootView.findViewById(R.id.ask_radio_btn1);
        askRadioBtn2 = rootView.findViewById(R.id.ask_radio_btn2);
        askRadioGroup = rootView.findViewById(R.id.ask_radio_group);
        askOkBtn = rootView.findViewById(R.id.ask_ok_btn);
        moneySelectLayout = rootView.findViewById(R.id.money_select_layout);
        privacySelectLayout = rootView.findViewById(R.id.privacy_select_layout);
        askTypeTv = rootView.findViewById(R.id.ques_ask_type_tv);
        userInfoTv = rootView.findViewById(R.id.tv_user);
    }

    /**
     * Refreshes the page from the activity's draft each time a pager makes it visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setupData();
        }
    }

    /**
     * Pulls the type and draft from the host activity, then fills the description, the user
     * summary, the type label, the photo entry and the hint. It does nothing when the fragment has
     * no activity yet, which can happen when setUserVisibleHint runs before attach.
     */
    private void setupData() {
        if (getActivity() != null) {
            if (getActivity() instanceof QuesAskActivity) {
                this.askTypeJson = ((QuesAskActivity) getActivity()).getAskTypeJson();
                askQuesJson = ((QuesAskActivity) getActivity()).getAskQuestionJson();
                if (askQuesJson != null && !TextUtils.isEmpty(askQuesJson.getQueDes())) {
                    etDesc.setText(askQuesJson.getQueDes());
                }

                if (askQuesJson != null) {
                    // Fills the summary template with name, sex, city and birth data. A sex value
                    // of "1" shows 男, and any other value shows 女.
                    userInfoTv.setText(String.format(getString(R.string.be_tested_user_item), askQuesJson.getAskUserName(), "1".equals(askQuesJson.getAskUserSex()) ? "男" : "女", askQuesJson.getCity(), askQuesJson.getAskUserRq()));
                } else {
                    userInfoTv.setText("");
                }

                if (askTypeJson != null) {
                    askTypeTv.setText(askTypeJson.getSmAskQuestionTypeName());
                    Integer type = askTypeJson.getSmAskQuestionTypeId();
                    // Integer comparison with 12 and 13 unboxes type. Those two types show the
                    // draft's photos only when photoUrl is non-empty.
                    if ((type == 12 || type == 13) && askQuesJson != null && !TextUtils.isEmpty(askQuesJson.getPhotoUrl())) {
                        getRootView().findViewById(R.id.ques_ask_type_photo_tv).setVisibility(View.VISIBLE);
                        getRootView().findViewById(R.id.ques_ask_type_photo_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(askQuesJson.getPhotoUrl())) {
                                    // photoUrl holds '#'-separated URLs. The viewer opens all of
                                    // them, starting at the first.
                                    String[] urls = askQuesJson.getPhotoUrl().split("#");
                                    GetPhotoUtil.openImagesShower(QuesAskSecondedFragment.this, urls, 0);
                                }
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(askTypeJson.getDescription())) {
                        // The '#' markers in this hint are what the submit fallback splits to get
                        // a default description.
                        etDesc.setHint("#请大师分析各方面命运#(非必填)\n" + askTypeJson.getDescription());
                    }
                } else {
                    // Shows the literal text "null" when no type is available.
                    askTypeTv.setText("null");
                }
            }
            initEvent();
        }
    }

    private void checkIsUserInfoFilled(Runnable runnable) {
        // With no logged-in user the runnable never runs, so submission stops here.
        UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
        if (userSystem == null) {
            Toast.makeText(getContext(), "当前登录用户信息异常，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpManager.getGetModeImpl().checkInfoIsFilled(userSystem.getUserId(), new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                // A normal server response means the profile is filled, so the deferred submit
                // steps run.
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a ReturnJsonCodeException counts as "profile incomplete". It opens the user
                // data screen with isPerfectInfo=1. Other errors are left to the base callback.
                if (e instanceof ReturnJsonCodeException) {
                    SmToast.showToast(getContext(), "请完善个人信息，方可发布0金币提问");
                    ActivityRouter.startActivity(getContext(), ActivityRouterConfig.ACTIVITY_USER_DATA + "?isPerfectInfo=1", 0);
                }
            }
        });
    }

    /**
     * @param canHidden 是否允许隐私
     */
    private void setupPrivacyRadioGroup(boolean canHidden) {
        //每次问题类型发生变化，都将默认选中同意看到问题类型
        isHide = 0;
        // isHide is cleared first. Allowing privacy checks the second radio, which keeps isHide at
        // 0 through the group listener, removes the blocking click listeners and restores dark
        // text. Disallowing clears the check, greys the text and makes every tap open a prompt.
        if (canHidden) {
            //允许隐藏
            askRadioGroup.check(R.id.ask_radio_btn2);
            //这里移除禁止选择时设置的点击监听
            askRadioGroup.setOnClickListener(null);
            askRadioBtn2.setOnClickListener(null);
            askRadioBtn1.setOnClickListener(null);
            //这里处理文字颜色
            askRadioBtn1.setTextColor(Color.parseColor("#212121"));
            askRadioBtn2.setTextColor(Color.parseColor("#212121"));
        } else {
            //取消选中,取消的时候还要恢复字体颜色
            askRadioGroup.clearCheck();
            askRadioBtn1.setTextColor(Color.parseColor("#898989"));
            askRadioBtn2.setTextColor(Color.parseColor("#898989"));
            //这里处理禁止点击去选择隐藏类型的问题
            View.OnClickListener listener = new View.OnClickListener() {
                // Tapping a RadioButton checks it before its click listener runs. clearCheck()
                // undoes that, so privacy cannot be selected on a normal post.
                @Override
                public void onClick(View view) {
                    //清除选中
                    askRadioGroup.clearCheck();
                    //提示用户重新选择悬赏金额
                    new SmDefaultDialog.Builder(getContext())
                            .setMessage("只有贵宾贴可以开启隐私功能，请选择带有[贵宾贴]标签的悬赏金额")
                            .showPositiveButton(false)
                            .setNegativeButton("这就去选择", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    // Reopens the amount dialog so the user can pick a VIP amount,
                                    // which re-enables the radios through the selection listener.
                                    askMoneyDialog.show();
                                }
                            })
                            .show();
                }
            };
            askRadioGroup.setOnClickListener(listener);
            askRadioBtn2.setOnClickListener(listener);
            askRadioBtn1.setOnClickListener(listener);
        }
    }


    /**
     * 客户端的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Handles only the privacy help button and the amount row, the two views given this
        // listener in initViewsAndEvents.
        int id = view.getId();
        if (id == R.id.btn_privacy_tip) {
            //显示隐私功能说明
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_tip, null, false);
            layout.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // privacyTipDialog is assigned just below, before the button inside the dialog
                    // can be tapped.
                    privacyTipDialog.dismiss();
                }
            });
            privacyTipDialog = new AlertDialog.Builder(getContext(), R.style.dialog)
                    .setView(layout)
                    .setCancelable(true)
                    .show();
        } else if (id == R.id.money_select_layout) {
            // Picking an amount in the dialog calls the selection listener, which updates the
            // labels and privacy state.
            askMoneyDialog.show();
        }
    }

    private void starToSendQues() {
        // With no local images the post is sent at once. Otherwise it is sent only after every
        // upload succeeds and imgNetUrls is set.
        if (images.size() == 0) {
            //没有内容图片
            commit();
        } else {
            FileUploadTaskManager manager = new FileUploadTaskManager(getContext());
            manager.setImageFile(images);
            manager.setOnTaskCompleteListener(new FileUploadTaskManager.OnTaskCompleteListener() {
                @Override
                public void onTaskComplete(String netUrls) {
                    imgNetUrls = netUrls;
                    commit();
                }

                @Override
                public void onError(Throwable t, int index) {
                    // Shows the failing index reported by the upload manager. It re-enables the
                    // button so the user can retry, and commit() is not called.
                    Toast.makeText(getContext(), String.format(Locale.CHINESE, "第%1d张图片上传失败", index), Toast.LENGTH_SHORT).show();
                    askOkBtn.setEnabled(true);
                }
            });
            manager.execute();
        }
    }

    private void commit() {
        //如果生辰为空
        if (TextUtils.isEmpty(askQuesJson.getAskUserRq())) {
            SmToast.showToast(getContext(), "档案读取有误，请重新选择档案");
            FragmentActivity activity = getActivity();
            if (activity instanceof QuesAskActivity) {
                QuesAskActivity askActivity = (QuesAskActivity) activity;
                askActivity.onFragmentChanged(0);
            }
        } else {
            // Draft photos come first. For example, photoUrl "p1#p2" with uploads "u1" gives
            // "p1#p2#u1". When nothing was uploaded, imgNetUrls is just photoUrl.
            if (!TextUtils.isEmpty(askQuesJson.getPhotoUrl())) {

                if (TextUtils.isEmpty(imgNetUrls)) {
                    imgNetUrls = askQuesJson.getPhotoUrl();
                } else {
                    imgNetUrls = askQuesJson.getPhotoUrl() + "#" + imgNetUrls;
                }
            }
            String smContentPhoto = "";
            // The first URL becomes the post cover. When there are no URLs, or the first is empty,
            // a default image path is used.
            if (imgNetUrls != null) {
                String[] imgs = imgNetUrls.split("#");
                smContentPhoto = imgs[0];
            }

            if (TextUtils.isEmpty(smContentPhoto)) {
                smContentPhoto = "default/questionDefault.jpg";
            }

            askQuesJson.setIsFree(2);

            Log.d("TAG", "test---->" + askQuesJson.getTestuserid());

            // Without a test user id the full profile fields (name, birth, sex, city) are sent.
            // With one, those fields are null and the id is sent as a string instead.
            if (askQuesJson.getTestuserid() == null) {
                // mUser is set in onRemained, which always runs before commit() in the submit
                // flow.
                HttpManager.getPostModelImpl().addQuesAsk(
                        askQuesJson.getQueDes(),
                        mUser.getUserId(),
                        askQuesJson.getAskUserName(),
                        askQuesJson.getAskUserRq(),
                        askQuesJson.getAskUserSex(),
                        askQuesJson.getCity(),
                        null,
                        smContentPhoto, //帖子默认图片
                        imgNetUrls,
                        askQuesJson.getPayPoint(),
                        askQuesJson.getTypeName(),
                        askTypeJson.getSmAskQuestionTypeId(),
                        askQuesJson.getJoinUsers(),
                        askQuesJson.getIsFree(),
                        isHide,
                        new MyCallback().setLoadingDialogMessage("正在提交，请稍等...").unShowDefaultMessage()
                );
            } else {
                HttpManager.getPostModelImpl().addQuesAsk(
                        askQuesJson.getQueDes(),
                        mUser.getUserId(),
                        null,
                        null,
                        null,
                        null,
                        String.valueOf(askQuesJson.getTestuserid()),
                        smContentPhoto, //帖子默认图片
                        imgNetUrls,
                        askQuesJson.getPayPoint(),
                        askQuesJson.getTypeName(),
                        askTypeJson.getSmAskQuestionTypeId(),
                        askQuesJson.getJoinUsers(),
                        askQuesJson.getIsFree(),
                        isHide,
                        new MyCallback().setLoadingDialogMessage("正在提交，请稍等...").unShowDefaultMessage()
                );
            }
        }
    }

    @Override
    public void onDestroy() {
        if (photoActivityReceiver != null) {
            // Uses the same activity the receiver was registered on in initViewsAndEvents.
            getActivity().unregisterReceiver(photoActivityReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onGetPhoto(List data) {
        // Appends the newly picked photos to the shared list the adapter already holds, so
        // notifying it is enough to redraw.
        images.addAll(data);
        mImageAdapter.notifyDataSetChanged();
    }

    private class PhotoActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle2 = intent.getBundleExtra("bundle2");
            if (bundle2 != null) {
                // Replaces the images field with the broadcast's "list" entry. The adapter is
                // given the new reference, and later uploads read it.
                images = bundle2.getStringArrayList("list");
                mImageAdapter.setImages(images);
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 问题相关接口回调
     */
    private class MyCallback extends ResultUICallback<ReturnJson> {
        MyCallback() {
            super(QuesAskSecondedFragment.this, true);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Re-enables the submit button once the request finishes.
            askOkBtn.setEnabled(true);
        }

        @Override
        public void onNext(ReturnJson returnJson) {
            super.onNext(returnJson);
            // A code of 1 means the post succeeded. The saved draft is removed, a user-value
            // broadcast is sent and the activity moves to page 2. Any other code is sent to
            // onError with the server content as the message.
            if (returnJson.getCode() == 1) {
                //数据库操作，删除此问题编辑内容
                try {
                    BaseDao baseDao = DbManager.createDao(SmAskQuestionJson.class);
                    baseDao.removeCounted(askQuesJson);
                    baseDao.close();
                    BaseConfig.sendUserValueChangeBroadcast(getContext());
                } catch (Exception e) {
                    // A database failure is only printed, so the navigation to page 2 still
                    // happens.
                    e.printStackTrace();
                }
                QuesAskActivity activity = (QuesAskActivity) getActivity();
                activity.onFragmentChanged(2);
            } else {
                onError(new ReturnJsonCodeException(returnJson.getContent()));
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Shows the error's message in a single-button dialog. This covers both network errors
            // and non-1 codes routed from onNext.
            new SmDefaultDialog.Builder(getContext())
                    .setTitle("提问发布失败")
                    .setMessage(e.getMessage())
                    .showPositiveButton(false)
                    .setNegativeButton("知道了", null)
                    .show();
        }
    }
}

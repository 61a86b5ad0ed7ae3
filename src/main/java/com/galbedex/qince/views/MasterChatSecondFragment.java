/*
 * Second step of a question form hosted by MasterChatActivity. It gathers name, sex, birthday,
 * birthplace, a description, a phone number and optional photos into the MasterQuestion object it
 * gets from that activity. The send button runs checkInput, which validates the fields and writes
 * them into the question. startToSend then uploads any images first, and commitText submits the
 * question and tells the activity to switch to fragment 2. A broadcast receiver, registered in
 * initViewsAndEvents and unregistered in onDestroy, either replaces the image list or submits
 * directly with an image URL from the intent.
 */
package com.galbedex.qince.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.datapicker.view.CityPickerDialogBuilder;
import com.jalvatra.datapicker.view.DataPickerDialog;
import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.task.FileUploadTaskManager;
import com.galbedex.base.views.base.BaseTakePhotoLazyFragment;
import com.galbedex.base.views.base.TakePhotoAdapter;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.rv.RecyclerViewItemDecoration;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.qince.R;
import com.galbedex.qince.api.ManagerRegistry;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * The host must be a MasterChatActivity, since every cast of getActivity() here assumes it. The
 * pickers, checkInput and commitText dereference masterQuestion without a null check, so they rely
 * on onFirstUserVisible having run first.
 */
public class MasterChatSecondFragment extends BaseTakePhotoLazyFragment implements View.OnClickListener {

    EditText masterChatNameEt;
    RadioGroup masterSexGroup;
    RadioButton maleBtn;
    RadioButton femaleBtn;
    RelativeLayout masterBirthdayLayout;
    TextView masterBirthdayTv;
    RelativeLayout masterAddressLayout;
    TextView masterAddressTv;
    RecyclerView imageRv;
    TextView masterImageTipsTv;
    EditText masterContentEt;
    EditText masterChatPhoneEt;
    Button masterOkBtn;
    EditText masterServiceEt;


    /**
     * Null until onFirstUserVisible or the first sex change fetches it from the activity. After
     * that it is written by the pickers, checkInput, commitText and the sex listener.
     */
    private MasterQuestion masterQuestion;

    TakePhotoAdapter mImageAdapter;
    /**
     * The adapter is handed this same list, so appends in onGetPhoto show up in the grid after
     * notifyDataSetChanged. The receiver can replace it with a new list and hand that list to the
     * adapter as well.
     */
    private List<String> images = new ArrayList<>();
    PhotoActivityReceiver photoActivityReceiver;
    /**
     * A new dialog is built on each commitText call and dismissed when that request finishes.
     */
    private SmProgressDialog loadingDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_chat_with_master_seconed;
    }

    private void initViews(View v) {
        masterChatNameEt = (EditText) v.findViewById(R.id.master_chat_name_et);
        masterSexGroup = (RadioGroup) v.findViewById(R.id.master_sex_group);
        maleBtn = (RadioButton) v.findViewById(R.id.master_sex_male);
        femaleBtn = (RadioButton) v.findViewById(R.id.master_sex_female);
        masterBirthdayLayout = (RelativeLayout) v.findViewById(R.id.master_birthday_layout);
        masterBirthdayLayout.setOnClickListener(this);

        masterBirthdayTv = (TextView) v.findViewById(R.id.master_birthday_tv);
        masterAddressLayout = (RelativeLayout) v.findViewById(R.id.master_address_layout);
        masterAddressLayout.setOnClickListener(this);
        masterAddressTv = (TextView) v.findViewById(R.id.master_address_tv);
        imageRv = (RecyclerView) v.findViewById(R.id.image_rv);
        masterImageTipsTv = (TextView) v.findViewById(R.id.master_image_tips_tv);
        masterContentEt = (EditText) v.findViewById(R.id.master_content_et);
        masterChatPhoneEt = (EditText) v.findViewById(R.id.master_chat_phone_et);
        masterOkBtn = (Button) v.findViewById(R.id.master_ok_btn);
        // Ignore repeated taps within two seconds of a tap that sent; a tap refused by
        // checkInput does not start that window
        RxView.clicks(masterOkBtn).filter(new Predicate<Object>() {
            @Override
            public boolean test(@NonNull Object o) throws Exception {
                // Validation also writes username, content and phone into masterQuestion, so it
                // runs on every tap before the throttle.
                return checkInput();
            }
        }).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                startToSend();
            }
        });
        masterServiceEt = (EditText) v.findViewById(R.id.master_chat_type_et);

    }

    @Override
    protected void initViewsAndEvents(View view) {
        initViews(view);
        photoActivityReceiver = new PhotoActivityReceiver();
        // Only broadcasts with this exact action reach PhotoActivityReceiver.
        IntentFilter intentFilter = new IntentFilter("com.galbedex.sm_sm");
        // From API 33, a receiver registered at runtime must pass an export flag.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(photoActivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(photoActivityReceiver, intentFilter);
        }
        // Thumbnails are laid out five per row.
        imageRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        imageRv.addItemDecoration(new RecyclerViewItemDecoration(getActivity(), 2, 0, 20));
        mImageAdapter = new TakePhotoAdapter(this, getTakePhoto());
        mImageAdapter.setImages(images);
        imageRv.setAdapter(mImageAdapter);
        imageRv.setHasFixedSize(true);
        masterSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group can change before onFirstUserVisible has stored masterQuestion, so the
                // listener fetches it itself. If the activity still has none, the change is not
                // recorded.
                if (masterQuestion == null) {
                    masterQuestion = ((MasterChatActivity) getActivity()).getMasterQuestion();
                }
                if (masterQuestion != null) {
                    if (checkedId == R.id.master_sex_male) {
                        // Male is stored as 1 and anything else as 0, which matches the
                        // getSex()==1 test in setDataInit.
                        masterQuestion.setSex(1);
                    } else {
                        masterQuestion.setSex(0);
                    }
                }
            }
        });
    }

    private void setDataInit() {
        UserSystem loginUser = this.getLoginUser();
        if (loginUser != null) {
            masterChatNameEt.setText(loginUser.getUserName());
            masterChatNameEt.clearFocus();
            // Any sex value other than 1, including an unset 0, selects the female button.
            boolean isMale = loginUser.getSex()==1;
            // Checking a button fires the group listener, which writes the matching sex into
            // masterQuestion. This overrides the 0 set just before in onFirstUserVisible.
            maleBtn.setChecked(isMale);
            femaleBtn.setChecked(!isMale);
            String birthday=loginUser.getBirthday();
            if (!TextUtils.isEmpty(birthday)){
                masterBirthdayTv.setText(birthday);
                // An empty profile birthday leaves masterQuestion unchanged, so checkInput will
                // later make the user pick one.
                masterQuestion.setBirthday(birthday);
            }
            String city=loginUser.getCity();
            if (!TextUtils.isEmpty(city)){
                masterAddressTv.setText(city);
                masterQuestion.setIncunabulum(city);
            }

            String telephone=loginUser.getTelephone();
            if (!TextUtils.isEmpty(telephone)){
                masterChatPhoneEt.setText(telephone);
            }
        }

    }

    @Override
    protected void onFirstUserVisible() {
        masterQuestion = ((MasterChatActivity) getActivity()).getMasterQuestion();
        // Default sex is 0. It stays 0 when there is no login user, because then no button is
        // checked and the listener never fires.
        masterQuestion.setSex(0);
        setDataInit();
        masterServiceEt.setText(masterQuestion.getTypename());
    }

    @Override
    protected void onUserVisible() {
        // Refreshes the service type on each return to this page, since the question's type name
        // may have changed while the page was hidden.
        masterServiceEt.setText(masterQuestion.getTypename());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.master_birthday_layout) {
            new DateTimePickerDialog.Builder(getContext())
                    .setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                        @Override
                        public void onTime(int[] data, String strTime, boolean fromUser) {
                            // The picker's formatted string is both shown and stored unchanged as
                            // the birthday.
                            masterBirthdayTv.setText(strTime);
                            masterQuestion.setBirthday(strTime);
                        }
                    }).create().show();
        } else if (id == R.id.master_address_layout) {
            new CityPickerDialogBuilder(getContext())
                    .setOnCitySelectListener(new DataPickerDialog.OnDataSelectListener() {
                        @Override
                        public void onSelected(String selectTxt, int... temp) {
                            // An empty selection keeps the previous birthplace in both the label
                            // and the question.
                            if (!TextUtils.isEmpty(selectTxt)) {
                                masterAddressTv.setText(selectTxt);
                                masterQuestion.setIncunabulum(selectTxt);
                            }

                        }
                    }).create().show();
        }
    }

    private void startToSend() {

        // With images, commitText runs only from the upload completion callback, with the path
        // that callback reports. Without images, it is called at once with an empty string.
        if (!images.isEmpty()) {
            FileUploadTaskManager manager = new FileUploadTaskManager(getActivity());
            manager.setImageFile(images);
            manager.setOnTaskCompleteListener(new FileUploadTaskManager.OnTaskCompleteListener() {
                @Override
                public void onTaskComplete(String path) {
                    commitText(path);
                }

                @Override
                public void onError(Throwable error, int index) {
                    // A failed upload only shows a toast with the reported index. Nothing is
                    // committed from this callback, so the user has to tap send again.
                    Toast.makeText(getContext(), String.format(Locale.CHINESE, "第%1d张图片上传失败", index), Toast.LENGTH_SHORT).show();
                }
            });
            manager.execute();
        } else {
            commitText("");
        }
    }

    private void commitText(String photos) {
        masterQuestion.setPhotos(photos);
        loadingDialog = new SmProgressDialog.Builder(getContext()).setMessage("正在提交您提供的资料...").show();
        // Status is reset to 0 on every submission, including ones started by the receiver.
        masterQuestion.setStatus(0);
        ManagerRegistry.getQinceManager().submitMasterQuestion(masterQuestion, new OkHttpUICallBack<ReturnJson>(this) {
            @Override
            public void _onResponse(Call call, ReturnJson response) throws IOException {
                // The server's content string is kept as the order id on the question before the
                // activity is told to switch to fragment 2.
                masterQuestion.setOrderid(response.getContent());
                ((MasterChatActivity) getActivity()).onFragmentChanged(2);
            }

            @Override
            public void _onFinished() {
                super._onFinished();
                // Closes the dialog opened in commitText for this request.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure. Each failure shows a toast
     * and either focuses that field or opens its picker. Values that pass are written into
     * masterQuestion along the way, and the method returns true only when all checks pass.
     * Example: phone "12345" is all digits but shorter than 6, so it fails; "123456" passes. An
     * empty phone also fails, because its length is 0.
     */
    private boolean checkInput() {
        boolean result = false;
        String masterName = StringUtil.emojiFilter(masterChatNameEt.getText().toString().trim());
        if (TextUtils.isEmpty(masterName)) {
            Toast.makeText(getContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
            masterChatNameEt.requestFocus();
        } else if ("用户".equals(masterName)) {
            Toast.makeText(getContext(), "昵称请不要包含[用户]字样", Toast.LENGTH_SHORT).show();
        } else {
            masterQuestion.setUsername(masterName);
            String birthday = masterQuestion.getBirthday();
            // Placeholder label texts are treated the same as an empty value.
            if (TextUtils.isEmpty(birthday) || "生日".equals(birthday)) {
                Toast.makeText(getContext(), "请选择出生日期", Toast.LENGTH_SHORT).show();
                // callOnClick runs onClick for this layout, which opens the date picker straight
                // away.
                masterBirthdayLayout.callOnClick();
            } else {
                String tv = masterQuestion.getIncunabulum();
                if (TextUtils.isEmpty(tv) || "出生地".equals(tv)) {
                    Toast.makeText(getContext(), "请选择出生地", Toast.LENGTH_SHORT).show();
                    masterAddressLayout.callOnClick();
                } else {
                    String content = StringUtil.emojiFilter(masterContentEt.getText().toString().trim());
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getContext(), "请详细描述您的问题", Toast.LENGTH_SHORT).show();
                        masterContentEt.requestFocus();
                    } else {
                        masterQuestion.setContent(content);
                        String phone = masterChatPhoneEt.getText().toString().trim();
                        // isDigitsOnly rejects any sign, space or dash, so only plain digit
                        // strings of 6 or more characters pass.
                        if (TextUtils.isDigitsOnly(phone) && phone.length() >= 6) {
                            masterQuestion.setPhonenum(phone);
                            result = true;
                        } else {
                            Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                            masterChatPhoneEt.requestFocus();
                        }
                    }

                }
            }

        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initViewsAndEvents. Without it, the receiver would keep a
        // reference to this fragment after it is destroyed.
        getActivity().unregisterReceiver(photoActivityReceiver);
        super.onDestroy();
    }

    @Override
    protected void onGetPhoto(List list) {
        // Appends to whatever list is current, including one installed by the receiver.
        images.addAll(list);
        mImageAdapter.notifyDataSetChanged();
    }


    /**
     * Handles two kinds of broadcast on the same action. One with "bundle2" replaces the picked
     * images. Otherwise, one with "commit_reply" submits straight away with "imgUrl" as the
     * photos, skipping checkInput and the upload step.
     */
    private class PhotoActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("bundle2");
            if (bundle != null) {
                // Reassigning the field, not copying into it, makes startToSend and onGetPhoto use
                // the new list from here on.
                images = bundle.getStringArrayList("list");
                mImageAdapter.setImages(images);
                mImageAdapter.notifyDataSetChanged();
            } else {
                if (intent.hasExtra("commit_reply")) {
                    String path = intent.getStringExtra("imgUrl");
                    // Submits whatever masterQuestion currently holds. Its fields are only as
                    // complete as earlier checkInput runs and picker choices have left them.
                    commitText(path);
                }

            }
        }
    }
}

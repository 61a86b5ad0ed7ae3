/*
 * Lets the user choose, or type in, the person a question is about before the asking flow moves
 * on. On creation it first shows the test users stored locally and then fetches the server list. A
 * background task replaces the local rows with the server's rows and reports back, which may cause
 * the database to be read again. With no stored users it shows one entry form; otherwise it shows
 * a selectable list and an add link that opens a second form below it. The bottom button either
 * advances, copying the chosen person into the question data held by the hosting activity, or
 * saves the second form to the server.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.jalvatra.datapicker.view.CityPickerDialogBuilder;
import com.jalvatra.datapicker.view.DataPickerDialog;
import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ToastUtils;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.adapter.BeTestedUserAdapter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * 被测对象选择列表
 */
public class QuesAskFirstFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The bottom button has two roles: it reads "下一步" to advance, and "保存" while an add form is
     * open in llContainer2.
     */
    Button btnFirst;
    /**
     * llContainer1 holds either the list or the initial form. A non-empty llContainer2 means an
     * add form is open, and nextStepOrSave uses that to pick the save path.
     */
    LinearLayout llContainer1;
    TextView tvAddTestUser;
    LinearLayout warmPromptLayout;
    LinearLayout llContainer2;
    ScrollView svParent;
    PtrFrameLayout srlTestUser;

    /**
     * 性别 1 男 2 女
     */
    private int gender = 1;
    /**
     * Both are replaced on each createListView call. listAdapter is set to null when the local
     * store is empty, which marks form mode for nextStepOrSave and the sync result check.
     */
    private RecyclerView lvBeTestedUser;
    private BeTestedUserAdapter listAdapter;
    private UserSystem loginUser;
    /**
     * 由QuesAskActivity持有的提问数据
     */
    private SmAskQuestionJson smAskQuestionJson;
    /**
     * These form views are rebound by every createFormView call, so they always point at the most
     * recently inflated form. birthDate and birthPlace hold the picked values that validForm
     * reads.
     */
    private EditText etName;
    private TextView tvBirthDate;
    private String birthDate;
    private TextView tvBirthPlace;
    private String birthPlace;
    /**
     * Shown only while an add form is being saved, and dismissed when the server responds.
     */
    private SmProgressDialog customProgressDialog;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_que_ask_first;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        btnFirst = (Button) view.findViewById(R.id.btn_first);
        llContainer1 = (LinearLayout) view.findViewById(R.id.ll_container1);
        tvAddTestUser = (TextView) view.findViewById(R.id.tv_add_test_user);
        warmPromptLayout = (LinearLayout) view.findViewById(R.id.layout_warm_prompt);
        llContainer2 = (LinearLayout) view.findViewById(R.id.ll_container2);
        svParent = (ScrollView) view.findViewById(R.id.sv_parent);
        srlTestUser = (PtrFrameLayout) view.findViewById(R.id.srl_test_user);
        // Pull-to-refresh calls startLoadData(true), so a manual refresh always rebuilds the view
        // from the synced database.
        initRefreshLayout(srlTestUser);
        btnFirst.setOnClickListener(this);
        // If no user is logged in yet, getDataFromDB skips the local read but still starts the
        // server sync, which tries getLoginUser again.
        loginUser = UserDataManager.getInstance().getUserSystem();
        getDataFromDB(true);
    }

    /**
     * 初始化下拉刷新View
     */
    private void initRefreshLayout(PtrFrameLayout layout1) {
        CommentUISetUtil.initPtrFrameLayout(layout1, new Runnable() {
            @Override
            public void run() {
                startLoadData(true);
            }
        });
    }

    /**
     * 开始加载数据
     */
    private void startLoadData(final boolean updateUI) {
        // Without a login user nothing is requested, and the refresh indicator is left as it is.
        if (loginUser == null) {
            loginUser = getLoginUser();
        }
        if (loginUser != null) {

            // A null list from the server is ignored. Any other list, even an empty one, goes to
            // the sync task, which rewrites the local store before the listener decides whether to
            // redraw.
            HttpManager.getGetModeImpl().getTestUserList(loginUser.getUserId(), 1, new ResultUICallback<List<TestUser>>(QuesAskFirstFragment.this) {
                @Override
                public void onNext(List<TestUser> testUsers) {
                    super.onNext(testUsers);
                    if (testUsers != null) {
                        ServerTestUserDataProcessingTask2 serverTestUserDataProcessingTask = new ServerTestUserDataProcessingTask2(QuesAskFirstFragment.this, testUsers);
                        serverTestUserDataProcessingTask.setLoadDataCompleteListener(new ServerTestUserDataProcessingTask2.OnLoadDataCompleteListener() {
                            @Override
                            public void onResult(List<TestUser> data) {
                                // The initial sync runs with updateUI false, so its result re-reads
                                // the database only when no list is showing yet and the server
                                // returned entries. A pull-to-refresh always reloads the view from
                                // the synced data.
                                if (data != null && (updateUI || (!data.isEmpty() && (listAdapter == null || listAdapter.getData().size() == 0)))) {
                                    getDataFromDB(false);
                                }
                            }
                        });
                        // The task's doSomethingBackground does the database work, and its onNext
                        // then calls the listener set above.
                        serverTestUserDataProcessingTask.execute();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Ends the pull-to-refresh animation whether or not data arrived; the null
                    // check covers a view that is not bound.
                    if (srlTestUser != null) {
                        srlTestUser.refreshComplete();
                    }
                }
            }.unShowDefaultMessage());
        }
    }

    /**
     * 从本地数据库读取被测对象，refresh为true时再从服务器同步
     */
    private void getDataFromDB(boolean refresh) {
        if (loginUser != null) {
            List<TestUser> mDataList = HttpManager.getTestUserManager().getTestUserList4LocalDB(loginUser.getUserId());
            // Empty store: clears the list, closes any open add form and resets the prompt and
            // button, then shows one form with its cancel control hidden. Pull-to-refresh is
            // turned off in this state.
            if (mDataList == null || mDataList.isEmpty()) {
                llContainer1.removeAllViews();
                if (llContainer2.getChildCount() > 0) {
                    llContainer2.removeAllViews();
                    warmPromptLayout.setVisibility(View.VISIBLE);
                    btnFirst.setText("下一步");
                }
                // A null adapter tells nextStepOrSave to read the form instead of a list
                // selection.
                listAdapter = null;
                tvAddTestUser.setVisibility(View.GONE);
                llContainer1.addView(createFormView(View.GONE));
                srlTestUser.setEnabled(false);
            } else {
                setupTestList(mDataList);
            }
        }
        // The local data is drawn first and the server sync follows, so cached entries appear
        // without waiting for the network.
        if (refresh) {
            startLoadData(false);
        }
    }


    private void setupTestList(List<TestUser> mDataList) {
        // Also reached from the refresh path, so the refresh indicator is stopped here.
        srlTestUser.refreshComplete();
        // The last entry whose isdefault equals 1 is preselected, and 0 is used when none is
        // marked. For example, isdefault values [0, 1, 1] give position 2.
        int selectedPosition = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            TestUser testUser = mDataList.get(i);
            if (testUser.getIsdefault() != null && 1 == testUser.getIsdefault()) {
                selectedPosition = i;
            }
        }
        // Any earlier list or form is discarded, so only one list view ever sits in llContainer1.
        llContainer1.removeAllViews();
        llContainer1.addView(createListView(mDataList, selectedPosition));
        tvAddTestUser.setVisibility(View.VISIBLE);
        tvAddTestUser.setOnClickListener(this);
    }

    /**
     * 生成一个RecyclerView
     */
    private View createListView(List<TestUser> mDataList, int selectedPosition) {
        // Full width and wrap content, with nested scrolling off, so the list grows inside
        // svParent and scrolls with the page instead of on its own.
        lvBeTestedUser = new RecyclerView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lvBeTestedUser.setLayoutParams(layoutParams);
        lvBeTestedUser.setLayoutManager(new LinearLayoutManager(getContext()));
        lvBeTestedUser.setHasFixedSize(true);
        lvBeTestedUser.setNestedScrollingEnabled(false);

        listAdapter = new BeTestedUserAdapter(getContext(),getLoginUser());
        listAdapter.addDataList(mDataList);
        listAdapter.setSelectedPosition(selectedPosition);
        // The listener acts only once the adapter has become empty. It then switches back to the
        // single form and resets the add state. listAdapter keeps the empty adapter, which
        // nextStepOrSave treats like null through its size check.
        listAdapter.setSelectionListener(new BeTestedUserAdapter.OnNowSelectedListener() {
            @Override
            public void onNowSelected(int position) {
                if (listAdapter.getData().size() == 0) {
                    llContainer1.removeAllViews();
                    llContainer1.addView(createFormView(View.GONE));
                    if (llContainer2 != null) {
                        llContainer2.removeAllViews();
                    }
                    warmPromptLayout.setVisibility(View.VISIBLE);
                    btnFirst.setText("下一步");
                    tvAddTestUser.setVisibility(View.GONE);
                }
            }
        });

        lvBeTestedUser.setAdapter(listAdapter);
        return lvBeTestedUser;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The button, the add link and every form's date, place and cancel
        // controls all share this listener.
        int i = v.getId();
        if (i == R.id.tv_birthdate) {
            new DateTimePickerDialog.Builder(getContext()).cancelFromOutside(true).setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                @Override
                public void onTime(int[] timeString, String timeInter, boolean is24Hour) {
                    // The picker's formatted string is stored as the birth time and shown as is.
                    birthDate = timeInter;
                    tvBirthDate.setText(birthDate);
                }
            }).create().show();
        } else if (i == R.id.tv_birthplace) {
            new CityPickerDialogBuilder(getContext()).setOnCitySelectListener(new DataPickerDialog.OnDataSelectListener() {
                @Override
                public void onSelected(String string, int... timeString) {
                    // An empty selection is ignored, so the previously chosen place is kept.
                    if (!TextUtils.isEmpty(string)) {
                        birthPlace = string;
                        tvBirthPlace.setText(string);
                    }
                }
            }).create().show();
        } else if (i == R.id.btn_first) {
            // Reads the login user again before acting; if there is still none, a toast is shown
            // and nothing else happens.
            if (loginUser == null) {
                loginUser = UserDataManager.getInstance().getUserSystem();
                if (loginUser == null) {
                    Toast.makeText(getContext(), "登陆后即可提问", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            nextStepOrSave();
        } else if (i == R.id.tv_add_test_user) {
            // New entries are allowed only while fewer than 10 are listed. A second tap while a
            // form is already open does nothing.
            if (listAdapter.getData().size() < 10) {
                //判断llContainer2中是否已经有添加测试用户的表单布局
                if (llContainer2.getChildCount() == 0) {
                    warmPromptLayout.setVisibility(View.GONE);
                    llContainer2.addView(createFormView(View.VISIBLE));
                    // The scroll is posted so it runs after the new form has been laid out;
                    // otherwise the scroll target would not yet include the form.
                    svParent.post(new Runnable() {

                        @Override
                        public void run() {
                            svParent.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    btnFirst.setText("保存");
                }
            } else {
                ToastUtils.show(getActivity(), "被测对象数目过多,请先左滑列表项删除某个用户");
            }

        } else if (i == R.id.tv_cancel_add) {
            // Closing the form puts the page back into next-step mode and scrolls to the top.
            llContainer2.removeAllViews();
            warmPromptLayout.setVisibility(View.VISIBLE);
            svParent.post(new Runnable() {

                @Override
                public void run() {
                    svParent.fullScroll(View.FOCUS_UP);
                }
            });
            btnFirst.setText("下一步");
        }
    }

    private void nextStepOrSave() {
        // There are three paths: the initial form with no list, a list selection, or saving an
        // open add form.
        if (llContainer2.getChildCount() == 0) {
            if (listAdapter == null || listAdapter.getData().size() == 0) {
                // The form is uploaded without waiting, and the flow advances at once with the
                // locally built user, which has no server id yet.
                TestUser testUser = validForm();
                if (testUser != null) {
                    uploadRecordAndSave2DB(testUser);
                    nextStep(testUser);
                }
            } else {
                // A negative selection means nothing is chosen, and the user is asked to pick one.
                int selected = listAdapter.getSelectedPosition();
                if (selected >= 0) {
                    if (listAdapter.getData().size() <= 0) {
                        Toast.makeText(getContext(), "请添加被测试对象信息", Toast.LENGTH_SHORT).show();
                    } else {
                        nextStep(listAdapter.getData().get(selected));
                    }
                } else {
                    ToastUtils.show(getActivity(), "请选择被测对象");
                }
            }
        } else {
            // The add form is validated, then the page waits for the server before updating the
            // list.
            final TestUser testUser = validForm();
            if (testUser != null) {
                customProgressDialog = new SmProgressDialog.Builder(getContext()).setMessage("正在保存，请稍等...").show();
                //上传服务器
                HttpManager.getTestUserManager().addTestUser(getContext(), testUser.getAppuserid(), testUser.getRealname(),
                        testUser.getSex(), testUser.getBirthtime(), testUser.getBirthaddress(), 1, new OkHttpUICallBack<String>(QuesAskFirstFragment.this) {
                            @Override
                            public void _onResponse(Call call, String s) throws IOException {
                                if (customProgressDialog != null) {
                                    customProgressDialog.dismiss();
                                }
                                if (!TextUtils.isEmpty(s)) {
                                    // "out_of" is the server's refusal when too many users exist.
                                    // The form stays open so the user can delete an entry first.
                                    if ("out_of".equals(s)) {
                                        ToastUtils.show(getActivity(), "被测对象数目过多,请先长按列表项删除某个用户");
                                        return;
                                    }
                                    // The parsed server copy, which carries its server-side
                                    // fields, is stored locally, appended to the list and selected
                                    // as the new last index, and the form is closed. An empty
                                    // response only dismisses the dialog.
                                    TestUser serviceTestUser = GsonSingleton.getInstance().fromJson(s, TestUser.class);
                                    if (serviceTestUser != null) {
                                        HttpManager.getTestUserManager().insertTestUser2LocalDB(serviceTestUser);
                                        if (listAdapter != null) {
                                            listAdapter.addData(serviceTestUser);
                                            listAdapter.setSelectedPosition(listAdapter.getData().size() - 1);
                                            listAdapter.notifyDataSetChanged();
                                            lvBeTestedUser.requestLayout();
                                            llContainer2.removeAllViews();
                                            warmPromptLayout.setVisibility(View.VISIBLE);
                                            btnFirst.setText("下一步");
                                        }
                                    } else {
                                        ToastUtils.show(getActivity(), "被测对象添加失败,请重试!");
                                    }
                                }

                            }
                        });
            }
        }
    }

    private void nextStep(TestUser testUser) {
        // Logs an analytics event, then writes the chosen person into the activity's shared
        // question object before switching to the next page.
        MobclickAgent.onEvent(getContext(), "ask_seconed_from_first");
        smAskQuestionJson = ((QuesAskActivity) getActivity()).getAskQuestionJson();
        smAskQuestionJson.setAskUserName(testUser.getRealname());
        smAskQuestionJson.setAskUserSex(testUser.getSex());
        smAskQuestionJson.setAskUserRq(testUser.getBirthtime());
        smAskQuestionJson.setCity(testUser.getBirthaddress());
        // The id is copied only when present, so a user built from the form leaves the question's
        // existing testuserid unchanged.
        if (testUser.getTestuserid() != null) {
            smAskQuestionJson.setTestuserid(testUser.getTestuserid());
        }
        ((QuesAskActivity) getActivity()).onFragmentChanged(1);
    }

    /**
     * 校验表单信息
     */
    private TestUser validForm() {
        // An empty name falls back to the text after the first '#' in the hint. For example, a
        // hint "Name#Li" yields "Li", while a hint without '#' leaves the name empty and it fails
        // the next check.
        String uName = etName.getText().toString();
        if (TextUtils.isEmpty(uName)) {
            String[] splitName = etName.getHint().toString().split("#");
            if (splitName.length > 1) {
                uName = splitName[1];
            }
        }
        // Checks run in the order name, date, place. The first failure shows a toast, triggers
        // that field's click (which opens its picker for date and place) and returns null. The
        // name must pass the nickname check with bounds 2 and 10.
        if (!StringUtil.nickNameRegExMatches(uName, 2, 10)) {
            etName.setText("");
            ToastUtils.show(getActivity(), "姓名填写有误,请重新输入!");
            etName.performClick();
            return null;
        }
        if (TextUtils.isEmpty(birthDate)) {
            tvBirthDate.performClick();
            ToastUtils.show(getActivity(), "请选择出生时间!");
            return null;
        }
        if (TextUtils.isEmpty(birthPlace)) {
            tvBirthPlace.performClick();
            ToastUtils.show(getActivity(), "请选择出生地点!");
            return null;
        }

        // Sex is stored as "1" or "2" from gender. No testuserid is set; the server assigns one.
        TestUser testUser = new TestUser();
        testUser.setAppuserid(loginUser.getUserId());
        testUser.setRealname(uName);
        testUser.setSex(String.valueOf(gender));
        testUser.setBirthtime(birthDate);
        testUser.setBirthaddress(birthPlace);

        return testUser;
    }

    /**
     * Fire-and-forget: the callback gets no fragment, any parse error is printed and swallowed,
     * and only a parsed result is written to the local store.
     */
    private void uploadRecordAndSave2DB(TestUser testUser) {
        //上传服务器
        HttpManager.getTestUserManager().addTestUser(getContext(), testUser.getAppuserid(), testUser.getRealname(),
                testUser.getSex(), testUser.getBirthtime(), testUser.getBirthaddress(), 1, new OkHttpUICallBack<String>() {
                    @Override
                    public void _onResponse(Call call, String s) throws IOException {
                        try {
                            TestUser serviceTestUser = GsonSingleton.getInstance().fromJson(s, TestUser.class);
                            if (serviceTestUser != null) {
                                HttpManager.getTestUserManager().insertTestUser2LocalDB(serviceTestUser);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 生成一个表单布局View 并初始化表单中的控件
     */
    private View createFormView(int visibility) {
        // Inflated with no parent; the caller adds the view to a container. Each call also rebinds
        // the form fields and picker listeners to this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_be_tested_person_profile_form, null);
        etName = (EditText) view.findViewById(R.id.et_name);
        RadioGroup rgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
        // gender starts at 1 and follows the radio buttons as they change.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (R.id.rb_gender_male == checkedId) {
                    gender = 1;
                } else if (R.id.rb_gender_female == checkedId) {
                    gender = 2;
                }
            }
        });
        tvBirthDate = (TextView) view.findViewById(R.id.tv_birthdate);
        tvBirthDate.setOnClickListener(this);
        tvBirthPlace = (TextView) view.findViewById(R.id.tv_birthplace);
        tvBirthPlace.setOnClickListener(this);
        //处理取消按钮的OnClickListener
        if (visibility == View.VISIBLE) {
            view.findViewById(R.id.tv_cancel_add).setOnClickListener(this);
        }
        view.findViewById(R.id.tv_cancel_add).setVisibility(visibility);

        // The add form starts blank and clears the shared birthDate and birthPlace. The initial
        // form is prefilled from the activity's question data, so coming back to this page
        // restores the earlier entry.
        if (visibility == View.VISIBLE) {
            //清除初始值
            etName.setText("");
            birthDate = "";
            tvBirthDate.setText(birthDate);
            birthPlace = "";
            tvBirthPlace.setText(birthPlace);
        } else {
            smAskQuestionJson = ((QuesAskActivity) getActivity()).getAskQuestionJson();
            if (smAskQuestionJson != null) {
                etName.setText(smAskQuestionJson.getAskUserName());
                // "男" or "1" selects male. Any other value, including null, selects female.
                if ("男".equals(smAskQuestionJson.getAskUserSex()) || "1".equals(smAskQuestionJson.getAskUserSex())) {
                    gender = 1;
                    ((RadioButton) view.findViewById(R.id.rb_gender_male)).setChecked(true);
                    ((RadioButton) view.findViewById(R.id.rb_gender_female)).setChecked(false);
                } else {
                    ((RadioButton) view.findViewById(R.id.rb_gender_female)).setChecked(true);
                    ((RadioButton) view.findViewById(R.id.rb_gender_male)).setChecked(false);
                    gender = 2;
                }
                birthDate = smAskQuestionJson.getAskUserRq();
                tvBirthDate.setText(birthDate);
                birthPlace = smAskQuestionJson.getCity();
                tvBirthPlace.setText(birthPlace);
            }
        }
        return view;
    }

    /**
     * Makes the local test-user store match a server list and then reports the list to a listener.
     */
    public static class ServerTestUserDataProcessingTask2 extends RxAsyncHandler<List<TestUser>> {

        private List<TestUser> mData;

        private OnLoadDataCompleteListener loadDataCompleteListener;
        private BaseActivity activity;
        private BaseFragment fragment;

        public ServerTestUserDataProcessingTask2(BaseFragment fragment, List<TestUser> mData) {
            super(fragment);
            this.mData = mData;
            this.fragment = fragment;
        }

        /**
         * Finds the login user through the fragment and returns null if neither host is set; the
         * listener's null check then ignores the result.
         */
        @Override
        public List<TestUser> doSomethingBackground() {
            UserSystem loginUser;
            if (fragment != null) {
                loginUser = fragment.getLoginUser();
            } else if (activity != null) {
                loginUser = activity.getLoginUser();
            } else {
                return null;
            }
            // Every local test user for this user id is deleted by testuserid before the server
            // entries are inserted, so the store ends up holding exactly the server's rows.
            List<TestUser> delTestUserList = HttpManager.getTestUserManager().getTestUserList4LocalDB(loginUser.getUserId());
            if (delTestUserList != null) {
                for (TestUser testUser : delTestUserList) {
                    HttpManager.getTestUserManager().delTestUser4LocalDBByTID(testUser.getTestuserid());
                    Logger.t("test").d("本地被测对象删除成功");
                }
            }

            if (mData != null) {
                for (TestUser serviceTestUser : mData) {
                    boolean b = HttpManager.getTestUserManager().addTestUser2LocalDB(serviceTestUser);
                    if (b) {
                        Logger.t("test").d("添加档案到本地成功");
                    }
                }
            }
            // The same list that was passed in is returned, so the listener receives the server
            // data and not a fresh read.
            return mData;
        }

        @Override
        public void onNext(List<TestUser> serviceTestUsers) {
            // Called with the background result and passes it unchanged to the listener, if one is
            // set.
            Logger.t("test").d("test对象已保存本地（可能网络数据为空）");
            if (loadDataCompleteListener != null) {
                loadDataCompleteListener.onResult(serviceTestUsers);
            }
        }

        public void setLoadDataCompleteListener(OnLoadDataCompleteListener listener) {
            this.loadDataCompleteListener = listener;
        }


        /**
         * Receives the synced list, which is null when no host could provide a login user.
         */
        public interface OnLoadDataCompleteListener {
            void onResult(List<TestUser> testUsers);
        }
    }
}

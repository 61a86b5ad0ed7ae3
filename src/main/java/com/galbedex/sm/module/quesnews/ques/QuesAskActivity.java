/*
 * Runs a three-step question-asking flow. It takes the question and its type from the launching
 * intent's bundle, or starts a new question when none is passed. The steps are three fragments in
 * a pager that cannot be swiped, and they read the shared state through getAskQuestionJson and
 * getAskTypeJson. onFragmentChanged is where the step changes: it moves the pager, stretches the
 * progress line and swaps the three step icons. Pressing back on the first step can save the
 * question as a draft with kind -1, send a change broadcast and ask before closing.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.util.Formater;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.NoScrollViewPager;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.askquestion.AskQuestionJsonDao;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.text.ParseException;

public class QuesAskActivity extends BaseActivity {
    ImageView masterLine;
    ImageView masterPoint1;
    ImageView masterPoint2;
    ImageView masterPoint3;
    NoScrollViewPager viewpager;

    /**
     * After initViewsAndEvents this is never null, because a new instance is created when the
     * bundle carries none.
     */
    private SmAskQuestionJson askQuestionJson;
    private SmAskQuestionType askTypeJson;
    /**
     * This is true only when no question came in the bundle. A passed-in question opens directly
     * on step 1.
     */
    private boolean isNewBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ques_ask;
    }

    @Override
    protected void initViewsAndEvents() {
        setAnalyze(false);
        masterLine = (ImageView) findViewById(R.id.master_line);
        masterPoint1 = (ImageView) findViewById(R.id.master_point1);
        masterPoint2 = (ImageView) findViewById(R.id.master_point2);
        masterPoint3 = (ImageView) findViewById(R.id.master_point3);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);

        Bundle bundle = getIntent().getBundleExtra("sm_bundle");
        if (bundle != null) {
            askQuestionJson = (SmAskQuestionJson) bundle.getSerializable("SmAskQuestionJson");
            if (askQuestionJson != null) {
                // For a passed-in question, the type is rebuilt from the JSON that onBackPressed
                // stores in SmAskTypeDescription. The "ask_type" extra is then never read.
                askTypeJson = GsonSingleton.getInstance().fromJson(askQuestionJson.getSmAskTypeDescription(), SmAskQuestionType.class);
            }else {
                askTypeJson = (SmAskQuestionType) bundle.getSerializable("ask_type");

            }
        }
        if (askQuestionJson == null) {
            isNewBean = true;
            askQuestionJson = new SmAskQuestionJson();
        }
        // The work is posted so it runs after layout, when getWidth returns the measured size
        // rather than 0. The line is set to end at the centre of the first point.
        masterPoint1.post(new Runnable() {
            @Override
            public void run() {
                if (masterLine != null) {
                    ViewGroup.LayoutParams lp = masterLine.getLayoutParams();
                    lp.width = masterPoint1.getWidth() / 2;
                    masterLine.setLayoutParams(lp);
                }
            }
        });
        setToolBarTitle("我要提问");
        setToolBarRight("温馨提示", 11, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SmDefaultDialog.Builder(QuesAskActivity.this)
                        .setMessage(getString(R.string.offer_reward_warm_prompt))
                        .showPositiveButton(false)
                        .setNegativeButton("知道了", null).show();
            }
        });
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Position and count must stay in step with the three branches of onFragmentChanged. No
        // position above 2 is requested because getCount is 3.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new QuesAskFirstFragment();
                } else if (position == 1) {
                    fragment = new QuesAskSecondedFragment();
                } else if (position == 2) {
                    fragment = new QuesAskThirdFragment();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }


        };
        viewpager.setAdapter(adapter);
        // With swiping turned off, the page changes only through setCurrentItem in
        // onFragmentChanged.
        viewpager.setNoScroll(true);
        if (!isNewBean){
            onFragmentChanged(1);
        }
    }

    /**
     * 获取额关联的问题类型bean
     */
    public SmAskQuestionType getAskTypeJson() {
        return askTypeJson;
    }

    /**
     * fragment跳转
     *
     * @param nextPosition 即将跳转到的位置的下标
     */
    public void onFragmentChanged(final int nextPosition) {
        // The line ends at the centre of the target point. If each point is 40 px wide, step 1
        // gives 40 + 20 = 60 and step 2 gives 40 * 2 + 20 = 100. Step 2 uses masterPoint1's width
        // for both earlier points. Any other position leaves the width at 0.
        masterPoint1.post(new Runnable() {
            @Override
            public void run() {
                int width = 0;
                if (nextPosition == 0) {
                    width = masterPoint1.getWidth() / 2;
                } else if (nextPosition == 1) {
                    width = masterPoint1.getWidth() + masterPoint2.getWidth() / 2;
                } else if (nextPosition == 2) {
                    width = masterPoint1.getWidth() * 2 + masterPoint3.getWidth() / 2;
                }
                ViewGroup.LayoutParams lp = masterLine.getLayoutParams();
                lp.width = width;
                masterLine.setLayoutParams(lp);
            }
        });
        viewpager.setCurrentItem(nextPosition);
        // Points before the current step show the done icon, the current one shows the in-progress
        // icon, and later ones show the not-done icon.
        if (nextPosition == 0) {
            masterPoint1.setImageResource(R.drawable.icon_master_appling);
            masterPoint2.setImageResource(R.drawable.icon_master_nodo);
            masterPoint3.setImageResource(R.drawable.icon_master_nodo);
        } else if (nextPosition == 1) {
            masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint2.setImageResource(R.drawable.icon_master_appling);
            masterPoint3.setImageResource(R.drawable.icon_master_nodo);
        } else if (nextPosition == 2) {
            masterPoint1.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint2.setImageResource(R.drawable.icon_wancheng_normal);
            masterPoint3.setImageResource(R.drawable.icon_master_appling);
        }
    }

    /**
     * 获取问题bean
     */
    public SmAskQuestionJson getAskQuestionJson() {
        return askQuestionJson;
    }

    @Override
    public void onBackPressed() {
        // From step 1, back returns to step 0, except for type ids 12 and 13, which close the
        // screen directly.
        if (viewpager.getCurrentItem() == 1) {
            // A null type id counts as 0, and a missing askTypeJson is treated the same way.
            int typeId = askTypeJson == null ? 0 : askTypeJson.getSmAskQuestionTypeId();
            if (typeId == 12 || typeId == 13) {
                super.onBackPressed();
            } else {
                // The soft keyboard is closed before the page changes.
                AppUtil.closeInputWindow(viewpager);
                onFragmentChanged(0);
            }
        } else if (viewpager.getCurrentItem() == 2) {
            // From step 2 the screen closes without saving a draft.
            super.onBackPressed();
        } else {
            // A draft is saved when the description is non-empty or the question is already a
            // draft (kind -1). A saved draft whose description was cleared is therefore still
            // saved again.
            if (askQuestionJson != null && (!TextUtils.isEmpty(askQuestionJson.getQueDes())||askQuestionJson.getKind()==-1)) {
                askQuestionJson.setKind(-1);
                try {
                    // If parsing fails, the error is only logged and the ask time keeps its
                    // previous value.
                    askQuestionJson.setAskTime(Formater.returnTime(Formater.returnNowTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (askTypeJson != null) {
                    // The type is stored on the question so that reopening the draft restores it
                    // in initViewsAndEvents.
                    askQuestionJson.setSmAskTypeDescription(GsonSingleton.getInstance().toJson(askTypeJson));
                }
                AskQuestionJsonDao askQuestionJsonDao = (AskQuestionJsonDao) DbManager.createDao(SmAskQuestionJson.class);
                // The reloaded row replaces the field, so later saves work on the stored entity. A
                // null result means no broadcast, no dialog, and the screen stays open.
                SmAskQuestionJson question = askQuestionJsonDao.saveAndReload(askQuestionJson);
                if (question != null) {
                    askQuestionJson = question;
                    //发送问题被更新的广播
                    BaseConfig.sendAskQuesChangeBroadcast(this);
                    // Only the "放弃" button finishes the screen. Closing the dialog any other way
                    // leaves the user on step 0 with the draft already saved.
                    new SmDefaultDialog.Builder(this)
                            .setMessage(getString(R.string.cancel_ask_tips))
                            .setPositiveButton("放弃", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
                // The DAO is closed whether or not the reload returned a row.
                askQuestionJsonDao.close();
            } else {
                // There is nothing worth saving, so the screen closes normally.
                super.onBackPressed();
            }
        }
    }
}

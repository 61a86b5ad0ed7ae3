/*
 * Shows the user's own birth record, read from the hosting HoroscopeMixInfoEditActivity, and lets
 * them invite a partner to a combined reading. The record is pulled from the activity in onAttach
 * and again whenever the fragment becomes visible. It is rendered as one text block: name, sex,
 * solar or lunar birth date, hour branch and four-pillar BaZi. The invitation button opens a share
 * dialog; the chosen medium goes to the presenter and then to third-party sharing. The four
 * channel rows instead open HoroscopeFriendsActivity. Both routes end by asking the activity to
 * switch to its share-return view.
 */
package com.galbedex.sm.module.quesnews.test;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.datapicker.view.CalendarTransform;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.ThirdShareManager;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.paipan.BaZi;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.QuesRouteRegistry;
import com.galbedex.sm.module.quesnews.ques.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 合盘分享页面
 */
public class HoroscopeMixStepTwoFragment extends BaseFragment implements View.OnClickListener {

    TextView informationTv;
    ImageButton inputBtn;
    ImageButton shareBtn;
    LinearLayout contactsLayout ;
    LinearLayout wechatLayout ;
    LinearLayout qqLayout ;
    LinearLayout weiboLayout ;

    /**
     * Birth record read from the host activity; null until onAttach or setUserVisibleHint finds
     * one, and both the text refresh and every share request read it.
     */
    private SmUserData data;

    @Override
    protected void initViewsAndEvents(View rootView) {
        informationTv = (TextView)rootView.findViewById(R.id.horoscope_info);
        inputBtn = (ImageButton)rootView.findViewById(R.id.horoscope_input_btn);
        shareBtn = (ImageButton)rootView.findViewById(R.id.horoscope_invitation_btn);
        contactsLayout = (LinearLayout)rootView.findViewById(R.id.horoscope_share_contacts);
        wechatLayout = (LinearLayout)rootView.findViewById(R.id.horoscope_share_wechat);
        qqLayout = (LinearLayout)rootView.findViewById(R.id.horoscope_share_qq);
        weiboLayout = (LinearLayout)rootView.findViewById(R.id.horoscope_share_weibo);

        inputBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        // onAttach can run before the views exist, so a record loaded there is only rendered here,
        // once informationTv is bound.
        if(data != null) {
            updateUserInfoUi();
        }

    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_horoscope_step_two;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HoroscopeMixInfoEditActivity) {
            if(!activity.isFinishing()) {
               data = ((HoroscopeMixInfoEditActivity)activity).getUserRecodeData();
               // informationTv is still null when this runs before initViewsAndEvents; in that
               // case rendering waits for view setup.
               if(data != null && informationTv != null) {
                   updateUserInfoUi();
               }
            }
        }
    }

    private void updateUserInfoUi() {
        //将小时转化为地支
        String hourStr = "";
        // birthday2 holds the birth hour as a digit string, and integer division pairs hours into
        // two-hour branches, so "13" gives index 6 and "0" gives 0; a non-digit or empty value
        // leaves the hour label empty.
        if(!TextUtils.isEmpty(data.getBirthday2()) && TextUtils.isDigitsOnly(data.getBirthday2())) {
            int index = Integer.valueOf(data.getBirthday2())/2;
            hourStr = CalendarTransform.getDiZhiByIndex(index);
        }

        // A sex of 1 prints as male; any other value prints as female.
        String contentStr = "姓名：" + data.getUsername() + "\n" +
                "性别：" + (data.getSex() == 1 ? "男":"女") + "\n";

        //出生日期和八字的计算
        try {
            if (!TextUtils.isEmpty(data.getBirthday1())) {
                // Parses birthday1 as yyyy-MM-dd; a ParseException skips the date and BaZi lines,
                // leaving only name and sex on screen.
                SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
                format.applyPattern("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                Date date = format.parse(data.getBirthday1());
                calendar.setTime(date);
                // Without a numeric birthday2 the hour stays at midnight from the parsed date,
                // which then gives the BaZi hour pillar index 0.
                if(!TextUtils.isEmpty(data.getBirthday2()) && TextUtils.isDigitsOnly(data.getBirthday2())) {
                    //处理时辰
                    calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(data.getBirthday2()));
                }
                // Datatype 0 shows birthday1 as the stored solar text; any other value converts
                // the parsed solar date to lunar before display.
                if (data.getDatatype() == 0) {
                    String dateStr = "阳历 " + data.getBirthday1();
                    contentStr += "出生日期：" + dateStr + " " + hourStr;
                }else{
                    CalendarTransform.Solar sol=new CalendarTransform.Solar();
                    sol.solarYear = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so a birthday1 of 1990-05-17 yields solarMonth
                    // 5.
                    sol.solarMonth = calendar.get(Calendar.MONTH)+1;
                    sol.solarDay = calendar.get(Calendar.DAY_OF_MONTH);
                    CalendarTransform.Lunar lunar=CalendarTransform.solarToLunar(sol);
                    contentStr += "出生日期：" + "阴历 " + lunar.lunarYear + "年" + CalendarTransform.getLunarMonthByNumber(lunar.lunarMonth, lunar.isleap)
                            + CalendarTransform.getLunarDayByNumber(lunar.lunarDay) + " " + hourStr;
                }

                BaZi bazi = new BaZi(calendar);
                // "year,month,day,hour": the year from 立春 and the month from its solar term (节).
                String time = bazi.getYearGanZhi(calendar.get(Calendar.HOUR_OF_DAY)/2);
                // The returned string must split into at least four parts, or the indexing below
                // throws.
                String times[] = time.split(",");
                String baziInfo = "您的八字：" + times[0] + " "
                        + times[1] + " "
                        + times[2] + " "
                        + times[3];
                contentStr += "\n" + baziInfo;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        informationTv.setText(contentStr);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the record each time the page is shown, so changes to the activity's record
        // appear when the user comes back to this page.
        if(isVisibleToUser) {
            if(getActivity() instanceof HoroscopeMixInfoEditActivity) {
                if(!getActivity().isFinishing()) {
                data = ((HoroscopeMixInfoEditActivity)getActivity()).getUserRecodeData();
                if(data != null) {
                    updateUserInfoUi();
                }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.horoscope_input_btn) { //输入他人信息
            if(getActivity() instanceof HoroscopeMixInfoEditActivity) {
                if(!getActivity().isFinishing()) {
                    ((HoroscopeMixInfoEditActivity)getActivity()).toStepThree();
                }
            }
        } else if (id == R.id.horoscope_invitation_btn) {
            //分享
            if(getActivityByCheck()) {
                // Only the chosen medium is used from the dialog; the SmShare it passes is
                // ignored, and fresh share content is requested through the presenter.
                SocialShareDialog shareDialog = new SocialShareDialog(getActivity());
                shareDialog.setOnShareItemClickListener(new SocialShareDialog.OnShareItemClickListener() {
                    @Override
                    public void onClick(@Nullable SmShare smShare, SHARE_MEDIA shareMedia) {
                        getHoroscopeShareToFriendContent(data,shareMedia);
                    }
                });
                shareDialog .show();
            }
        } else if (id == R.id.horoscope_share_contacts) {
            // The four channel rows differ only in invite_friend: 0 for the contacts row, 1 for
            // wechat, 2 for qq, 3 for weibo. Each one passes the record and uses request code
            // 10110, which onActivityResult checks.
            Intent phoneIntent = new Intent(getContext(),HoroscopeFriendsActivity.class);
            phoneIntent.putExtra("invite_friend",0);
            phoneIntent.putExtra("data",data);
            startActivityForResult(phoneIntent, 10110);
        } else if (id == R.id.horoscope_share_wechat) {
            Intent wechatIntent = new Intent(getContext(),HoroscopeFriendsActivity.class);
            wechatIntent.putExtra("invite_friend",1);
            wechatIntent.putExtra("data",data);
            startActivityForResult(wechatIntent, 10110);
        } else if (id == R.id.horoscope_share_qq) {
            Intent qqIntent = new Intent(getContext(),HoroscopeFriendsActivity.class);
            qqIntent.putExtra("invite_friend",2);
            qqIntent.putExtra("data",data);
            startActivityForResult(qqIntent, 10110);
        } else if (id == R.id.horoscope_share_weibo) {
            Intent bloIntent = new Intent(getContext(),HoroscopeFriendsActivity.class);
            bloIntent.putExtra("invite_friend",3);
            bloIntent.putExtra("data",data);
            startActivityForResult(bloIntent, 10110);
        }
    }

    /**
     * Maps the medium to a numeric kind, requests share content built from the record and the
     * login user, then shares once storage-write permission is granted. For example, QZONE maps to
     * 2, while SMS and any unlisted medium stay 0. The data parameter shadows the field of the
     * same name.
     */
    private void getHoroscopeShareToFriendContent(SmUserData data,final SHARE_MEDIA mediaType) {
        int share_kind = 0;
        if(mediaType == SHARE_MEDIA.WEIXIN || mediaType == SHARE_MEDIA.WEIXIN_CIRCLE) {
            share_kind = 1;
        } else if(mediaType == SHARE_MEDIA.QQ || mediaType == SHARE_MEDIA.QZONE) {
            share_kind = 2;
        } else if(mediaType == SHARE_MEDIA.SINA) {
            share_kind = 3;
        } else if(mediaType == SHARE_MEDIA.SMS) {
            share_kind = 0;
        }
        // The login user supplies the id and the head image URL, converted with HttpStringUtil;
        // the record supplies the name, both birthday fields and sex.
        QuesRouteRegistry.getPresenter()
                .shareHoroscope(
                        getLoginUser().getUserId(),
                        share_kind,
                        data.getUsername(),
                        data.getBirthday1(),
                        data.getBirthday2(),
                        data.getSex(),
                        HttpStringUtil.getImageRealUrl(getLoginUser().getUserHeadUrl()),
                        null,
                        null,
                        new ResultUICallback<SmShare>(this,true,false) {
                            @Override
                            public void onNext(final SmShare smShare) {
                                super.onNext(smShare);
                                // The result may arrive after the fragment has left its activity,
                                // so nothing is shared when getActivity() is null.
                                if(getActivity() != null) {
                                    PermissionUtil.checkAndRequestPermissions(getActivity(), new PermissionUtil.SimpleOnPermissionRequestCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // On success the host activity, if still running,
                                            // moves to its share-return view; on failure the
                                            // error's localized message is toasted.
                                            ThirdShareManager.share(getActivity(), smShare, null, mediaType, new ThirdShareManager.OnShareResultListener() {
                                                @Override
                                                public void onSuccess(SHARE_MEDIA share_media) {
                                                    //去分享返回页面
                                                    if(getActivity() instanceof HoroscopeMixInfoEditActivity) {
                                                        if(!getActivity().isFinishing()) {
                                                            ((HoroscopeMixInfoEditActivity)getActivity()).toShareBackView();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailed(Throwable throwable) {
                                                    Toast.makeText(getContext(),throwable.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    },  Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from HoroscopeFriendsActivity, started with code 10110 from a
        // channel row, moves the activity to its share-return view. Any other result leaves this
        // page as it is.
        if(requestCode == 10110 && resultCode == Activity.RESULT_OK) {
            if(getActivityByCheck()) {
                //去分享返回页面
                if(getActivity() instanceof HoroscopeMixInfoEditActivity) {
                    ((HoroscopeMixInfoEditActivity)getActivity()).toShareBackView();
                }
            }
        }
    }
}

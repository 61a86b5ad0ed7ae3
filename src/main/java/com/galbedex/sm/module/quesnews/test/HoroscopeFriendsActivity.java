package com.galbedex.sm.module.quesnews.test;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.QuesRouteRegistry;
import com.galbedex.sm.module.quesnews.ques.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请好友合盘: the friend's name (and phone for a contact) for a BaZi match invitation, sent
 * through the channel "invite_friend" names (0 contacts, 1 WeChat, 2 QQ, 3 Weibo) with the user's
 * own birth data ("data"). The share result (RESULT_OK, "invite_status") goes back to the caller.
 */
public class HoroscopeFriendsActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private static final String[] TITLES = {"邀请通讯录好友", "邀请微信好友", "邀请QQ好友", "邀请微博好友"};
    private static final SHARE_MEDIA[] MEDIAS = {SHARE_MEDIA.SMS, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

    private EditText nameEt;
    private EditText phoneEt;
    private int inviteFriend;
    private SmUserData data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_horoscope_friends;
    }

    @Override
    protected void initViewsAndEvents() {
        inviteFriend = getIntent().getIntExtra("invite_friend", 0);
        if (inviteFriend < 0 || inviteFriend >= MEDIAS.length) {
            inviteFriend = 0;
        }
        data = getIntent().getParcelableExtra("data");
        setToolBarTitle(TITLES[inviteFriend]);

        nameEt = (EditText) findViewById(R.id.horoscope_friend_name);
        phoneEt = (EditText) findViewById(R.id.horoscope_friend_phone);
        TextView infoTv = (TextView) findViewById(R.id.horoscope_friend_info);
        Button inviteBtn = (Button) findViewById(R.id.horoscope_friend_invite);
        // Only a contact is reached by phone number.
        phoneEt.setVisibility(inviteFriend == 0 ? View.VISIBLE : View.GONE);
        if (data != null) {
            infoTv.setText(data.getUsername() + " " + data.getBirthday1());
        }
        inviteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (data == null) {
            Toast.makeText(this, "请先填写自己的资料", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = nameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        if (!StringUtil.checkInputNameWithToast(this, name)) {
            return;
        }
        if (inviteFriend == 0 && !StringUtil.checkMobilePhoneWithToast(this, phone)) {
            return;
        }
        int uid = getLoginUser() == null ? 0 : getLoginUser().getUserId();
        String head = getLoginUser() == null ? null : HttpStringUtil.getImageRealUrl(getLoginUser().getUserHeadUrl());
        QuesRouteRegistry.getPresenter().shareHoroscope(uid, inviteFriend, data.getUsername(),
                data.getBirthday1(), data.getBirthday2(), data.getSex(), head, name,
                inviteFriend == 0 ? phone : null,
                new HoroscopeShareToFriendCallback(this, MEDIAS[inviteFriend], this, true, false));
    }
}

/*
 * Edits the logged-in user's personal introduction, with the current note loaded into the text
 * field. On commit an empty note is refused, an unchanged note just closes the screen, and a
 * changed one is saved through InitDataPresenter.startToSendAll with completion flag 0. A
 * successful save, reported through SaveUserView, closes the screen.
 */
package com.galbedex.sm.ui.views.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.InitDataPresenter;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.contract.SaveUserView;

@Presenter(InitDataPresenter.class)
public class InitIntrodictionActivity extends BaseActivity<InitDataPresenter> implements SaveUserView {
    EditText userNote;
    Button commitBtn;
    private UserSystem us;
    /**
     * The note as loaded, compared on commit so that no save is sent when nothing changed.
     */
    private String savedNote;

    @Override
    public int getLayoutId() {
        return R.layout.activity_init_introdition;
    }

    @Override
    protected void initViewsAndEvents() {
        commitBtn = (Button) this.findViewById(R.id.commit_btn);
        userNote = (EditText) this.findViewById(R.id.user_note);
        setToolBarBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolBarTitle("个人简介");
        us = getLoginUser();
        // Without a logged-in user the login screen is opened and the rest of setup, including the
        // commit handler, is skipped.
        if(us==null){
            ActivityRouter.goToLoginActivity(this);
            return;
        }
        savedNote = us.getNote();
        userNote.setText(us.getNote());
        if(!TextUtils.isEmpty(us.getNote())){
            userNote.setSelection(userNote.getText().length());
        }
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is compared and saved without trimming, so added whitespace counts as a
                // change.
                String text = userNote.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(mContext, "请填写您的个人简介", Toast.LENGTH_SHORT).show();
                    return;
                }if(text.equals(savedNote)){
                    finish();
                    return;
                }
                us.setNote(text);
                // Passes 0 as the completion flag, so this save never marks the profile complete
                // on its own.
                getPresenter().startToSendAll(InitIntrodictionActivity.this,us,0);
            }
        });

    }

    @Override
    public void onSaveUserSuccess(String successMessage) {
        finish();
    }
}

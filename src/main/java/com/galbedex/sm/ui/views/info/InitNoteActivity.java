/*
 * Lets the logged-in user edit their personal signature text and send it through the presenter.
 * Setup reads the "isPerfectInfo" flag first as an int extra and, when that gives 0, from the
 * injected string field. It then fills the text box with the user's saved signature. The commit
 * button rejects empty text, closes without a request when the text is unchanged, and otherwise
 * stores the text on the user object and hands it to the presenter. The screen closes when the
 * save-success callback arrives.
 */
package com.galbedex.sm.ui.views.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.InitDataPresenter;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.contract.SaveUserView;

@Presenter(value = InitDataPresenter.class)
public class InitNoteActivity extends BaseActivity<InitDataPresenter> implements SaveUserView {


    Button commitBtn;

    @InjectParam(key = "isPerfectInfo")
    String perStr;
    EditText userNote;

    private UserSystem us;
    private int isPerfectInfo;
    private String savedNote;

    @Override
    public int getLayoutId() {
        return R.layout.activity_init_note;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run before perStr is read below, since this call fills perStr from the intent
        // extras.
        Router.injectParams(this);
        commitBtn = (Button) findViewById(R.id.commit_btn);
        userNote = (EditText) findViewById(R.id.user_note);
        setToolBarTitle("个性签名");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a logged-in user there is no signature to edit, so the screen opens login and
        // closes before us is ever touched.
        if (getLoginUser() == null){
            ActivityRouter.goToLoginActivity(this);
            finish();
            return;
        }
        isPerfectInfo = getIntent().getIntExtra("isPerfectInfo",0);
        if (isPerfectInfo == 0){
            // Fallback when the int extra is missing or 0: a digit string such as "1" becomes 1,
            // while null, empty or non-digit text gives 0.
            isPerfectInfo = !TextUtils.isEmpty(perStr) && TextUtils.isDigitsOnly(perStr) ? Integer.valueOf(perStr) : 0;
        }
        us = getLoginUser();
        // Kept so that a later commit can tell whether the text actually changed.
        savedNote = us.getFrameOfMind();
        userNote.setText(us.getFrameOfMind());
        if (!TextUtils.isEmpty(us.getFrameOfMind())){
            // Places the cursor after the existing text, which is only needed when there is text.
            userNote.setSelection(userNote.getText().length());
        }
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = userNote.getText().toString();
                if (TextUtils.isEmpty(note)){
                    Toast.makeText(mContext, "请输入您的个性签名", Toast.LENGTH_SHORT).show();
                }else if (note.equals(savedNote)){
                    finish();
                }else {
                    us.setFrameOfMind(note);
                    // The edited user object and the flag go to the presenter; onSaveUserSuccess
                    // closes the screen when the save succeeds.
                    getPresenter().startToSendAll(InitNoteActivity.this,us,isPerfectInfo);
                }
            }
        });
    }

    @Override
    public void onSaveUserSuccess(String userJson) {
        finish();
    }
}

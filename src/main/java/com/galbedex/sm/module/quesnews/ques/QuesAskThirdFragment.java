/*
 * Shows the screen after a question is posted successfully: one text view holding two tappable
 * links and a closing hint. initViewsAndEvents only keeps the root view, and onFirstUserVisible
 * builds the text from that view, so the lazy base class must call them in that order. The first
 * link sends a refresh broadcast and opens the main activity. The second sends a different
 * broadcast and opens the current user's question list. Both links then finish the hosting
 * activity.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyFragment;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.db.entity.UserSystem;

/**
 *@description 提问成功的的界面
 **/
public class QuesAskThirdFragment extends BaseLazyFragment {

    /**
     * Set in initViewsAndEvents and read in onFirstUserVisible to find the text view.
     */
    private View rootView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_que_ask_third;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        this.rootView = rootView;
    }

    @Override
    protected void onFirstUserVisible() {
        TextView tvIntent = (TextView) rootView.findViewById(R.id.tv_intent);
        String str1 = getResources().getString(R.string.intent_after_post_suc1);
        SpannableString string1 = new SpannableString(str1);
        // The span runs from index 4 to the end of str1, so the first four characters stay plain.
        // A string shorter than four characters would make setSpan throw.
        string1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转到首页-问答列表
                BaseConfig.sendMainAskListRefreshBroadCast(getContext());
                ActivityRouter.startMainActivity(getContext(), 2, 0);
                // Closes the host screen so that Back does not return to this success page. The
                // null check covers a fragment that is no longer attached.
                if (getActivity() != null) getActivity().finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after super so that this colour, the 16sp size, the underline and the
                // shadow removal replace the default link styling.
                ds.setColor(ScreenUtils.getColorFromRes(getContext(), R.color.text_33));
                ds.setTextSize(ScreenUtils.sp2px(getContext(), 16));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 4, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIntent.setText(string1);

        String str2 = getResources().getString(R.string.intent_after_post_suc2);
        SpannableString string2 = new SpannableString(str2);
        // Only indexes 1 to 4 of str2 are clickable, so str2 must have at least five characters.
        string2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                refreshHomePage();

                //跳转到个人问答
                Intent intent = new Intent(getContext(), UserQuesActivity.class);
                Bundle bun = new Bundle();
                // UserQuesActivity reads this user from the bundle and takes its id. With a null
                // user it falls back to the "uid" extra, and when that id is 0 it shows a toast
                // and closes.
                UserSystem user =  UserDataManager.getInstance().getUserSystem();
                bun.putSerializable(UserQuesActivity.EXTRA_NAME_US, user);
                intent.putExtra(UserQuesActivity.EXTAR_NAME_BUNDLE, bun);
                startActivity(intent);

                if (getActivity() != null) getActivity().finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ScreenUtils.getColorFromRes(getContext(), R.color.text_33));
                ds.setTextSize(ScreenUtils.sp2px(getContext(), 16));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIntent.append(string2);
        // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans, so
        // neither link would react.
        tvIntent.setMovementMethod(LinkMovementMethod.getInstance());
        // Appended after both links, so this hint stays plain text.
        tvIntent.append("。\n问题解决后，记得[采纳]最满意的回答哦~");

        mUser = UserDataManager.getInstance().getUserSystem();
    }

    /**
     * 刷新首页问答数据
     */
    private void refreshHomePage() {
        BaseConfig.sendUserAfterAskQuestion(getContext());
    }

}

/*
 * Last screen of the mixed horoscope flow: it offers four image shortcuts, and each one starts
 * another screen and then finishes the host activity. The first two start the main activity with 1
 * and 0 as the first number, and the last two both open the sign-in activity. Listeners are set in
 * any order, because onClick routes each tap by view id.
 */
package com.galbedex.sm.module.quesnews.test;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.sm.module.quesnews.ques.R;

public class HoroscopeMixStepShareResultFragment extends BaseFragment implements OnClickListener {
    ImageView funtestIv1;
    ImageView funtestIv2;
    ImageView taskIv1;
    ImageView taskIv2;

    @Override
    protected void initViewsAndEvents(View view) {
        funtestIv1 = (ImageView) view.findViewById(R.id.fragment_mix_share_img1);
        funtestIv2 = (ImageView) view.findViewById(R.id.fragment_mix_share_img2);
        taskIv1 = (ImageView) view.findViewById(R.id.fragment_mix_share_img3);
        taskIv2 = (ImageView) view.findViewById(R.id.fragment_mix_share_img4);
        funtestIv1.setOnClickListener(this);
        funtestIv2.setOnClickListener(this);
        taskIv2.setOnClickListener(this);
        taskIv1.setOnClickListener(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_mix_info_share_result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch finishes the host right after starting its target, so Back does not return
        // to this result screen.
        if (id == R.id.fragment_mix_share_img1) {
            ActivityRouter.startMainActivity(getContext(), 1, 0);
            getActivity().finish();
        } else if (id == R.id.fragment_mix_share_img2) {
            ActivityRouter.startMainActivity(getContext(), 0, 0);
            getActivity().finish();
        } else if (id == R.id.fragment_mix_share_img3) {
            ActivityRouter.startActivity(getContext(), ActivityRouterConfig.SIGN_IN_ACTIVITY, 0);
            getActivity().finish();
        } else if (id == R.id.fragment_mix_share_img4) {
            ActivityRouter.startActivity(getContext(), ActivityRouterConfig.SIGN_IN_ACTIVITY, 0);
            getActivity().finish();
        }
    }
}

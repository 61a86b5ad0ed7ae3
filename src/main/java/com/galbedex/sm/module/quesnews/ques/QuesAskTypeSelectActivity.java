/*
 * Lets the user pick a question category from a three-column grid filled once from
 * UserDataManager's cached ask types. Tapping a cell opens login when no user is logged in.
 * Otherwise it records an analytics event, opens QuesAskActivity with the chosen
 * SmAskQuestionType, and closes this picker. The cancel button and Back both leave through
 * onBackPressed, which applies a fade transition.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.umeng.analytics.MobclickAgent;

public class QuesAskTypeSelectActivity extends BaseActivity {
    ImageView dialogQuesAskCancel;
    RecyclerView dialogQuesAskTypeRv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_select_type;
    }

    @Override
    protected void initViewsAndEvents() {
        setStatusBar(true, true);

        dialogQuesAskCancel = (ImageView) findViewById(R.id.dialog_ques_ask_cancel);
        dialogQuesAskTypeRv = (RecyclerView) findViewById(R.id.dialog_ques_ask_type_rv);
        dialogQuesAskCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so that the cancel button gets the same fade
                // animation as the Back key.
                onBackPressed();
            }
        });

        AskTypeAdapter adapter = new AskTypeAdapter(this);
        dialogQuesAskTypeRv.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        dialogQuesAskTypeRv.setLayoutManager(gridLayoutManager);
        dialogQuesAskTypeRv.setAdapter(adapter);
        // The data is added after the adapter is attached, so the grid fills directly from this
        // one list.
        adapter.addDataList(UserDataManager.getInstance().getAskTypeJsons());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has started closing the activity, so these fade
        // animations replace the default exit transition.
        this.overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out);
    }

    /**
     * Binds each category's name and image into a grid cell and starts the next step when that
     * cell is tapped.
     */
    class AskTypeAdapter extends BaseRVAdapter<SmAskQuestionType> {

        Activity activity;

        public AskTypeAdapter(Activity activity) {
            this.activity = activity;
            // Hides the base adapter's footer so that only category cells appear.
            unShowFooterView();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ask_select_type_item, parent, false);
            SparseArrayViewHolder holder = new SparseArrayViewHolder(view);
            return holder;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            // Declared final so the click listener below can capture this row's category.
            final SmAskQuestionType data = getData().get(position);
            SparseArrayViewHolder vh = (SparseArrayViewHolder) holder;
            ImageView imageView = vh.getView(R.id.select_type_item_iv);
            TextView textView = vh.getView(R.id.select_type_item_tv);
            textView.setText(data.getSmAskQuestionTypeName());

            // The default vertical icon is used as the placeholder for the category image.
            ImageLoader.getInstance().load(this.activity, data.getBimg(), R.drawable.icon_default_vertical, imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no logged-in user the tap leads to login, and this picker stays open.
                    if (getLoginUser() == null) {
                        ActivityRouter.goToLoginActivity(activity);
                    } else {
                        MobclickAgent.onEvent(activity, "ask_first_from_select_type");
                        Intent intent = new Intent(activity, QuesAskActivity.class);
                        Bundle b = new Bundle();
                        // The category travels as a Serializable under "ask_type", inside a bundle
                        // stored under "sm_bundle".
                        b.putSerializable("ask_type", data);
                        intent.putExtra("sm_bundle", b);
                        startActivity(intent);
                        // Closes the picker so that Back from the ask screen does not return to
                        // it.
                        finish();
                    }
                }
            });
        }
    }
}

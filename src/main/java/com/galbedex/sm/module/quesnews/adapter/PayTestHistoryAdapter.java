/*
 * Shows a user's paid-test records in a RecyclerView. Each row shows the test type name and image,
 * the user name with sex, the total price with the amount coloured in the app main colour, and a
 * paid or unpaid status. Tapping a row shows a progress dialog and requests that record's detail
 * by id. On success it opens PayTestResultActivity with the result serialized under "data" inside
 * the "sm_bundle" extra. The dialog closes when the request completes.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.db.entity.SmPayTestUserValue;
import com.galbedex.sm.module.quesnews.ques.R;
import com.galbedex.sm.module.quesnews.test.PayTestResultActivity;

/**
 * 付费测试记录
 */
public class PayTestHistoryAdapter extends BaseRVAdapter<SmPayTestUserValue> {

    /**
     * Used to inflate rows, read colours, load images, show the dialog, run the request callback
     * and start the result screen.
     */
    private Activity activity;

    public PayTestHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_paytest_history_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        final SmPayTestUserValue item = getData().get(position);
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        // A null entry binds nothing, so the row keeps whatever its inflated or recycled views
        // already show.
        if (item != null) {
            // A sex of 0 shows 女. Any other value shows 男.
            String username = item.getUsername() + " " + (item.getSex() == 0 ? "女" : "男");
            viewHolder.setText(R.id.pay_test_title, item.getTypename())
                    .setText(R.id.pay_test_tip, username);
            String money = "" + item.getPrice();
            String result = "总价：" + money;
            Spannable span = new SpannableString(result);
            // From API 23 the theme-aware getColor overload is used. Older devices use the
            // one-argument form.
            int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    activity.getResources().getColor(R.color.app_main_color, null) :
                    activity.getResources().getColor(R.color.app_main_color);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            // Colours only the amount. For a price of 98, result is "总价：98". The three-character
            // prefix holds no digits, so indexOf finds the amount at 3 and the span covers
            // characters 3 to 5.
            span.setSpan(foregroundColorSpan, result.indexOf(money), result.indexOf(money) + money.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            TextView priceText = (TextView) viewHolder.getView(R.id.pay_test_money);
            priceText.setText(span);
            // Status is compared as a nullable value. The null check avoids an unboxing exception,
            // and a null or any value other than 1 shows 未支付.
            if (item.getStatus() != null && item.getStatus() == 1) {
                viewHolder.setText(R.id.pay_test_status, "状态：已支付");
            } else {
                viewHolder.setText(R.id.pay_test_status, "状态：未支付");
            }
            ImageView image = (ImageView) viewHolder.getView(R.id.pay_test_history);
            ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(item.getTypeimg()), image);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the request starts and dismissed in onComplete,
                    // so it stays up for the whole request.
                    final SmProgressDialog dialog = new SmProgressDialog.Builder(activity).show();
                    HttpManager.getGetModeImpl().getPayTestDetail(item.getId(), new ResultUICallback(activity) {
                        @Override
                        public void onNext(Object data) {
                            // Assumes the request delivers an SmPayTestResult. Any other type
                            // would fail this cast.
                            openResult((SmPayTestResult) data);
                        }

                        @Override
                        public void onComplete() {
                            // Calls the base completion handling first, then closes the dialog.
                            super.onComplete();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        public void openResult(SmPayTestResult data) {
                            Intent intent = new Intent(activity, PayTestResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", data);
                            intent.putExtra("sm_bundle", bundle);
                            activity.startActivity(intent);
                        }
                    }.showErrorOnly());
                }
            });
        }
    }


}

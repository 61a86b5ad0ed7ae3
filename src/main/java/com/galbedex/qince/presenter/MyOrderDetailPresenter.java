/*
 * Drives an order detail screen: it loads the detail, posts an appraisal, marks the order paid,
 * and cancels it after a confirmation dialog. Each action fetches the shared QinceApi from
 * ManagerRegistry. OkHttp-style calls are wrapped in OkHttpUICallBack and the Rx payment call in
 * ResultUICallback. On failure, each action calls the view's onRequestFailed when a view is
 * attached.
 */
package com.galbedex.qince.presenter;

import android.app.Dialog;
import android.content.Context;

import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.qince.api.ManagerRegistry;
import com.galbedex.qince.api.QinceApi;
import com.galbedex.qince.views.impl.MyOrderDetail;
import com.galbedex.sm.db.entity.MasterQuestionJson;
import com.galbedex.sm.db.entity.ReturnJson;

import java.io.IOException;

import okhttp3.Call;

public class MyOrderDetailPresenter extends BasePresenter<MyOrderDetail> {
    /**
     * orderId is auto-unboxed into an int parameter, so a null orderId throws NullPointerException
     * before any request is made.
     */
    public void loadOrderDetail(int uid, Integer orderId, int courseid) {
        QinceApi qinceManager = ManagerRegistry.getQinceManager();
        qinceManager.getMasterQuestionDetail(uid, orderId, courseid, new OkHttpUICallBack<MasterQuestionJson>(getView()) {
            @Override
            public void _onResponse(Call call, MasterQuestionJson o) throws IOException {
                handleOrderDetail(call, o);
            }

            public void handleOrderDetail(Call call, MasterQuestionJson json) throws IOException {
                if (MyOrderDetailPresenter.this.getView() != null) {
                    MyOrderDetailPresenter.this.getView().onGetOrderDetailResult(json);
                }
            }

            @Override
            public void _onFailure(Call call, Throwable throwable) {
                // The view first gets a null detail, so it can clear its display, and then
                // receives the error itself.
                super._onFailure(call, throwable);
                if (MyOrderDetailPresenter.this.getView() != null) {
                    MyOrderDetailPresenter.this.getView().onGetOrderDetailResult(null);
                    MyOrderDetailPresenter.this.getView().onRequestFailed(throwable);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * servicetype is forwarded as stid, oid as mid, stRemark as questionType and filePath as
     * addImages. The photos field is sent only when filePath is non-empty.
     */
    public void postComment(float jllv, float zqlv, float hylv, String content, int servicetype, int oid, int orderId, int uid, String stRemark, String filePath) {
        QinceApi qinceManager = ManagerRegistry.getQinceManager();
        qinceManager.addMasterAppraisal(jllv, zqlv, hylv, content, servicetype, oid, orderId, uid, stRemark, filePath, new OkHttpUICallBack<ReturnJson>(getView()) {
            @Override
            public void _onResponse(Call call, ReturnJson o) throws IOException {
                handleComment(call, o);
            }

            public void handleComment(Call call, ReturnJson returnJson) throws IOException {
                if (MyOrderDetailPresenter.this.getView() != null) {
                    MyOrderDetailPresenter.this.getView().onPostCommentResult(returnJson);
                }
            }

            @Override
            public void _onFailure(Call call, Throwable throwable) {
                super._onFailure(call, throwable);
                if (MyOrderDetailPresenter.this.getView() != null) {
                    MyOrderDetailPresenter.this.getView().onRequestFailed(throwable);
                }
            }
        });
    }

    public void payForQince(int uid, String oid, int price) {
        QinceApi qinceManager = ManagerRegistry.getQinceManager();
        // Status 1 is sent for the order together with the price.
        qinceManager.updateOrderStatus(uid, oid, 1, price, new ResultUICallback(getView(), true, false) {
            @Override
            public void onNext(Object o) {
                handlePayResult((ReturnJson) o);
            }

            public void handlePayResult(ReturnJson masterQuestionJson) {
                // Default handling runs before the view is told the payment result.
                super.onNext(masterQuestionJson);
                if (MyOrderDetailPresenter.this.getView() != null) {
                    MyOrderDetailPresenter.this.getView().onPayForQinceResult(masterQuestionJson);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (MyOrderDetailPresenter.this.getView() != null) {
                    MyOrderDetailPresenter.this.getView().onRequestFailed(e);
                }
            }
        });
    }

    public void cancelOrder(final Context context, final int orderId, final int oid) {
        // Nothing is sent until the user taps the positive button. The confirm dialog is dismissed
        // before the progress dialog appears.
        new SmDefaultDialog.Builder(context).setTitle("删除确认提示")
                .setMessage("您确认要取消亲测订单么?").setPositiveButton("删除", new SmDefaultDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                // Closed in _onFinished below rather than in the response or failure handlers.
                final SmProgressDialog progressDialog = new SmProgressDialog.Builder(context).setMessage("请稍等...").show();
                QinceApi qinceManager = ManagerRegistry.getQinceManager();
                qinceManager.deleteMasterQuestion(orderId, oid, new OkHttpUICallBack<ReturnJson>(MyOrderDetailPresenter.this.getView()) {

                    @Override
                    public void _onResponse(Call call, ReturnJson response) throws IOException {
                        handleDeleteResult(call, response);
                    }

                    public void handleDeleteResult(Call call, ReturnJson returnJson) throws IOException {
                        if (MyOrderDetailPresenter.this.getView() != null) {
                            MyOrderDetailPresenter.this.getView().onDeleteOrderResult(returnJson);
                        }
                    }

                    @Override
                    public void _onFinished() {
                        // The progress dialog is dismissed here whether or not a view is still
                        // attached.
                        super._onFinished();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void _onFailure(Call call, Throwable e) {
                        super._onFailure(call, e);
                        if (MyOrderDetailPresenter.this.getView() != null) {
                            MyOrderDetailPresenter.this.getView().onRequestFailed(e);
                        }
                    }
                });
            }
        }).show();
    }
}

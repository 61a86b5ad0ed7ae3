/*
 * Lets the signed-in user pick one of three presence states and sends a change to the server. The
 * constructor reads the stored user record, remembers its online value as the starting choice and
 * ticks the matching box. Each row or box tap only moves the local selection in status. OK closes
 * the dialog and sends a request only when a user exists and the choice differs from the starting
 * one. On server code 1 it writes the new value back to the stored user and notifies the
 * registered listener.
 */
package com.galbedex.sm.ui.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

public class MasterOnlineSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Created only when a request is actually sent, and closed in that request's onComplete.
     */
    private SmProgressDialog smProgressDialog;
    private OnStatusChangedListener listener;

    private Context mContext;
    private CheckBox onlineCb;
    private CheckBox offlineCb;
    private CheckBox bazyCb;

    // 0 = online, 1 = busy, 2 = offline
    private int status;
    /**
     * Value loaded at construction; OK compares status against it so an unchanged choice sends
     * nothing.
     */
    private int originalStatus;

    public MasterOnlineSettingDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        init();
    }

    /**
     * Both each row and its checkbox report to onClick, so a tap anywhere on the row selects it.
     * If no user record is stored, status stays at its default 0 with no box ticked, and OK later
     * returns without a request.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_online_stauts, null);

        RelativeLayout onlineRelativeLayout = (RelativeLayout) view.findViewById(R.id.dialog_change_online);
        onlineCb = (CheckBox) view.findViewById(R.id.dialog_change_online_cb);
        onlineCb.setOnClickListener(this);
        onlineRelativeLayout.setOnClickListener(this);

        RelativeLayout offlineRelativeLayout = (RelativeLayout) view.findViewById(R.id.dialog_change_offline);
        offlineCb = (CheckBox) view.findViewById(R.id.dialog_change_offline_cb);
        offlineCb.setOnClickListener(this);
        offlineRelativeLayout.setOnClickListener(this);

        RelativeLayout bazyRelativeLayout = (RelativeLayout) view.findViewById(R.id.dialog_change_bazy);
        bazyCb = (CheckBox) view.findViewById(R.id.dialog_change_bazy_cb);
        bazyCb.setOnClickListener(this);
        bazyRelativeLayout.setOnClickListener(this);

        Button cancelTv = (Button) view.findViewById(R.id.dialog_change_cancel);
        cancelTv.setOnClickListener(this);

        Button okBt = (Button) view.findViewById(R.id.dialog_change_ok);
        okBt.setOnClickListener(this);

        UserSystem us = UserDataManager.getInstance().getUserSystem();
        if (us != null) {
            originalStatus = us.getOnline();
            setupCheckBoxStatus(originalStatus);
        }

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_change_online:
            case R.id.dialog_change_online_cb:
                // A CheckBox has already flipped itself before this listener runs, so tapping the
                // ticked box unticks it; setupCheckBoxStatus then ticks it again, keeping one
                // choice always shown.
                setupCheckBoxStatus(0);
                break;
            case R.id.dialog_change_bazy:
            case R.id.dialog_change_bazy_cb:
                setupCheckBoxStatus(1);
                break;
            case R.id.dialog_change_offline:
            case R.id.dialog_change_offline_cb:
                setupCheckBoxStatus(2);
                break;
            case R.id.dialog_change_cancel:
                dismiss();
                break;
            case R.id.dialog_change_ok:
                // The dialog closes first, so it goes away whether or not a request follows; the
                // return below leaves onClick entirely.
                dismiss();
                final UserSystem us = UserDataManager.getInstance().getUserSystem();
                if (us == null || status == originalStatus) {
                    return;
                }

                smProgressDialog = new SmProgressDialog.Builder(mContext).show();
                // The user id and chosen index are sent with -1 as the third argument. The local
                // record is left alone until the reply arrives, so a refused or failed call keeps
                // the old stored status.
                HttpManager.getPostModelImpl().editConfigStatus(us.getUserId(), status, -1, new ResultUICallback<ReturnJson>() {

                    @Override
                    public void onNext(ReturnJson data) {

                        if (data.getCode() == 1) {
                            Toast.makeText(MasterOnlineSettingDialog.this.mContext, data.getContent(), Toast.LENGTH_SHORT).show();
                            // The record fetched at click time is updated and stored again, so
                            // later reads of the user see the new index.
                            us.setOnline(status);
                            UserDataManager.getInstance().setUserSystem(us);
                            if (listener != null) {
                                listener.onChanged(status);
                            }
                        } else {
                            Toast.makeText(MasterOnlineSettingDialog.this.mContext, data.getContent(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smProgressDialog.dismiss();
                    }
                }.unShowDefaultMessage());
                break;
        }
    }

    /**
     * Returns this so it can be chained onto the constructor before show().
     */
    public MasterOnlineSettingDialog setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * All three boxes are cleared before one is ticked, so values 0 to 2 leave exactly one ticked;
     * any other value is still stored in status but leaves all unticked.
     */
    private void setupCheckBoxStatus(int id) {
        status = id;
        onlineCb.setChecked(false);
        offlineCb.setChecked(false);
        bazyCb.setChecked(false);
        switch (id) {
            case 0:
                onlineCb.setChecked(true);
                break;
            case 1:
                bazyCb.setChecked(true);
                break;
            case 2:
                offlineCb.setChecked(true);
                break;
        }
    }

    /**
     * Called only after the server answers code 1, with the newly saved index.
     */
    public interface OnStatusChangedListener {
        void onChanged(int id);
    }
}

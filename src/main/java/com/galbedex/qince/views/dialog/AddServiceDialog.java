/*
 * Shows a dialog listing service types with a checkbox per row, lets the user pick several, and
 * posts the picked ids to the server from either the add button or the publish button. Callers
 * chain setServices, setUserId and setOnSubmitSuccessListener, then call show, which attaches the
 * DataAdapter that the click handler relies on. The adapter keeps the selection list, while the
 * dialog owns the select-all flag and the three text views, so adapter callbacks and the dialog's
 * click handler update the same labels and flag. After a successful post the listener is notified
 * so the caller can refresh.
 */
package com.galbedex.qince.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMasterType;

import java.util.ArrayList;
import java.util.List;

public class AddServiceDialog extends Dialog implements View.OnClickListener {
    /**
     * Read by the adapter on every bind and count rather than copied, so rows reflect whatever
     * list setServices last stored; null shows an empty list.
     */
    private List<SmMasterType> data;
    private DataAdapter mAdapter;

    private TextView selectAllTv, editTv, sendTv;
    private RecyclerView listRv;
    /**
     * Tracks the select-all button's toggle state; unchecking any single row resets it to false so
     * the next press selects all again.
     */
    private boolean isAllSelected = false;
    private Context mContext;
    /**
     * Zero is treated as unset: both submit paths show an error toast and stop before building the
     * request.
     */
    private int uid;
    private OnSubmitSuccessListener listener;

    public AddServiceDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(com.galbedex.qince.R.layout.dialog_add_my_service);
        ImageView cacelIv = (ImageView) findViewById(com.galbedex.qince.R.id.dialog_add_service_cancel);
        listRv = (RecyclerView) findViewById(com.galbedex.qince.R.id.dialog_add_service_rv);
        selectAllTv = (TextView) findViewById(com.galbedex.qince.R.id.dialog_add_service_all);
        selectAllTv.setOnClickListener(this);
        editTv = (TextView) findViewById(com.galbedex.qince.R.id.dialog_add_service_add);
        editTv.setOnClickListener(this);
        sendTv = (TextView) findViewById(com.galbedex.qince.R.id.dialog_add_service_send);
        sendTv.setOnClickListener(this);
        cacelIv.setOnClickListener(this);
    }

    public AddServiceDialog setServices(List<SmMasterType> data) {
        this.data = data;
        return this;
    }

    public AddServiceDialog setUserId(int id) {
        this.uid = id;
        return this;
    }

    public AddServiceDialog setOnSubmitSuccessListener(OnSubmitSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.galbedex.qince.R.id.dialog_add_service_cancel) {
            dismiss();
        } else if (i == com.galbedex.qince.R.id.dialog_add_service_all) {
            // Flips first, so the first press selects every row and swaps the label, and the
            // second press clears the selection and restores the label.
            isAllSelected = !isAllSelected;
            if (isAllSelected) {
                mAdapter.selectAll();
                selectAllTv.setText("取消全选");
            } else {
                mAdapter.unSelectAll();
                selectAllTv.setText("全选");
            }
        } else if (i == com.galbedex.qince.R.id.dialog_add_service_add) {
            // With nothing selected the press does nothing, not even a toast.
            if (mAdapter.selectItem.size() != 0) {
                if (uid == 0) {
                    SmToast.showToast(mContext, "数据异常");
                    return;
                }

                // Joins the selected ids with '#' in selection order, e.g. ids 3, 7 and 9 become
                // "3#7#9"; seeding the builder with the first id avoids a leading separator.
                StringBuilder stringBuilder = new StringBuilder(mAdapter.selectItem.get(0).getId() + "");
                for (int k = 1; k < mAdapter.selectItem.size(); k++) {
                    stringBuilder.append("#").append(mAdapter.selectItem.get(k).getId());
                }
                // The dialog closes before the request goes out, so it stays closed whatever the
                // outcome; the callback uses only the stored context and listener.
                dismiss();
                // This path passes 2 as the third argument, where the publish button passes 1;
                // otherwise the two requests are built the same way.
                HttpManager.getPostModelImpl().addMyService(stringBuilder.toString(), uid, 2, new ResultUICallback<ReturnJson>(mContext, true) {
                    @Override
                    public void onNext(ReturnJson returnJson) {
                        super.onNext(returnJson);
                        SmToast.showToast(AddServiceDialog.this.mContext, returnJson.getContent());
                        if (AddServiceDialog.this.listener != null) {
                            AddServiceDialog.this.listener.onSubmit();
                        }
                    }
                });
            }
        } else if (i == com.galbedex.qince.R.id.dialog_add_service_send) {
            // Same guards as the add path: an empty selection returns silently and a zero user id
            // shows the error toast.
            if (mAdapter.selectItem.size() == 0) return;
            if (uid == 0) {
                SmToast.showToast(mContext, "数据异常");
                return;
            }
            StringBuilder stringBuilder = new StringBuilder(mAdapter.selectItem.get(0).getId() + "");
            for (int k = 1; k < mAdapter.selectItem.size(); k++) {
                stringBuilder.append("#").append(mAdapter.selectItem.get(k).getId());
            }
            dismiss();
            HttpManager.getPostModelImpl().addMyService(stringBuilder.toString(), uid, 1, new ResultUICallback<ReturnJson>(mContext, true) {
                @Override
                public void onNext(ReturnJson returnJson) {
                    super.onNext(returnJson);
                    SmToast.showToast(AddServiceDialog.this.mContext, returnJson.getContent());
                    if (AddServiceDialog.this.listener != null) {
                        AddServiceDialog.this.listener.onSubmit();
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // A new layout manager is set on each show, while the adapter is created once and reused,
        // so the selection survives dismissing and reopening the dialog.
        listRv.setLayoutManager(new LinearLayoutManager(mContext));
        listRv.setNestedScrollingEnabled(false);
        if (mAdapter == null) {
            mAdapter = new DataAdapter();
        }
        listRv.setAdapter(mAdapter);
        super.show();
    }

    public interface OnSubmitSuccessListener {
        void onSubmit();
    }

    class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        /**
         * Selected items in the order they were checked; contains and remove rely on
         * SmMasterType's equality, and the contains checks before each add keep duplicates out.
         */
        private List<SmMasterType> selectItem = new ArrayList<>();

        @Override
        public DataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.galbedex.qince.R.layout.dialog_add_my_service_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DataAdapter.MyViewHolder holder, final int position) {
            SmMasterType type = data.get(position);
            if (type != null) {
                // The icon is loaded only when the dialog was built with an Activity context;
                // otherwise the image view keeps whatever it showed before.
                if (mContext instanceof Activity) {
                    ImageLoader.getInstance().load((Activity) mContext, HttpStringUtil.getImageRealUrl(type.getImgurl()), holder.iconIv);
                }
                holder.titleTv.setText(type.getTitle());
                holder.moneyTv.setText(type.getPristr());
                // drop the listener of a recycled holder before restoring the checked state
                holder.checkBox.setOnCheckedChangeListener(null);
                // Restores the checkbox from the selection list, so a recycled holder shows its
                // new row's state rather than the old one.
                holder.checkBox.setChecked(selectItem.contains(type));
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking adds the row's item once; unchecking removes it and, if
                        // select-all was on, turns the flag and label back, since the list is no
                        // longer fully selected.
                        if (isChecked) {
                            if (!selectItem.contains(type))
                                selectItem.add(type);
                        } else {
                            if (isAllSelected) {
                                isAllSelected = false;
                                selectAllTv.setText("全选");
                            }
                            selectItem.remove(type);
                        }

                        // Row checkbox events refresh both counters here. selectAll and
                        // unSelectAll rebind with the listener detached, so they refresh the
                        // counters themselves.
                        editTv.setText("添加/待编辑(" + selectItem.size() + ")");
                        sendTv.setText("发布(" + selectItem.size() + ")");
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the row toggles the checkbox, which fires the
                        // listener above and so updates the selection and counters.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    }
                });
            }
        }

        public void selectAll() {
            // Adds every item not already selected, keeping earlier picks in their order; with
            // null data nothing happens, not even the counter update.
            if (data != null) {
                for (SmMasterType o : data) {
                    if (!selectItem.contains(o)) {
                        selectItem.add(o);
                    }
                }

                editTv.setText("添加/待编辑(" + selectItem.size() + ")");
                sendTv.setText("发布(" + selectItem.size() + ")");
                // Rebinding every row is what checks the boxes on screen, since selection changes
                // made here bypass the row listeners.
                notifyDataSetChanged();
            }
        }

        public void unSelectAll() {
            // Clears the selection even when data is null, then resets both counters to zero and
            // rebinds the rows to uncheck them.
            selectItem.clear();
            editTv.setText("添加/待编辑(" + selectItem.size() + ")");
            sendTv.setText("发布(" + selectItem.size() + ")");
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Null data counts as an empty list, so no rows are drawn before setServices is
            // called.
            return data != null ? data.size() : 0;
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iconIv;
            TextView titleTv, moneyTv;
            CheckBox checkBox;

            public MyViewHolder(View itemView) {
                super(itemView);

                iconIv = (ImageView) itemView.findViewById(com.galbedex.qince.R.id.dialog_add_service_all_item_icon);
                titleTv = (TextView) itemView.findViewById(com.galbedex.qince.R.id.dialog_add_service_all_item_title);
                moneyTv = (TextView) itemView.findViewById(com.galbedex.qince.R.id.dialog_add_service_all_item_money);
                checkBox = (CheckBox) itemView.findViewById(com.galbedex.qince.R.id.dialog_add_service_all_item_check);
            }
        }
    }

}

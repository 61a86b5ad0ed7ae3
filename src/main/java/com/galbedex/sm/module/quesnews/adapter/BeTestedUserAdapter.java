/*
 * Lists the test users that can be chosen as the subject of a test, keeps one row selected, and
 * lets the user delete a row. A tap stores the new index in selectedPosition and redraws the list,
 * and the selected row's text is disabled to mark it. A long press opens a menu and then a
 * confirmation dialog. Users without a testuserid are removed from the local database only. Other
 * users are deleted over the network, and DeleteTestUserCallBack finishes the job. Both paths end
 * in removeItemAt, which keeps selectedPosition valid and reports it to the selection listener.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.R;

import java.io.IOException;

import okhttp3.Call;

/**
 * 设置 测试测试对象的 等 选择adapter
 */
public class BeTestedUserAdapter extends BaseRVAdapter<TestUser> {

    /**
     * Index into getData() of the chosen row; it starts at 0, so the first user counts as selected
     * before any tap.
     */
    private int selectedPosition = 0;
    private Context context;
    private UserSystem userSystem;
    private SmProgressDialog progressDialog;

    public BeTestedUserAdapter(Context context, UserSystem userSystem) {
        this.context = context;
        this.userSystem = userSystem;
        unShowFooterView();
        setItemClickListener(new OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // A full refresh is needed because both the old and the new selected rows must
                // rebind to update their enabled state.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ques_ask_be_tested_user, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int type) {
        SparseArrayViewHolder holder = (SparseArrayViewHolder) viewHolder;
        TextView tvUser = (TextView) holder.getView(R.id.tv_user);
        // The position is used directly as a data index; this adapter adds no header and hides its
        // footer.
        final TestUser testUser = getData().get(position);
        if (testUser != null) {
            tvUser.setText(String.format(context.getResources().getString(R.string.be_tested_user_item), testUser.getRealname(),
                    "1".equals(testUser.getSex()) ? "男" : "女", testUser.getBirthaddress(), testUser.getBirthtime()));

            if (position == selectedPosition)
                tvUser.setEnabled(false);
            else
                tvUser.setEnabled(true);

            // The listener captures testUser and position at bind time. removeItemAt refreshes the
            // whole list, so the captured positions are rebound after every removal.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(context).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDeleteDialog(testUser, position);
                        }
                    }).show();
                    return true;
                }
            });
        }
    }

    /**
     * The menu choice only opens this second dialog; nothing is deleted until its positive button
     * is pressed.
     */
    private void showDeleteDialog(final TestUser testUser, final int position) {
        new SmDefaultDialog.Builder(getContext()).setMessage("确定要删除该被测对象吗?").setPositiveButton("删除", new SmDefaultDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                Integer testuserid = testUser.getTestuserid();
                // With no testuserid there is nothing to pass to deleteTestUser, so only the local
                // database copy is removed, synchronously.
                if (testuserid == null) {
                    // The success toast is shown and the row removed only when the local delete returns true.
                    boolean b = HttpManager.getTestUserManager().delTestUser4LocalDB(testUser);
                    if (b) {
                        Toast.makeText(context, "被测对象删除成功", Toast.LENGTH_SHORT).show();
                        com.orhanobut.logger.Logger.d("test", "本地被测对象删除成功");
                        removeItemAt(position);
                    } else {
                        Toast.makeText(getContext(), "被测对象删除失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Kept in a field so the callback's _onFinished can dismiss it when the
                    // request ends.
                    progressDialog = new SmProgressDialog.Builder(getContext()).setMessage("请稍等...").show();
                    HttpManager.getTestUserManager().deleteTestUser(getContext(), userSystem.getUserId(), testuserid, new DeleteTestUserCallBack(testUser, position));
                }
            }}).show();
    }

    /**
     * Shifts the selection with the data. If row 1 is removed while row 3 is selected, the
     * selection moves to 2. Removing the selected row itself resets the selection to 0. Removing
     * the last remaining row also leaves the selection at 0 on an empty list.
     */
    private void removeItemAt(int position) {
        getData().remove(position);
        if (selectedPosition > position)
            selectedPosition--;
        else if (selectedPosition == position || selectedPosition>=getData().size())
            setSelectedPosition(0);
        notifyDataSetChanged();
        // The listener is told the current selection after every removal, even when the index did
        // not change.
        if (selectionListener != null)
            selectionListener.onNowSelected(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private OnNowSelectedListener selectionListener;

    public void setSelectionListener(OnNowSelectedListener listener) {
        this.selectionListener = listener;
    }
    public interface OnNowSelectedListener {
        void onNowSelected(int position);
    }

    /**
     * Splits the work in two: _onResponse only stores the body, and all UI changes happen in
     * _onFinished.
     */
    private class DeleteTestUserCallBack extends OkHttpUICallBack{
        private TestUser testUser;
        private int position;
        private String response;

        private DeleteTestUserCallBack(TestUser testUser, int position) {
            this.testUser = testUser;
            this.position = position;
        }

        @Override
        public void _onResponse(Call call, Object obj) throws IOException {
            // The body arrives as an Object and is treated as a String.
            handleResponse(call, (String) obj);
        }

        public void handleResponse(Call call, String json) throws IOException {
            this.response = json;
        }

        /**
         * If no body was stored, response is still null, the check below fails, and the failure
         * toast is shown.
         */
        @Override
        public void _onFinished() {
            super._onFinished();
            if(progressDialog != null)progressDialog.dismiss();
            // Only a body of exactly "1" counts as success. On success, the local record is
            // deleted by its testuserid and the row is removed.
            if ("1".equals(response)) {
                Toast.makeText(context, "被测对象删除成功", Toast.LENGTH_SHORT).show();
                HttpManager.getTestUserManager().delTestUser4LocalDBByTID(testUser.getTestuserid());
                removeItemAt(position);
            } else {
                Toast.makeText(getContext(), "被测对象删除失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Lists the reply drafts stored locally as ReplyTempBean rows, lets the user reopen one in the
 * reply screen, and deletes the ones selected in edit mode. initViewsAndEvents opens the
 * GenericDao and calls loadData(0), which queries every row, creates the adapter the first time a
 * query returns rows, and sends a Handler message: 0 fills the adapter and 1 shows the empty view.
 * Edit mode and delete requests arrive through the ContactsEditListener callbacks. After a delete,
 * or when the reply screen returns for request 101, the list is reloaded from the database. The
 * DAO is closed in onDestroyView.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.galbedex.base.views.base.BaseListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.module.quesnews.ques.QuesAndInformationReplyActivity;
import com.galbedex.sm.ui.adapter.ReplyTempAdapter;
import com.galbedex.sm.ui.contract.ContactsEditListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提问回复草稿箱
 */

public class MyReplyDraftBoxFragment extends BaseListFragment implements ContactsEditListener {

    RecyclerView recyclerView;

    private List<ReplyTempBean> askList;
    private ReplyTempAdapter boxAdapter;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Stays null if construction throws; every use checks for null first.
     */
    private GenericDao<ReplyTempBean> replyTempBeanDBCommonSession;

    @Override
    protected void initViewsAndEvents(View view) {
        try {
            // On failure the field stays null, so the first loadData(0) finds askList null and
            // shows the empty view.
            replyTempBeanDBCommonSession = new GenericDao<>(ReplyTempBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        setPtrFrameLayout((PtrFrameLayout) view.findViewById(R.id.refresh_layout));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadData(0);
    }

    /**
     * Runs only when loadData passes this listener to initRecyclerViewOrListView on the first
     * non-empty query, so boxAdapter is null until some draft exists.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {

            boxAdapter = new ReplyTempAdapter(getContext());
            boxAdapter.unShowFooterView();
            boxAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // The position indexes the adapter's own data list. The draft goes to the
                    // reply screen as the "data" extra with intentType 1, and request code 101
                    // makes onActivityResult reload the list whatever the result code.
                    ReplyTempBean replyTempBean = (ReplyTempBean) MyReplyDraftBoxFragment.this.boxAdapter.getData().get(position);
                    Intent intent = new Intent(getContext(), QuesAndInformationReplyActivity.class);
                    intent.putExtra("data", replyTempBean);
                    intent.putExtra("intentType", 1);
                    startActivityForResult(intent, 101);
                }
            });

            return boxAdapter;
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    /**
     * The handler uses the looper of the thread that creates the fragment, so each message is
     * handled after the current loadData call returns.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().dismiss();//加载
                }
                // loadData cleared the adapter, or had just created it, before sending 0, so the
                // rows are not added twice.
                boxAdapter.addDataList(askList);
                boxAdapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                if (getLoadingViewManager() != null) {
                    // Message 1 can arrive before any adapter exists, for example when the very
                    // first query is empty.
                    if (boxAdapter != null) {
                        boxAdapter.clearData();
                        boxAdapter.notifyFooterStateChanged(102);
                    }
                    getLoadingViewManager().loading_empty("没有保存的回复内容");
                }
            }
            return false;
        }
    });

    @Override
    protected void loadData(int type) {
        // Type 0 reloads every draft at once. Any other type only marks the footer as complete, or
        // shows the failure view when the list is empty and a loading view exists.
        if (type == 0) {
            try {
                if (replyTempBeanDBCommonSession != null) {
                    askList = replyTempBeanDBCommonSession.queryAll();
                }
                if (askList != null && askList.size() > 0) {
                    if (boxAdapter == null) {
                        initRecyclerViewOrListView(adapterListener);
                    } else {
                        boxAdapter.clearData();
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
            // Reached whether the query succeeded or threw, so the refresh state is always ended.
            onLoadDataCompleted(true);
        } else {
            if (boxAdapter != null && (!boxAdapter.getData().isEmpty() || getLoadingViewManager() == null)) {
                boxAdapter.showFooterLoadCompleted();
            } else if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("没有任何提问");
            }
        }

    }


    @Override
    public void onEditClick(boolean isEdit) {
        if (boxAdapter != null) {
            boxAdapter.setSelectMode(isEdit);
            boxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteClick() {
        if (boxAdapter != null) {
            showDeleteDialog(boxAdapter.getCheckedPositions());
        }
    }

    /**
     * Keys of the map are adapter positions; its values are not read here.
     */
    private void showDeleteDialog(final Map<Integer, Integer> delPositionMap) {
        // 弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.tip));
        builder.setMessage("是否删除当前提问？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // collect the selected items first so removals don't shift the remaining positions
                    List<ReplyTempBean> selected = new ArrayList<>();
                    for (int position : delPositionMap.keySet()) {
                        // Positions past the current list size are skipped instead of throwing.
                        if (boxAdapter.getData().size() > position) {
                            selected.add((ReplyTempBean) boxAdapter.getData().get(position));
                        }
                    }
                    for (ReplyTempBean data : selected) {
                        if (replyTempBeanDBCommonSession != null) {
                            // The row is removed from the database before it leaves the list. An
                            // SQLException stops the loop, so drafts handled earlier stay deleted.
                            replyTempBeanDBCommonSession.delete(data);
                        }
                        boxAdapter.getData().remove(data);
                    }
                    Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                } catch (SQLException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                }
                // Runs after success or failure alike. The cast assumes the host is
                // MyDraftBoxActivity, and the reload then shows what the database really holds.
                boxAdapter.setSelectMode(false);
                boxAdapter.notifyDataSetChanged();
                ((MyDraftBoxActivity) getActivity()).onDeleteFinish();
                loadData(0);
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when a draft is opened from the list.
        if (requestCode == 101) {
            loadData(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null stops later loadData or delete calls from using the closed
        // DAO.
        if (replyTempBeanDBCommonSession != null) {
            replyTempBeanDBCommonSession.close();
            replyTempBeanDBCommonSession = null;
        }
    }
}

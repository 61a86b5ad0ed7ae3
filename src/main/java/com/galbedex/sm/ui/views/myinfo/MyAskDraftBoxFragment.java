/*
 * Lists question drafts saved locally and lets the user reopen or delete them. A DAO created in
 * initViewsAndEvents is queried synchronously with queryByKind(-1) into askList, and loadData then
 * posts message 0 or 1 to handler, which either fills the adapter or shows an empty state. Tapping
 * an item opens QuesAskActivity with that draft, and a return with request code 101 reloads the
 * list. The hosting activity drives edit mode and deletion through ContactsEditListener; a
 * confirmed delete removes the checked rows from the DAO and the adapter, tells
 * MyDraftBoxActivity, and reloads. The DAO is closed in onDestroyView.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.askquestion.AskQuestionJsonDao;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.module.quesnews.ques.QuesAskActivity;
import com.galbedex.sm.ui.adapter.DraftBoxAdapter;
import com.galbedex.sm.ui.contract.ContactsEditListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的提问草稿
 */
public class MyAskDraftBoxFragment extends BaseListFragment implements ContactsEditListener {
    /**
     * Assigned in initViewsAndEvents before loadData runs, so getRecyclerView returns it when the
     * base class builds the list.
     */
    RecyclerView recyclerView;
    /**
     * Created in initViewsAndEvents and closed and set to null in onDestroyView; loads and deletes
     * use it in between.
     */
    private AskQuestionJsonDao session;
    /**
     * Result of the last page-0 query; handler message 0 copies it into the adapter.
     */
    private List<SmAskQuestionJson> askList;
    private DraftBoxAdapter boxAdapter;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Passed to initRecyclerViewOrListView only while boxAdapter is still null, so the adapter is
     * created once per view on the first load that finds drafts.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener(){

        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            boxAdapter = new DraftBoxAdapter(getContext(), handler);
            boxAdapter.unShowFooterView();
            boxAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(getContext(), QuesAskActivity.class);
                    Bundle bundle = new Bundle();
                    // The draft goes under key "SmAskQuestionJson" inside a bundle stored as
                    // "sm_bundle"; the cast requires the adapter's items to be Serializable.
                    bundle.putSerializable("SmAskQuestionJson",
                            (Serializable) boxAdapter.getData().get(position));
                    intent.putExtra("sm_bundle", bundle);
                    // Request code 101 is the one onActivityResult checks in order to reload the
                    // drafts after editing.
                    startActivityForResult(intent, 101);
                    getActivity().overridePendingTransition(R.anim.roll_up,
                            R.anim.roll);
                }
            });
            return boxAdapter;
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment, so adapter updates posted by
     * loadData run in a later message-loop pass rather than inline.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 means drafts were found: the loading view is dismissed and askList is
            // appended to an adapter that loadData has just cleared or freshly created.
            if (msg.what == 0) {
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().dismiss();
                }

                boxAdapter.addDataList(askList);
                boxAdapter.notifyDataSetChanged();
            } else if(msg.what == 1){
                if (boxAdapter != null) {
                    boxAdapter.clearData();
                    boxAdapter.notifyFooterStateChanged(102);
                }

                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().loading_empty("您还没有保存过提问！");
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void initViewsAndEvents(View view) {
        session =
                (AskQuestionJsonDao) DbManager.createDao(SmAskQuestionJson.class);

        setPtrFrameLayout((PtrFrameLayout) view.findViewById(R.id.refresh_layout));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Page 0 is the only page that queries the database.
        loadData(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void loadData(int page) {
        if (page == 0) {
            try {
                // Runs synchronously on the calling thread; an SQLException is caught below.
                askList = session.queryByKind(-1);
                if (askList != null && askList.size() > 0) {
                    // The first non-empty load builds the adapter, and later loads clear it so
                    // that message 0 does not append duplicates.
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
                // A failed query is shown the same way as an empty draft box.
                handler.sendEmptyMessage(1);
            }

            // Completion is reported at once, before handler processes the message posted above.
            onLoadDataCompleted(true);
        } else {
            // Pages after 0 never query; they only end paging, either with the completed footer or
            // with the empty message.
            if(boxAdapter != null) {
                if (!boxAdapter.getData().isEmpty() || getLoadingViewManager() == null){
                    boxAdapter.showFooterLoadCompleted();
                } else {
                    getLoadingViewManager().loading_empty("没有任何提问");
                }
            } else {
                getLoadingViewManager().loading_empty("没有任何提问");
            }
        }
    }

    @Override
    public void onEditClick(boolean isMode) {
        if (boxAdapter != null) {
            boxAdapter.setEditMode(isMode);
            boxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteClick() {
        if (boxAdapter != null) {
            // Only the keys of the checked-position map are used, as indexes into the adapter
            // data.
            showDeleteDialog(boxAdapter.getCheckedPositions());
        }
    }

    /**
     * Shows a confirm dialog; the delete path casts the host to MyDraftBoxActivity, so this
     * fragment must be hosted by that activity.
     */
    private void showDeleteDialog(final Map<Integer, Integer> delPositionMap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.tip));
        builder.setMessage("是否删除当前提问？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    if (!delPositionMap.isEmpty()) {
                        // collect the selected items first so removals don't shift the positions
                        List<SmAskQuestionJson> selected = new ArrayList<>();
                        for (int pos : delPositionMap.keySet()) {
                            selected.add((SmAskQuestionJson) boxAdapter.getData().get(pos));
                        }
                        for (SmAskQuestionJson ceq : selected) {
                            // Each draft is removed from the DAO before it is removed from the
                            // adapter list; an SQLException stops the loop, so drafts handled
                            // earlier stay deleted.
                            session.removeCounted(ceq);
                            boxAdapter.getData().remove(ceq);
                        }

                        Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                }

                // Edit mode is left and the list reloaded even when nothing was checked or a
                // delete failed.
                boxAdapter.setEditMode(false);
                boxAdapter.notifyDataSetChanged();

                ((MyDraftBoxActivity) getActivity()).onDeleteFinish();
                // Re-reading the database makes the list show what was actually deleted, or the
                // empty state if no drafts remain.
                loadData(0);
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
            @Override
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
        if (requestCode == 101) {
            loadData(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a repeated onDestroyView harmless; a new DAO is only
        // created when initViewsAndEvents runs again.
        if (session != null) {
            session.close();
            session = null;
        }
    }
}

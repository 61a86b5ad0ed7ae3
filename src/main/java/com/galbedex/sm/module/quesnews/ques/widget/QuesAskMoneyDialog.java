/*
 * Bottom-sheet dialog that lists gold-coin reward amounts for the signed-in user and reports the
 * chosen AmountDescription through OnGoldItemSelectedListener. show() builds the view once through
 * init(), which shows the user's points and calls getData; that fills GoldAdapter from the local
 * GenericDao table first, then requests reward_list from the server, stores the reply and refills
 * the list. The DAO session opened in getDataFromDB is held in amountDescriptionSession until
 * onDetachedFromWindow closes it. GoldAdapter keeps the selected index: it starts at a row past
 * the middle, moves to a row whose status is 1 when data is added, and follows taps, which also
 * close the dialog.
 */
package com.galbedex.sm.module.quesnews.ques.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.R;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.AmountDescription;
import com.galbedex.sm.db.entity.UserSystem;

import java.sql.SQLException;
import java.util.List;

public class QuesAskMoneyDialog extends Dialog {
    /**
     * Opened by getDataFromDB and closed by onDetachedFromWindow; null outside that span.
     */
    GenericDao<AmountDescription> amountDescriptionSession;
    private Context mContext;
    private UserSystem loginUser;
    private RecyclerView rv;
    private GoldAdapter goldAdapter;
    private TextView myGoldView;
    private int typeId;
    /**
     * Kept here so init() can hand it to the adapter when the listener was set before the dialog
     * was first shown.
     */
    private OnGoldItemSelectedListener listener;


    /**
     * Building the view waits until show(), so loginUser and typeId are read only then.
     */
    public QuesAskMoneyDialog(@NonNull Context context, UserSystem loginUser,int typeId) {
        super(context, R.style.dialog);
        mContext = context;
        this.loginUser = loginUser;
        this.typeId = typeId;
    }

    /**
     * Called from show() only while rv is null; a second call would create another adapter and
     * rerun the load.
     */
    public void init() {
        View view = LayoutInflater.from(mContext).inflate(com.galbedex.sm.module.quesnews.ques.R.layout.dialog_ques_ask_money_select, null, false);
        myGoldView = (TextView) view.findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_ques_ask_my_gold);
        ImageView cancel = (ImageView) view.findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_ques_ask_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rv = (RecyclerView) view.findViewById(com.galbedex.sm.module.quesnews.ques.R.id.dialog_ques_ask_rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        goldAdapter = new GoldAdapter(mContext);
        goldAdapter.unShowFooterView();
        goldAdapter.setListener(listener);
        rv.setAdapter(goldAdapter);

        // Without a logged-in user neither the points nor any rows load, and the list stays empty.
        if (loginUser != null) {
            myGoldView.setText(loginUser.getUserPoints() + "金币");
            getData();
        }


        setContentView(view);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(com.galbedex.sm.module.quesnews.ques.R.style.Animation_Popwindow_anim_bottom);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Full width plus bottom gravity makes the dialog sit along the screen's lower edge,
            // with the transparent background letting the layout's own shape show.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Cached rows are shown at once, and the server is still asked with freshUI true, so the list
     * is redrawn when the reply arrives. A null list comes only from a failed query; an empty one
     * takes the else branch.
     */
    private void getData() {
        List<AmountDescription> amountDescriptionList = getDataFromDB();
        if (amountDescriptionList == null) {
            getDataFromNet(true);
        } else {
            goldAdapter.clearData();

            // Default selection lies just past the middle: 5 rows give min(3,4)=3, 2 rows give
            // min(2,1)=1, and 0 or 1 row keep 0.
            int pos = 0;
            if(amountDescriptionList.size() >= 2){
                pos = Math.min(amountDescriptionList.size() / 2 + 1, amountDescriptionList.size() - 1);
            }
            // A row whose status is 1 replaces this index in the adapter, so the listener is told
            // the adapter's selection after addDataList.
            goldAdapter.setSelectedItem(pos);
            goldAdapter.addDataList(amountDescriptionList);
            pos = goldAdapter.getSelectedItem();
            // The bound check stops the listener from firing on an empty cached list, where pos is
            // still 0.
            if(listener != null && pos < amountDescriptionList.size()){
                listener.onSelected(amountDescriptionList.get(pos),pos);
            }

            getDataFromNet(true);
        }
    }

    private void getDataFromNet(final boolean freshUI) {
        // loginUser is dereferenced here; this is reached only through getData, which init calls
        // only when loginUser is not null.
        HttpManager.getGetModeImpl().reward_list(loginUser.getUserId(), typeId, new ResultUICallback<String>() {
            @Override
            public void onNext(String initModel) {
                super.onNext(initModel);
                if (TextUtils.isEmpty(initModel)) {
                    return;
                }

                try {
                    List<AmountDescription> descriptions = GsonSingleton.getInstance().fromJson
                            (initModel, new TypeToken<List<AmountDescription>>() {
                            }.getType());
                    // An empty or unparsable reply leaves both the list and the table untouched;
                    // parse errors end in the catch below.
                    if (descriptions != null && descriptions.size() > 0) {
                        if (goldAdapter != null) {
                            // The session may already be closed and set to null by
                            // onDetachedFromWindow, so it is created again here and closed
                            // after the write.
                            boolean reopened = amountDescriptionSession == null;
                            if(reopened){
                                amountDescriptionSession = new GenericDao<AmountDescription>(AmountDescription.class);
                            }
                            amountDescriptionSession.count();
                            // The server's rows are written into the local table so the next
                            // opening can show them at once through getDataFromDB.
                            amountDescriptionSession.insertAll(descriptions);
                            if(reopened){
                                amountDescriptionSession.close();
                                amountDescriptionSession = null;
                            }
                            if(freshUI) {
                                goldAdapter.clearData();
                                // Same default as in getData but without its size check: 1 row
                                // gives min(1,0)=0, 4 rows give min(3,3)=3.
                                int pos = Math.min(1 + descriptions.size() / 2, descriptions.size() - 1);
                                goldAdapter.setSelectedItem(pos);
                                goldAdapter.addDataList(descriptions);
                                pos = goldAdapter.getSelectedItem();
                                if(listener != null){
                                    listener.onSelected(descriptions.get(pos),pos);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null if the query throws SQLException, which sends getData straight to the network;
     * once created, the session stays open in the field either way.
     */
    private List<AmountDescription> getDataFromDB() {
        List<AmountDescription> amountDescriptionList = null;
        try {
            amountDescriptionSession = new GenericDao<AmountDescription>(AmountDescription.class);
            amountDescriptionList = amountDescriptionSession.queryAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return amountDescriptionList;
    }


    @Override
    public void show() {
        // rv is set only in init, so it marks whether the view has been built.
        if (rv == null) {
            init();
        }
        super.show();
    }

    /**
     * Works before or after show(): before, init passes the stored field to the adapter; after,
     * the adapter is updated directly.
     */
    public void setOnGoldItemSelectedListener(OnGoldItemSelectedListener listener) {
        this.listener = listener;
        if (goldAdapter != null) {
            goldAdapter.setListener(listener);
        }
    }

    /**
     * Returns 0 before init, while the adapter itself starts at -1.
     */
    public int getSelectedItem() {
        if(goldAdapter != null){
            return goldAdapter.getSelectedItem();
        }
        return 0;
    }

    public AmountDescription getSelectedItemData() {
        if(goldAdapter != null){
            // Before init() this returns null. It also returns null when the index is out of
            // range.
            int index = goldAdapter.getSelectedItem();
            if (index < 0 || index >= goldAdapter.getData().size()) {
                return null;
            }
            return goldAdapter.getData().get(index);
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing here ends the session opened by getDataFromDB; a later network reply reopens its
        // own and closes it after writing.
        if(amountDescriptionSession != null){
            amountDescriptionSession.close();
            amountDescriptionSession = null;
        }
    }

    private class GoldAdapter extends BaseRVAdapter<AmountDescription> {
        private int selectedColor;
        private int unSelectedColor;
        /**
         * -1 means no row is highlighted.
         */
        private int selectedItem = -1;
        private OnGoldItemSelectedListener listener;

        public GoldAdapter(Context context) {
            unShowFooterView();
            // Context.getColor exists only from API 23; older versions use the Resources form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectedColor = context.getColor(com.galbedex.sm.module.quesnews.ques.R.color.text_2d);
                unSelectedColor = context.getColor(com.galbedex.sm.module.quesnews.ques.R.color.color_96);
            } else {
                selectedColor = context.getResources().getColor(com.galbedex.sm.module.quesnews.ques.R.color.text_2d);
                unSelectedColor = context.getResources().getColor(com.galbedex.sm.module.quesnews.ques.R.color.color_96);
            }

        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.galbedex.sm.module.quesnews.ques.R.layout.item_dialog_ques_ask_money_select, parent, false);
            return new SparseArrayViewHolder(v);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int dataPosition, int viewType) {
            final SparseArrayViewHolder _holder = (SparseArrayViewHolder) holder;
            final AmountDescription temp = getData().get(dataPosition);
            if (temp != null) {
                _holder.setText(com.galbedex.sm.module.quesnews.ques.R.id.item_ques_money_gold, String.valueOf(temp.getAmount()) + "金币");

                TextView tip = (TextView) _holder.getView(com.galbedex.sm.module.quesnews.ques.R.id.ask_pay_tip);
                TextView normalText = (TextView) _holder.getView(com.galbedex.sm.module.quesnews.ques.R.id.ask_pay_tip_nornaml);
                TextView normalText2 = (TextView) _holder.getView(com.galbedex.sm.module.quesnews.ques.R.id.ask_pay_tip2);
                TextView subtitle = (TextView) _holder.getView(com.galbedex.sm.module.quesnews.ques.R.id.item_ques_subtitle);
                subtitle.setText(temp.getDescription());

                // isvip 1 shows the tip label in place of the normal one; hidden 1 also shows the
                // second tip.
                tip.setVisibility(1 == temp.getIsvip() ? View.VISIBLE : View.GONE);
                normalText.setVisibility(1 == temp.getIsvip() ? View.GONE : View.VISIBLE);

                normalText2.setVisibility(temp.getHidden() == 1 ? View.VISIBLE : View.GONE);

                View bg = _holder.getView(com.galbedex.sm.module.quesnews.ques.R.id.item_ques_bg);
                // Only the row at selectedItem gets the highlight drawable and the darker
                // subtitle; others are reset, since views are reused.
                if (selectedItem == dataPosition) {
                    bg.setBackgroundResource(com.galbedex.sm.module.quesnews.ques.R.drawable.dialog_ques_ask_bg);
                    subtitle.setTextColor(selectedColor);

                } else {
                    bg.setBackgroundColor(0);
                    subtitle.setTextColor(unSelectedColor);

                }

                _holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap updates the selection and redraws every row, calls the listener
                        // right away, and dismisses the dialog 200 ms later so the new highlight
                        // shows briefly.
                        selectedItem = dataPosition;
                        notifyDataSetChanged();
                        _holder.itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                QuesAskMoneyDialog.this.dismiss();
                            }
                        }, 200);
                        if (listener != null) {
                            listener.onSelected(temp,dataPosition);
                        }
                    }
                });
            }

        }


        public int getSelectedItem() {
            return selectedItem;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }

        public void setListener(OnGoldItemSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void addDataList(List<AmountDescription> datas) {
            // When several rows have status 1 the last one wins; with none, the index set
            // beforehand is kept.
            for (int i = 0;i<datas.size(); i++) {
                if(datas.get(i).getStatus() ==1 ){
                    selectedItem = i;
                }
            }
            super.addDataList(datas);
        }
    }

    public interface OnGoldItemSelectedListener {
        void onSelected(AmountDescription goldItem, int selectedPos);
    }


}

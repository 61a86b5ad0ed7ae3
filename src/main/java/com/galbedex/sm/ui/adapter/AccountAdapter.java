/*
 * Shows a user's withdrawal accounts in a list with a radio button on each row, and lets the user
 * edit or delete an account by long-pressing its row. Each row is drawn by account type (1, 2 or
 * 3), and the account number is partly masked for types 1 and 2. `checkStates` holds which radio
 * is on, keyed by adapter position. `checkDefault` or `selectPosition` fill it before binding, and
 * a delete shifts it so the states stay with the rows left in the list. A delete first asks for
 * confirmation, then sends a server request, and changes the list only if the server reports
 * success.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.myinfo.AddAccountActivity;

public class AccountAdapter extends BaseRVAdapter<Account> {
    /**
     * Maps an adapter position to the checked state of its radio. A position with no entry binds
     * as unchecked. The keys are positions, not accounts, so they must be shifted whenever a row
     * is removed.
     */
    private ArrayMap<Integer,Boolean> checkStates = new ArrayMap<>();
    private UserSystem user;
    private Activity activity;


    public AccountAdapter(Activity activity, UserSystem user) {
        this.user = user;
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        final Account account = getData().get(position);
        if (account!=null){
            ((RadioButton)viewHolder.getView(R.id.account_item_radio)).setChecked(checkStates.get(position)==null?false: checkStates.get(position));
            ImageView iconView=(ImageView)viewHolder.getView(R.id.account_img);
            if (account.getAccountType()!=null && account.getAccountType()==1){
                iconView.setImageResource(R.drawable.list_icon_unionpay_default);
                viewHolder.setText(R.id.account_name_txt,account.getBankTypeName());
                String orBankNumber=account.getBanknumber();
                // Type 1 is a bank card. The number needs at least 10 characters. The six
                // characters from len-10 to len-4 are masked; for 16 digits that is indices 6 to
                // 11. Only that position is masked.
                int orcLen=orBankNumber.length();
                String eBankNumber=orBankNumber.substring(0,orcLen-10)+"******"+orBankNumber.substring(orcLen-4);
                viewHolder.setText(R.id.account_user_txt,account.getName()+"  "+eBankNumber);
                viewHolder.setText(R.id.account_item_card_txt,account.getAccountTypeName());
            }else if (account.getAccountType()!=null && account.getAccountType()==2){
                iconView.setImageResource(R.drawable.list_icon_alipay_default);
                viewHolder.setText(R.id.account_name_txt,account.getAccountTypeName());
                boolean isMail = SMTextUtils.isEmail(account.getBanknumber());
                String orBankNumber=account.getBanknumber();
                if (isMail){
                    int index = orBankNumber.lastIndexOf("@");
                    if (index > 4)
                        orBankNumber = orBankNumber.replace(orBankNumber.substring(index - 4, index), "****");
                }else{
                    int orcLen = orBankNumber.length();
                    if(orcLen > 7)
                        orBankNumber = orBankNumber.replace(orBankNumber.substring(orcLen-7, orcLen-3), "****");
                }

                viewHolder.setText(R.id.account_user_txt,"账号为"+orBankNumber);
                viewHolder.setText(R.id.account_item_card_txt,"");
            }else if (account.getAccountType()!=null && account.getAccountType()==3){
                // Type 3 shows its number unmasked. Any other type value, or null, leaves the icon
                // and texts as the recycled view last had them.
                iconView.setImageResource(R.drawable.list_icon_wechatpay_default);
                viewHolder.setText(R.id.account_name_txt,account.getAccountTypeName());
                viewHolder.setText(R.id.account_user_txt,"账号为"+account.getBanknumber());
                viewHolder.setText(R.id.account_item_card_txt,"");
            }

            if (account.getIsdefault()==1){
                viewHolder.getView(R.id.account_default_txt).setVisibility(View.VISIBLE);
            }else{
                viewHolder.getView(R.id.account_default_txt).setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a recycled row always opens the menu for
            // the account it now shows. Returning true consumes the long press.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(activity)
                            .setItems(new String[]{"修改帐号", "删除帐号", "取消"}, createMenuListener(account))
                            .show();
                    return true;
                }
            });
        }
    }

    /**
     * The `which` values follow the order of the menu strings given in `onLongClick`: 0 edits, 1
     * deletes, 2 cancels. Reordering those strings without changing the cases would run the wrong
     * action.
     */
    @NonNull
    private DialogInterface.OnClickListener createMenuListener(final Account account) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://更新帐号
                        // The edit screen gets the account under the key "edit_data", inside a
                        // bundle stored under "sm_bundle". It is started for a result with request
                        // code 0, so the activity receives the outcome in its own result handling.
                        final Intent intent = new Intent(activity,AddAccountActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("edit_data", account);
                        intent.putExtra("sm_bundle", bundle);
                        activity.startActivityForResult(intent, 0);
                        break;
                    case 1:
                        new AlertDialog.Builder(activity)
                                .setTitle("删除确认")

                                .setMessage("您确定要删除该提现帐号吗?")
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The request is identified by the current user's id and
                                        // the account's `cashaccountId`. The local list is touched
                                        // only inside the callback, after the server answers.
                                        HttpManager.getPostModelImpl().deleteCashAccount(user.getUserId(), account.getCashaccountId(), new ResultUICallback(activity) {
                                            @Override
                                            public void onNext(Object o) {
                                                handleDeleteResult((String) o);
                                            }

                                            public void handleDeleteResult(String result) {
                                                super.onNext(result);
                                                // An empty reply or "0" counts as failure and leaves
                                                // the list and the check states as they were.
                                                if(TextUtils.isEmpty(result) || result.equals("0")){
                                                    Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                                                }else{
                                                    // The index is read before the removal, because
                                                    // afterwards `indexOf` would return -1.
                                                    int removedIndex = getData().indexOf(account);
                                                    getData().remove(account);
                                                    // After removing index r, each later state moves up
                                                    // one key and the last key is dropped. Example:
                                                    // states {0:false,1:true,2:false} with index 0
                                                    // deleted gives newSize 2, then k=0 takes true and
                                                    // k=1 takes false, and key 2 is removed, leaving
                                                    // {0:true,1:false}.
                                                    if (removedIndex >= 0) {
                                                        int newSize = getData().size();
                                                        for (int k = removedIndex; k < newSize; k++) {
                                                            checkStates.put(k, checkStates.get(k + 1));
                                                        }
                                                        checkStates.remove(Integer.valueOf(newSize));
                                                    }
                                                    // Rebinds every row, so the radios show the shifted
                                                    // states.
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * Checks exactly the rows whose account is the default and unchecks the rest. It does not
     * notify the adapter, so the radios change only on the next bind. A null or empty list leaves
     * the states as they are.
     */
    public void checkDefault(){
       if(getData()==null || getData().size()<=0){
           return;
       }
        int size=getData().size();
        for (int i=0;i<size;i++){
            if(getData().get(i).getIsdefault()==1){
                checkStates.put(i,true);
            }else{
                checkStates.put(i,false);
            }
        }
    }

    /**
     * Single choice: only `position` becomes true and every other row becomes false. A position
     * outside the list turns all rows off. Like `checkDefault`, it does not trigger a redraw.
     */
    public void selectPosition(int position){
        if(getData()==null || getData().size()<=0){
            return;
        }
        int size=getData().size();
        for (int i=0;i<size;i++){
            if(position==i){
                checkStates.put(i,true);
            }else{
                checkStates.put(i,false);
            }
        }
    }
}

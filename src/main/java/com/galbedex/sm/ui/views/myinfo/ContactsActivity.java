/*
 * Shows the phone contacts of the logged-in user for one chosen SmUserData, grouped into sections
 * with headers. The profile comes from a parcelable in the "sm_bundle" bundle or, failing that,
 * from a JSON string injected by the router. After the READ_CONTACTS permission is granted,
 * loadData asks ContactsPresenter for contacts using the user id and the profile's phone. The
 * presenter reports back through onContactsDataResult, which rebuilds the list through
 * adapterListener. A search row opens ContactsSearchActivity with the loaded contacts.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.contacts.ContactsCollotion;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.ContactsPresenter;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.ui.adapter.ContactsListAdapter;
import com.galbedex.sm.ui.contract.ContactsView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@Presenter(ContactsPresenter.class)
public class ContactsActivity extends BaseListActivity<ContactsPresenter> implements ContactsView {

    private RecyclerView listRv;

    /**
     * Filled by Router.injectParams from the "horoscope_data" string extra and used only as
     * fallback JSON when the bundle carries no parcelable profile.
     */
    @InjectParam(key = "horoscope_data")
    private String mUserDataStr;
    private SmUserData mUserData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run before the profile is resolved below, because the JSON fallback reads
        // mUserDataStr.
        Router.injectParams(this);

        setPtrFrameLayout((PtrFrameLayout) findViewById(R.id.contacts_ptr));
        listRv = (RecyclerView) findViewById(R.id.contacts_rv);
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolBarTitle("邀请好友");

        Bundle dataBundle = getIntent().getBundleExtra("sm_bundle");
        if (dataBundle != null) {
            mUserData = dataBundle.getParcelable("horoscope_data");
        }
        // The parcelable wins, and the injected JSON is parsed only if it was absent; with
        // neither, the screen shows a failure and nothing loads.
        if (mUserData == null && !TextUtils.isEmpty(mUserDataStr)) {
            mUserData = GsonSingleton.getInstance().fromJson(mUserDataStr, SmUserData.class);
        }

        if (mUserData == null){
            getLoadingViewManager().loading_failed("您未选择档案");
        } else {

            // Loading starts only once the permission is granted and a user is logged in; a
            // refusal shows a message telling the user to grant the permission.
            PermissionUtil.checkAndRequestPermissions(this, new PermissionUtil.SimpleOnPermissionRequestCallback() {
                @Override
                public void onSuccess() {
                    if (getLoginUser() != null) {
                        loadData(getDefaultPageOne());
                    }
                }

                @Override
                public void onFailed() {
                    getLoadingViewManager().loading_failed("未获得读取联系人权限，请在权限管理中进行设置");
                }
            }, Manifest.permission.READ_CONTACTS);

            // Without a login the screen sends the user to login and closes. The permission
            // request has already started, but its success path checks the login again, so no load
            // follows.
            if (getLoginUser() == null){
                ActivityRouter.goToLoginActivity(this);
                finish();
            }

            findViewById(R.id.contacts_list_search_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search screen opens only after contacts have loaded. The cast requires
                    // the presenter's list to be an ArrayList of Parcelable items.
                    if (getPresenter().getContacts() != null) {
                        Intent mIntent = new Intent(ContactsActivity.this, ContactsSearchActivity.class);
                        mIntent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) getPresenter().getContacts());
                        mIntent.putExtra("horoscope_data", mUserData);
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listRv;
    }

    @Override
    protected void loadData(int page) {

        if (mUserData == null){
            getLoadingViewManager().loading_failed("您未选择档案");
        } else {

            // Only the first page sends a request, because all contacts arrive at once. Any later
            // page is answered at once with onLoadDataCompleted(true).
            if (page == getDefaultPageOne()) {

                // Only a non-empty, all-digit phone is parsed, and any other value sends 0. For
                // example, "12345" gives 12345, while "123-45" or "" gives 0.
                long phone = 0;
                if (!TextUtils.isEmpty(mUserData.getPhone()) && TextUtils.isDigitsOnly(mUserData.getPhone())){
                    phone = Long.parseLong(mUserData.getPhone());
                }
                getPresenter().loadContacts(this, getLoginUser().getUserId(), phone);
            } else {
                onLoadDataCompleted(true);
            }
        }
    }

    @Override
    public void onContactsDataResult(List<ContactsCollotion> lists) {
        // The passed lists are not used; the adapters read the presenter's stored contacts and
        // collections instead.
        initRecyclerViewOrListView(adapterListener);
    }

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener(){
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter vLayoutAdapter, List<BaseVLayoutAdapter> adapters) {
            // At least one contact and a non-null collection list are required; otherwise the
            // screen shows that there are no contacts.
            if (getPresenter().getContacts() != null && !getPresenter().getContacts().isEmpty()
                    && getPresenter().getContactsCollections() != null) {
                for (ContactsCollotion temp : getPresenter().getContactsCollections()) {
                    // Adapters are added in collection order. A collection without data becomes a
                    // section header row, and one with data becomes a list of contact rows.
                    if (temp.getData() == null){
                        TipsAdapter tipsAdapter = new TipsAdapter();
                        tipsAdapter.addData(temp);
                        adapters.add(tipsAdapter);
                    } else {
                        ContactsListAdapter mListAdapter = new ContactsListAdapter(ContactsActivity.this, getLoginUser(), mUserData);
                        mListAdapter.addDataList(temp.getData());
                        adapters.add(mListAdapter);
                    }
                }

                // The footer is hidden because no further pages exist.
                vLayoutAdapter.unShowFooterView();
            } else {
                getLoadingViewManager().loading_failed("没有联系人");
            }
        }
    };

    /**
     * Renders one section header per collection showing its sort key. StickyLayoutHelper(true)
     * pins the header at the top edge while its section scrolls.
     */
    class TipsAdapter extends BaseVLayoutAdapter<ContactsCollotion> {

        private Context mContext;

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int vTotalPosition) {

            if (mContext == null) {
                mContext = holder.itemView.getContext();
            }

            SparseArrayViewHolder mViewHolder = (SparseArrayViewHolder) holder;
            // Appending "" turns the sort key into text whatever its type, so a null key shows as
            // "null".
            mViewHolder.setText(R.id.contacts_list_search_tip, getData().get(vTotalPosition).getSortKey() + "");
        }

        @Override
        protected int getItemLayoutIds(int vItemViewType) {
            return R.layout.activity_contacts_list_item_tip;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new StickyLayoutHelper(true);
        }
    }
}

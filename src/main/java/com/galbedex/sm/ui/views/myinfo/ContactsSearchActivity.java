/*
 * Screen that filters a contact list, passed in through the intent, as the user types. Each text
 * change after the first starts a background search over that list with queryWithStr, and the
 * result refills the RecyclerView. DataAdapter mirrors its list into a ContactsListAdapter, which
 * draws the rows. The user data for the adapter comes from a parcelable extra, or else from a JSON
 * string injected by the router.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.galbedex.base.util.ChineseToEnglish;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.contacts.ContactsInfo;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.adapter.ContactsListAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsSearchActivity extends BaseActivity {
	@InjectParam(key = "horoscope_data")
	private String mUserDataStr;
	/**
	 * Resolved in initViewsAndEvents, before the adapter is built, because DataAdapter receives it
	 * at construction.
	 */
	private SmUserData mUserData;
	private RecyclerView resultRv;
	private DataAdapter dataAdapter;
	List<ContactsInfo> mOriginalData;
	/**
	 * Holds the most recent search, so the next keystroke can dispose it before starting another.
	 */
	RxAsyncHandler<List<ContactsInfo>> rxAsyncHandler;

	@Override
	public int getLayoutId() {
		return R.layout.activity_contacts_search;
	}

	@Override
	protected void initViewsAndEvents() {
		// Must run before the fallback below, because that fallback reads mUserDataStr.
		Router.injectParams(this);
		setToolBarBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setToolBarTitle("通讯录搜索");
		// The parcelable extra wins. The JSON string is parsed only when no parcelable is present
		// and the string is non-empty.
		mUserData = getIntent().getParcelableExtra("horoscope_data");
		if (mUserData == null && !TextUtils.isEmpty(mUserDataStr)) {
			mUserData = GsonSingleton.getInstance().fromJson(mUserDataStr, SmUserData.class);
		}
		resultRv = (RecyclerView) findViewById(R.id.contacts_info_rv);
		// May be null. queryWithStr then returns an empty list.
		mOriginalData = getIntent().getParcelableArrayListExtra("data");
		// skipInitialValue drops the event emitted on subscription, so no search runs until the
		// user edits the field.
		RxTextView.afterTextChangeEvents((EditText) findViewById(R.id.contacts_list_search_et)).skipInitialValue().subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
			@Override
			public void accept(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
				if (textViewAfterTextChangeEvent != null && textViewAfterTextChangeEvent.editable() != null) {
					final String key = textViewAfterTextChangeEvent.editable().toString();
					startSearch(key);
				}
			}
		});
	}

	/**
	 * Makes the result list visible, then replaces any earlier handler with a new one. The filter
	 * runs in doSomethingBackground and its result reaches initResultRv through onNext.
	 */
	private void startSearch(final String key) {
		resultRv.setVisibility(View.VISIBLE);
		if (rxAsyncHandler != null) {
			rxAsyncHandler.dispose();
		}
		rxAsyncHandler = new RxAsyncHandler<List<ContactsInfo>>() {
			@Override
			public List<ContactsInfo> doSomethingBackground() {
				return queryWithStr(key, mOriginalData);
			}

			@Override
			public void onNext(List<ContactsInfo> data) {
				initResultRv(data);
			}

		};
		rxAsyncHandler.execute();
	}

	/**
	 * Creates the layout manager and adapter only on the first result. After that it clears and
	 * refills the same adapter.
	 */
	private void initResultRv(List<ContactsInfo> data) {
		if (dataAdapter == null) {
			resultRv.setLayoutManager(new LinearLayoutManager(this));
			dataAdapter = new DataAdapter(this, getLoginUser(), mUserData);
			resultRv.setAdapter(dataAdapter);
		}
		dataAdapter.clearData();
		if (data == null || data.isEmpty()) {
			// The empty case adds nothing, so it requests the redraw itself to show the cleared
			// list.
			dataAdapter.notifyDataSetChanged();
		} else {
			dataAdapter.addDataList(data);
		}
	}

	/**
	 * An empty key or an empty source list yields an immutable empty list. Matching uses a
	 * case-sensitive contains.
	 */
	private List<ContactsInfo> queryWithStr(String key, List<ContactsInfo> mOriginalData) {
		List<ContactsInfo> res;
		if (TextUtils.isEmpty(key) || mOriginalData == null || mOriginalData.isEmpty()) {
			res = Collections.emptyList();
		} else {
			res = new ArrayList<>();
			for (ContactsInfo one : mOriginalData) {
				// For a key that JudgeIsEnglist accepts, the pinyin is tried first. For example,
				// key "zh" matches a contact whose getNamePinyin() is "zhangsan". When the pinyin
				// does not match, the name check below still runs.
				if (ChineseToEnglish.JudgeIsEnglist(key) && !TextUtils.isEmpty(one.getNamePinyin())
						&& one.getNamePinyin().contains(key)) {
					res.add(one);
				} else {
					if (!TextUtils.isEmpty(one.getName())) {
						if (one.getName().contains(key)) {
							res.add(one);
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Every data mutation is applied to both the inner ContactsListAdapter and this base adapter,
	 * so that positions line up. Row creation and binding are delegated to the inner adapter.
	 */
	class DataAdapter extends BaseRVAdapter<ContactsInfo> {

		private ContactsListAdapter contactsItemAdapter;

		public DataAdapter(Context context, UserSystem loginUser, SmUserData me) {
			unShowFooterView();//去掉底部显示
			contactsItemAdapter = new ContactsListAdapter(context, loginUser, me);
		}

		@Override
		protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
			return contactsItemAdapter.onCreateViewHolder(viewGroup, viewType);
		}

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewPosition) {
			// Only the data position is forwarded; viewPosition is ignored.
			contactsItemAdapter.onBindViewHolder(viewHolder, position);

		}

		@Override
		public void setData(List<ContactsInfo> data) {
			contactsItemAdapter.setData(data);
			super.setData(data);
		}

		@Override
		public void addData(ContactsInfo data) {
			contactsItemAdapter.addData(data);
			super.addData(data);
		}

		@Override
		public void addDataList(List<ContactsInfo> data) {
			contactsItemAdapter.addDataList(data);
			super.addDataList(data);
		}

		@Override
		public void clearData() {
			contactsItemAdapter.clearData();
			super.clearData();
		}
	}

	/**
	 * Applies the fade transition on every exit, including the toolbar back button, which calls
	 * finish().
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out);
	}
}

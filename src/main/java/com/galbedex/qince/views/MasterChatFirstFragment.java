/*
 * Lists the master's service types and, once one is chosen by a tap or by the preselected type id,
 * copies it into the activity's shared MasterQuestion and asks the activity to show step 1. The
 * types come from the master user the activity already holds, or are requested by uid when it
 * holds none.
 */
package com.galbedex.qince.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.net.callback.OkHttpListUICallBack;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.view.SmToast;
import com.galbedex.qince.R;
import com.galbedex.qince.adapter.MasterServiceAdapter;
import com.galbedex.qince.api.ManagerRegistry;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.UserSystem;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * 约聊大师 服务选择Fragment。 第一个Fragment
 */
public class MasterChatFirstFragment extends BaseFragment {

	RecyclerView masterRv;
	MasterServiceAdapter mServiceAdapter;
	private MasterQuestion masterQuestion;

	List<SmMasterType> smMasterTypeList;
	// 从首页过来时，已选择的对应大师种类。
	private int selectedTypeId = -11111;
	/**
	 * Master id from the arguments; Bundle.getInt gives 0 when the key is missing, but the
	 * activity always sets it for this page.
	 */
	private int uid;

	@Override
	protected void initViewsAndEvents(View view) {
		// getInt falls back to -11111 when the key is missing, so no type is preselected.
		selectedTypeId = getArguments().getInt("selectedType", -11111);
		masterRv = (RecyclerView) view.findViewById(R.id.master_rv);
		mServiceAdapter = new MasterServiceAdapter((BaseActivity) getActivity());
		mServiceAdapter.unShowFooterView();
		mServiceAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {

			@Override
			public void onClick(RecyclerView.ViewHolder holder, int position) {
				SmMasterType masterType = mServiceAdapter.getData().get(
						position);
				secondedStep(masterType);

			}
		});
		masterRv.setAdapter(mServiceAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		masterRv.setLayoutManager(layoutManager);

		uid = getArguments().getInt("uid");
		// This is the same instance the activity owns, so the fields set in secondedStep are seen
		// by the later steps.
		masterQuestion = ((MasterChatActivity) getActivity())
				.getMasterQuestion();
		// 从首页过来时，直接选择了项目，而且大师信息也齐全
		UserSystem masterUser = ((MasterChatActivity) getActivity())
				.getMasterUser();
		/**
		 * 如果大师用户信息不为空，则直接设置adapter中数据。
		 */
		if (masterUser != null) {
			smMasterTypeList = masterUser.getSmMasterTypeList();
			mServiceAdapter.addDataList(smMasterTypeList);
			// With -11111, nothing is preselected and the list waits for a tap.
			checkAndNextStep(selectedTypeId);
		} else {
			// 从其他途径直接过来时，按大师id请求服务类型列表
			ManagerRegistry.getQinceManager().getMasterTypes(
									uid,
									new OkHttpListUICallBack<SmMasterType>(this,
											new TypeToken<List<SmMasterType>>() {
											}.getType()) {
										@Override
										public void _onResponse(Call call, List<SmMasterType> smMasterTypes)
												throws IOException {
											smMasterTypeList = smMasterTypes;
											mServiceAdapter
													.addDataList(smMasterTypes);
											// The preselection is checked only after the list
											// arrives, because checkAndNextStep walks
											// smMasterTypeList.
											checkAndNextStep(selectedTypeId);
										}
									});
		}
	}

	/**
	 * 根据 固定类型 检查并开始下一步
	 * 
	 * @param selectedType
	 *            传进的类型
	 */
	private void checkAndNextStep(int selectedType) {
		if (selectedType != -11111) {
			// 选出对应的类型
			for (SmMasterType type : smMasterTypeList) {
				if (selectedType == type.getStid()) {
					secondedStep(type);
				}
			}
		}
	}

	private void secondedStep(SmMasterType masterType) {

		UserSystem masterUser = ((MasterChatActivity) getActivity())
				.getMasterUser();
		// On the uid path masterUser stays null until the activity's server fetch returns, so a
		// tap before then only shows this toast.
		if (masterUser == null) {
			SmToast.showToast(getContext(), "大师信息获取失败");
		} else if (masterUser.getOnline() == 2) {
			SmToast.showToast(getContext(), "大师目前离线，无法下单亲算。");
		} else {
			// These four fields plus the stored masterType are what the later steps read for the
			// chosen service.
			masterQuestion.setStid(masterType.getStid());
			masterQuestion.setPrice(masterType.getPrice());
			masterQuestion.setTypeimg(masterType.getBigimg());
			masterQuestion.setTypename(masterType.getTitle());
			((MasterChatActivity) getActivity()).setMasterType(masterType);

			// The 100 ms delay is not tied to the fragment lifecycle, so the runnable skips the
			// step when the fragment has detached or the activity is finishing.
			masterRv.postDelayed(new Runnable() {

				@Override
				public void run() {
					MasterChatActivity activity = (MasterChatActivity) getActivity();
					if (activity == null || activity.isFinishing()) {
						return;
					}
					activity.onFragmentChanged(1);
				}
			}, 100);
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_chat_with_master_first;
	}

}

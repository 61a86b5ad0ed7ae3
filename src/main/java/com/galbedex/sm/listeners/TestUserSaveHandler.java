/*
 * Replaces the logged-in user's locally stored test users with a given list and passes that list
 * to an optional callback. doSomethingBackground runs saveTestUsers, and onNext casts what it
 * receives to the list and calls notifyTestUsersSaved, which hands it to the callback if one is
 * set.
 */
package com.galbedex.sm.listeners;

import com.orhanobut.logger.Logger;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.base.BaseLazyFragment;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.UserSystem;

import java.util.List;

/**
 * des:删除本地原有测试对象数据后重新保存，并通知页面获取最新数据
 * 
 */
public class TestUserSaveHandler extends RxAsyncHandler{
	private BaseFragment fragment;
	private BaseActivity activity;
	private BaseLazyFragment lazyFragment;
	private List<TestUser> testUsers; 
	private TestUserCallback callback;
	/**
	 * Each constructor keeps only its own page reference, which tells saveTestUsers where to ask
	 * for the login user.
	 */
	public TestUserSaveHandler(BaseFragment fragment,List<TestUser> testUsers) {
		super(fragment);
		this.testUsers=testUsers;
		this.fragment=fragment;
	}
	public TestUserSaveHandler(BaseLazyFragment lazyFragment,List<TestUser> testUsers) {
		super(lazyFragment);
		this.testUsers=testUsers;
		this.lazyFragment=lazyFragment;
	}
	public TestUserSaveHandler(BaseActivity activity,List<TestUser> testUsers) {
		super(activity);
		this.testUsers=testUsers;
		this.activity=activity;
	}
	public  List<TestUser> saveTestUsers(){
		// Lookup order is fragment, activity, lazy fragment, then the global user data as a
		// fallback.
		UserSystem loginUser = null;
		if(fragment != null){
			loginUser = fragment.getLoginUser();
		}else if(activity != null){
			loginUser = activity.getLoginUser();
		}else if(lazyFragment != null){
			loginUser = lazyFragment.getLoginUser();
		}else{
			loginUser = UserDataManager.getInstance().getUserSystem();
		}
		List<TestUser> testUserList = HttpManager.getTestUserManager()
				.getTestUserList4LocalDB(loginUser.getUserId());
		// Every stored entry for this user is deleted by test-user id before the new ones are
		// added, so entries missing from the new list do not survive.
		if(testUserList!=null){
			//删除本地原有测试对象数据
			for(TestUser delUser:testUserList){
				HttpManager.getTestUserManager().delTestUser4LocalDBByTID(delUser.getTestuserid());
				Logger.t("test").d("本地被测对象删除成功:"+delUser.toString());
			}
		}
		// A null list only clears the stored entries, and null is returned and passed on.
		if(testUsers!=null){
			//保存新的测试对象数据
			for(TestUser test:testUsers){
				HttpManager.getTestUserManager().addTestUser2LocalDB(test);
			}
		}
		return testUsers;
	}
	@Override
	public Object doSomethingBackground() {
		return saveTestUsers();
	}
	@Override
	public void onNext(Object t) {
		// Assumes its argument is the list of test users and casts it.
		notifyTestUsersSaved((List<TestUser>)t); 
	}
	/**
	 * 通知页面刷新测试对象
	 */
	public void notifyTestUsersSaved(List<TestUser> result){
		Logger.t("test").d("test对象已保存本地（可能网络数据为空）");
		if(callback!=null){
			callback.onResult(result);
		}
	}
	
	/**
	 * Must be set before the result arrives; without a callback the result is only logged.
	 */
	public void setCallback(TestUserCallback callback) {
		this.callback = callback;
	}

	public static interface TestUserCallback{
		void onResult(List<TestUser> result);
	}
	
	
	
	
}

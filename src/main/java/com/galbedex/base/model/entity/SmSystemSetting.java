/*
 * Holds app-wide settings that persist in the one SharedPreferences file named by
 * SHAREPREFERENCE_SM_SETTING. Constructing an instance loads every key once, parsing the stored
 * strings and falling back to defaults when a value is missing or not all digits. Each setter then
 * updates its field and saves only its own key(s) at once, so memory and storage stay in step.
 * Booleans are stored as "1" or "0", except the auto-update flag, which is stored as "true" or
 * "false". yqsign is the exception: it is never loaded or saved.
 */
package com.galbedex.base.model.entity;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.comment.util.AppUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SmSystemSetting {


    /**
     * Every key constant below is stored inside this one preferences file.
     */
    public static final String SHAREPREFERENCE_SM_SETTING = "sm_update";
    public static final String SETTING_UPDATE_NOTICE = "update_notice";
    public static final String SETTING_IMAGE_SHOW = "image_show";
    public static final String SETTING_NET = "net_local";
    public static final String SETTING_VIP = "migu_vip";
    public static final String SETTING_VIP_TIME = "migu_vip_time";
    public static final String SETTING_FLOAT = "window_float";
    public static final String SETTING_FLOAT_WHERE = "window_float_where";
    public static final String QUERY_SIGNIN_TIME = "query_sign_in_time";
    public static final String QUERY_SIGNIN = "query_sign_in";
    public static final String SETTING_CREATE_QUICK = "isCreateQuick";
	//是否提醒过 IM模块  非wifi情况下对话框提醒用户更新视频
    public static final String NOTIFY_UPDATE_VIDEO_WITH_WIFI = "update_video_with_wifi";
    public static final String NOTIFY_DONWLOAD_VIDEO_WITH_WIFI = "download_video_with_wifi";
    private boolean isAutoUpdate; //应用更新提醒
    private int imageShow; //无图模式
    private int networkType; //网络类型
    private int vip; //vip类型
    private long vip_time; //vip时间
    private int isFloat; //是否浮窗显示
    private int where2ShowFloatView; //浮窗显示位置
    private int isCreateQuick; //快速预测后是否创建
    private SignIn signIn; //签到

    //预测
    private int yqsign;

	/**
	 * Loaded as true only from a stored "1". Missing, "0" or any other text gives false.
	 */
	private boolean hasNotifyIMUpdateVideoWithWifi;
	private boolean hasNotifyIMDownloadVideoWithWifi;

    //构造方法 初始化，默认值
    public SmSystemSetting() {
        // signIn must exist before getDataFromSp runs, because loading writes signIn.time and
        // signIn.isSignIn directly. Swapping these two lines would throw a NullPointerException.
        signIn = new SignIn();
        getDataFromSp();
    }

    private void getDataFromSp(){
        // All keys are fetched in one call. TextUtils.isEmpty treats null and "" alike, so a key
        // that was never saved falls back to its default either way.
        Map<String, String> data = AppUtil.getFromSharePreferences(
                SmApplication.getInstance(),
                SHAREPREFERENCE_SM_SETTING,
                SETTING_UPDATE_NOTICE,
                SETTING_IMAGE_SHOW,
                SETTING_NET,
                SETTING_VIP,
                SETTING_VIP_TIME,
                SETTING_FLOAT,
                SETTING_FLOAT_WHERE,
                QUERY_SIGNIN_TIME,
                QUERY_SIGNIN,
                SETTING_CREATE_QUICK,
				NOTIFY_UPDATE_VIDEO_WITH_WIFI,
				NOTIFY_DONWLOAD_VIDEO_WITH_WIFI);

        // Boolean.valueOf gives true only for "true", ignoring case; any other non-empty text
        // loads as false. A missing value becomes true, and because setAutoUpdate saves, the
        // default is then written to storage.
        String isCheck = data.get(SETTING_UPDATE_NOTICE);
        if (TextUtils.isEmpty(isCheck))
            setAutoUpdate(true);
        else setAutoUpdate(Boolean.valueOf(isCheck));

        String imageShow_ = data.get(SETTING_IMAGE_SHOW);
        // Missing or non-digit text gives 1. isDigitsOnly keeps Integer.valueOf from seeing
        // letters or signs. Going through setImageShow writes the resolved value back.
        if (TextUtils.isEmpty(imageShow_))
            setImageShow(1);
        else if (TextUtils.isDigitsOnly(imageShow_)) setImageShow(Integer.valueOf(imageShow_));
        else setImageShow(1);

        // Same pattern as imageShow, with a default of 0, also re-saved through the setter.
        String netWorkType = data.get(SETTING_NET);
        if (TextUtils.isEmpty(netWorkType))
            setNetworkType(0);
        else if (TextUtils.isDigitsOnly(netWorkType)) setNetworkType(Integer.valueOf(netWorkType));
        else setNetworkType(0);

        // From here on, fields are assigned directly instead of through setters, so defaults such
        // as 0 stay in memory and are not written to storage.
        String vip_ = data.get(SETTING_VIP);
        if (!TextUtils.isEmpty(vip_) && TextUtils.isDigitsOnly(vip_))
            vip = Integer.valueOf(vip_);
        else vip = 0;

        String vipTime_ = data.get(SETTING_VIP_TIME);
        if (!TextUtils.isEmpty(vipTime_) && TextUtils.isDigitsOnly(vipTime_))
            vip_time = Long.valueOf(vipTime_);
        else vip_time = 0; //默认为未充值

        String float_ = data.get(SETTING_FLOAT);
        // With no stored digit value, the default depends on the current user: no user, or an
        // appraise type of 1, gives 0; any other user gives 1. Since this default is never saved,
        // it is recomputed on each load and can differ between users.
        if (!TextUtils.isEmpty(float_) && TextUtils.isDigitsOnly(float_))
            isFloat = Integer.valueOf(float_);
        else if (UserDataManager.getInstance().getUserSystem() == null || UserDataManager.getInstance().getUserSystem().getAppraiseType() == 1){
        	//新手用户 默认为不显示
        	isFloat = 0;
		}else{
        	//老生默认显示
        	isFloat = 1;
		}

        String where2ShowFloatView_ = data.get(SETTING_FLOAT_WHERE);
        if (!TextUtils.isEmpty(where2ShowFloatView_) && TextUtils.isDigitsOnly(where2ShowFloatView_))
            where2ShowFloatView = Integer.valueOf(where2ShowFloatView_);
        else where2ShowFloatView = 0; //默认为右边

        // Milliseconds since the epoch, as later passed to new Date.
        String signInTime = data.get(QUERY_SIGNIN_TIME);
        if (!TextUtils.isEmpty(signInTime) && TextUtils.isDigitsOnly(signInTime))
            signIn.time = Long.valueOf(signInTime);
        else signIn.time = 0; //默认为0未签到

        String signInState = data.get(QUERY_SIGNIN);
        // Only "1" means signed in. For example, "2" is all digits but still loads as false.
        if (!TextUtils.isEmpty(signInState) && TextUtils.isDigitsOnly(signInState)){
            int isSignIn = Integer.valueOf(signInState);
            signIn.isSignIn = (isSignIn == 1);
        } else signIn.isSignIn = false; //默认为0未签到

        //判断 今天 是不是签到状态
        //签到之后第二天 自动改为未签到
        Calendar nCal = Calendar.getInstance();
        Calendar csCal = Calendar.getInstance();

        // When time is the default 0, csCal lands on the epoch day, which never matches today, so
        // isSignIn is always cleared below in that case. Both calendars use the default time zone.
        csCal.setTime(new Date(signIn.time));

        nCal.setTime(new Date(System.currentTimeMillis()));
        // Both YEAR and DAY_OF_YEAR are compared, so a sign-in flag survives only while the
        // saved time and now share a calendar day. For example, signing in on day 45 and loading on
        // day 46 clears isSignIn. The cleared value is kept in memory only; the stored "1" stays
        // until setCheckSignIn writes again.
        if (nCal.get(Calendar.YEAR) != csCal.get(Calendar.YEAR)
                || nCal.get(Calendar.DAY_OF_YEAR) != csCal.get(Calendar.DAY_OF_YEAR)) signIn.isSignIn = false;

        String isCreateQuick_ = data.get(SETTING_CREATE_QUICK);
        if (!TextUtils.isEmpty(isCreateQuick_) && TextUtils.isDigitsOnly(isCreateQuick_))
            isCreateQuick = Integer.valueOf(isCreateQuick_);
        else isCreateQuick = 0; //默认为0不创建


		//查询是否 非wifi状态下更新视频通知
		String notifyUpdateVideoWithWifi = data.get(NOTIFY_UPDATE_VIDEO_WITH_WIFI);
		if (!TextUtils.isEmpty(notifyUpdateVideoWithWifi)
				&& TextUtils.isDigitsOnly(notifyUpdateVideoWithWifi)){
			int isNotify = Integer.valueOf(notifyUpdateVideoWithWifi);
			hasNotifyIMUpdateVideoWithWifi = (isNotify == 1);
		}else {
			hasNotifyIMUpdateVideoWithWifi = false;
		}
		//查询是否 非wifi状态下下载视频通知
		String getNotifyDonwloadVideoWithWifi = data.get(NOTIFY_DONWLOAD_VIDEO_WITH_WIFI);
		// Mirrors the update-video flag above under its own key, with the same "1"-only rule.
		if (!TextUtils.isEmpty(getNotifyDonwloadVideoWithWifi)
				&& TextUtils.isDigitsOnly(getNotifyDonwloadVideoWithWifi)){
			int isNotify = Integer.valueOf(getNotifyDonwloadVideoWithWifi);
			hasNotifyIMDownloadVideoWithWifi = (isNotify == 1);
		}else {
			hasNotifyIMDownloadVideoWithWifi = false;
		}
    }

    public int getImageShow() {
        return imageShow;
    }

    /**
     * Each setter passes a one-entry map holding just its own key, so one call saves only that
     * setting.
     */
    public void setImageShow(int imageShow) {
        this.imageShow = imageShow;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_IMAGE_SHOW, String.valueOf(imageShow));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    public boolean isAutoUpdate() {
        return isAutoUpdate;
    }

    /**
     * Saved as "true" or "false" to match the Boolean.valueOf parse on load. Every other flag in
     * this class uses digits.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        isAutoUpdate = autoUpdate;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_UPDATE_NOTICE, String.valueOf(autoUpdate));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_NET, String.valueOf(networkType));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_VIP, String.valueOf(vip));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    public long getVip_time() {
        return vip_time;
    }

    /**
     * Saved as a decimal string, which the all-digits check on load accepts; a negative value
     * would contain "-" and load back as 0.
     */
    public void setVip_time(long vip_time) {
        this.vip_time = vip_time;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_VIP_TIME,  String.valueOf(vip_time));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    /**
     * Stored as 1 or 0. isFloat() reports true only for 1.
     */
    public void setIsFloat(boolean isFloat) {
        this.isFloat = (isFloat) ? 1 : 0;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_FLOAT,  String.valueOf(this.isFloat));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    /**
     * Saves "" without touching the in-memory isFloat, so this instance keeps its old value. The
     * next load sees an empty value and recomputes the user-based default.
     */
    public void resetFloat(){
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_FLOAT, "");
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    public boolean isFloat(){
        return (isFloat == 1);
    }

    public int getWhere2ShowFloatView() {
        return where2ShowFloatView;
    }

    /**
     * The loaded default is 0. Any int is saved as given, but a negative value loads back as 0
     * because "-" fails isDigitsOnly.
     */
    public void setWhere2ShowFloatView(int where2ShowFloatView) {
        this.where2ShowFloatView = where2ShowFloatView;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_FLOAT_WHERE,  String.valueOf(this.where2ShowFloatView));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    public boolean isCreateQuick(){
        return isCreateQuick == 1;
    }

    public void setIsCreateQuick(boolean isCreateQuick){
        this.isCreateQuick = (isCreateQuick) ? 1 : 0;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(SETTING_CREATE_QUICK,  String.valueOf(this.isCreateQuick));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

    /**
     * Returns the live SignIn object. Changing its fields alters this instance's state, but
     * nothing is saved; only setCheckSignIn persists.
     */
    public SignIn getCheckSignIn() {
        return signIn;
    }

    /**
     * Time and flag go into one map so both keys are saved in the same call. For example,
     * setCheckSignIn(now, true) stores the time and "1". A load on a later calendar day then
     * clears isSignIn in memory.
     */
    public void setCheckSignIn(long signInTime, boolean isSignIn) {
        this.signIn.time = signInTime;
        this.signIn.isSignIn = isSignIn;
        Map<String, String> noticeMap = new ArrayMap<>();
        noticeMap.put(QUERY_SIGNIN_TIME,  String.valueOf(this.signIn.time));
        noticeMap.put(QUERY_SIGNIN,  String.valueOf((this.signIn.isSignIn) ? 1 : 0));
        AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
    }

	public boolean hasNotifyIMUpdateVideoWithWifi() {
		return hasNotifyIMUpdateVideoWithWifi;
	}

	public void setHasNotifyIMUpdateVideoWithWifi(
			boolean hasNotifyIMUpdateVideoWithWifi) {
		this.hasNotifyIMUpdateVideoWithWifi = hasNotifyIMUpdateVideoWithWifi;
		Map<String, String> noticeMap = new ArrayMap<>();
		noticeMap.put(NOTIFY_UPDATE_VIDEO_WITH_WIFI,  String.valueOf((this.hasNotifyIMUpdateVideoWithWifi) ? 1 : 0));
		AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
	}

	public boolean hasNotiyIMDownloadVideoWithWifi() {
		return hasNotifyIMDownloadVideoWithWifi;
	}

	public void setHasNotifyIMDownloadVideoWithWifi(
			boolean hasNotifyIMDownloadVideoWithWifi) {
		this.hasNotifyIMDownloadVideoWithWifi = hasNotifyIMDownloadVideoWithWifi;
		Map<String, String> noticeMap = new ArrayMap<>();
		noticeMap.put(NOTIFY_DONWLOAD_VIDEO_WITH_WIFI, String.valueOf((this.hasNotifyIMDownloadVideoWithWifi) ? 1 : 0));
		AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_SETTING, noticeMap);
	}

    /**
     * A non-static inner class, so each SignIn belongs to an enclosing SmSystemSetting. Its public
     * fields can be changed without being saved.
     */
    public class SignIn {
        public long time;
        public boolean isSignIn;
    }


    public int getYqsign() {
        return yqsign;
    }

    /**
     * Kept in memory only: it starts at 0 for every new instance and is not written to
     * preferences.
     */
    public void setYqsign(int yqsign) {
        this.yqsign = yqsign;
    }

}

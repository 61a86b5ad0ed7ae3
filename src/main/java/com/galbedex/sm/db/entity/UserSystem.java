/*
 * Holds one user record as an ORMLite entity mapped to table db_user_system. It adds account,
 * location, rating and point fields to those inherited from UserBase. Only fields marked
 * @DatabaseField become columns. The counters, opinion totals, perfectInfo, shareinto and the two
 * lists live only in memory: callers fill them, and they are kept only through Java serialization.
 * The accessors are plain get/set pairs, apart from the constructor's sex default and
 * getUserPoints, which derives a balance from two stored totals.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "db_user_system")
public class UserSystem extends UserBase implements Serializable{
	/**
	 * Fixed serialization id; changing it makes earlier serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 2777343426609212L;
	

	@DatabaseField
	private int trial;//调用测试信息(0无/1有)
	
	@DatabaseField
	private String email;//邮件
	
	protected String shareinto;
	
	@DatabaseField
	protected int collectionCount;// 收藏总数
	
	@DatabaseField
	private String goodOdds;// 好评率
	
	protected int goodopinion;// 好评总数
	
	protected int normalopinion;// 中评总数
	
	/*
	 * -1：人工处理
	 * 0：无状态
	 * 1：待处理
	 * 2:已处理
	 */
	@DatabaseField
	protected int protest_status;// 投诉状态
	
	protected int badopinion;// 差评总数
	
	@DatabaseField
	private String password;
	
	@DatabaseField
	private String nearRegisterDate;//最近注册时间
	
	/**
	 * These counters are unmapped as well; each starts at 0 and holds whatever a caller last set.
	 */
	private int footcount;//脚印数
	private int unpaidcount;//未支付单数
	private int paidcount;//已支付单数
	private int dycount;//点评单数
	private int billcount;//总订单数
	private int unreadcount;// 主动评论新消息
	private int unreadsysmsg;//系统信息未读数
	private int unreadMysms;//  个人信息未读数
	
	@DatabaseField
	private int point;// 玉缘总额
	
	@DatabaseField
	private int online;//在线状态
	
	@DatabaseField
	private int buycount;//商铺购物量
	
	@DatabaseField
	private String getuiId;//个推id
	
	@DatabaseField
	private int rewardcount;//打赏量
	
	@DatabaseField
	private int isLocked;//资料是否锁定：0不允许锁定,1手机认证或上传网络图片后不允许修改
	
	@DatabaseField
	private int ischat; // 聊天状态
			
	/**
	 * Paired with hadUsePoints below; getUserPoints reads both to derive the balance.
	 */
	@DatabaseField
	private long totalPoints;//玉缘总额
	@DatabaseField
	private long hadUsePoints;	//已使用的金额
	
	@DatabaseField
	private int isCloseFloatDesk ;//是否关闭桌面常驻订单信息
	
	@DatabaseField
	private float longitude;//经度
	
	@DatabaseField
	private float latitude;//纬度
	
	@DatabaseField
	private String addressGPS;
	
	@DatabaseField
	private int isLoginUser;   //是否登陆账号
	
	/**
	 * Unmapped, unlike isFilledInfo just below, so its value is lost when the record is stored and
	 * reloaded.
	 */
	private int perfectInfo;        //完善信息状态（0：不完善，1：完成）
	
	@DatabaseField
	private int isFilledInfo;//用户资料是否填写  0  （未填写）  (1 已填写)
	
	@DatabaseField
	private double qc_price;// 抢单价格
	
	/**
	 * Unmapped list, null until setSmMasterTypeList is called; serializing the object succeeds
	 * only if the list and its elements are serializable.
	 */
	private List<SmMasterType> smMasterTypeList;// 类型
	
	@DatabaseField
	private int isqs=0;//是否签收
	
	/**
	 * Like smMasterTypeList, it is null by default and not stored in the table.
	 */
	private List<MasterAppraisedJson> masterappraiseList;// 评价
	
	@DatabaseField
	private int progold;//计算后的金币数量
	
	/**
	 * Runs super() first so UserBase has set up its state, then replaces a sex of 0 with 2.
	 * Because this happens at construction, any later setSex or field population overrides the
	 * default.
	 */
	public UserSystem() {
		super();
		if (this.getSex() == 0) {
			this.setSex(2);
		}
	}
	
	public int getFootcount() {
		return footcount;
	}

	public void setFootcount(int footcount) {
		this.footcount = footcount;
	}
	
	public int getUnpaidcount() {
		return unpaidcount;
	}

	public void setUnpaidcount(int unpaidcount) {
		this.unpaidcount = unpaidcount;
	}
	
	public int getPaidcount() {
		return paidcount;
	}

	public void setPaidcount(int paidcount) {
		this.paidcount = paidcount;
	}
	
	public int getDycount() {
		return dycount;
	}

	public void setDycount(int dycount) {
		this.dycount = dycount;
	}
	
	public int getBillcount() {
		return billcount;
	}

	public void setBillcount(int billcount) {
		this.billcount = billcount;
	}

	public int getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(int unreadcount) {
		this.unreadcount = unreadcount;
	}
	
	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}
	
	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}
	
	public int getTrial() {
		return trial;
	}

	public void setTrial(int trial) {
		this.trial = trial;
	}

	public int getIsFilledInfo() {
		return isFilledInfo;
	}

	public void setIsFilledInfo(int isFilledInfo) {
		this.isFilledInfo = isFilledInfo;
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public int getGoodopinion() {
		return goodopinion;
	}

	public void setGoodopinion(int goodopinion) {
		this.goodopinion = goodopinion;
	}

	public int getNormalopinion() {
		return normalopinion;
	}

	public void setNormalopinion(int normalopinion) {
		this.normalopinion = normalopinion;
	}

	public int getBadopinion() {
		return badopinion;
	}

	public void setBadopinion(int badopinion) {
		this.badopinion = badopinion;
	}
	public String getShareinto() {
		return shareinto;
	}

	public void setShareinto(String shareinto) {
		this.shareinto = shareinto;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNearRegisterDate() {
		return nearRegisterDate;
	}

	public void setNearRegisterDate(String nearRegisterDate) {
		this.nearRegisterDate = nearRegisterDate;
	}

	/**
	 * Static accessor that returns the fixed serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public String getAddressGPS() {
		return addressGPS;
	}

	public void setAddressGPS(String addressGPS) {
		this.addressGPS = addressGPS;
	}
	
	public int getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	
	public int getIsCloseFloatDesk() {
		return isCloseFloatDesk;
	}

	public void setIsCloseFloatDesk(int isCloseFloatDesk) {
		this.isCloseFloatDesk = isCloseFloatDesk;
	}
	
	public long getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(long totalPoints) {
		this.totalPoints = totalPoints;
	}
	public long getHadUsePoints() {
		return hadUsePoints;
	}

	public void setHadUsePoints(long hadUsePoints) {
		this.hadUsePoints = hadUsePoints;
	}
	
	/**
	 * Computes the remaining balance as totalPoints minus hadUsePoints on each call, without
	 * storing it. For example, 500 total and 120 used gives 380; the result is negative when used
	 * exceeds total.
	 */
	public long getUserPoints(){
		return this.getTotalPoints()-this.getHadUsePoints();
	}
	
	public int getIsLoginUser() {
		return isLoginUser;
	}

	public void setIsLoginUser(int isLoginUser) {
		this.isLoginUser = isLoginUser;
	}
	
	public int getPerfectInfo() {
		return perfectInfo;
	}

	public void setPerfectInfo(int perfectInfo) {
		this.perfectInfo = perfectInfo;
	}
	
	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}
	
	public String getGetuiId() {
		return getuiId;
	}

	public void setGetuiId(String getuiId) {
		this.getuiId = getuiId;
	}

	public double getQc_price() {
		return qc_price;
	}

	public void setQc_price(double qc_price) {
		this.qc_price = qc_price;
	}
	
	public int getProtest_status() {
		return protest_status;
	}

	public void setProtest_status(int protest_status) {
		this.protest_status = protest_status;
	}
	
	public List<SmMasterType> getSmMasterTypeList() {
		return smMasterTypeList;
	}

	public void setSmMasterTypeList(List<SmMasterType> smMasterTypeList) {
		this.smMasterTypeList = smMasterTypeList;
	}
	
	public List<MasterAppraisedJson> getMasterappraiseList() {
		return masterappraiseList;
	}

	public void setMasterappraiseList(List<MasterAppraisedJson> masterappraiseList) {
		this.masterappraiseList = masterappraiseList;
	}
	
	/**
	 * Returns the int field autoboxed as Integer, so the result is never null.
	 */
	public Integer getIsqs() {
		return isqs;
	}

	/**
	 * Unboxes the argument into the int field, so passing null throws NullPointerException; the
	 * same holds for setBuycount and setRewardcount.
	 */
	public void setIsqs(Integer isqs) {
		this.isqs = isqs;
	}
    
	public Integer getBuycount() {
		return buycount;
	}

	public void setBuycount(Integer buycount) {
		this.buycount = buycount;
	}	
	

	public Integer getRewardcount() {
		return rewardcount;
	}

	public void setRewardcount(Integer rewardcount) {
		this.rewardcount = rewardcount;
	}	
	
	public int getIschat() {
		return ischat;
	}

	public void setIschat(int ischat) {
		this.ischat = ischat;
	}

	public String getGoodOdds() {
		return goodOdds;
	}

	public void setGoodOdds(String goodOdds) {
		this.goodOdds = goodOdds;
	}

	public int getProgold() {
		return progold;
	}

	public void setProgold(int progold) {
		this.progold = progold;
	}

	public int getUnreadMysms() {
		return unreadMysms;
	}

	public void setUnreadMysms(int unreadMysms) {
		this.unreadMysms = unreadMysms;
	}

	public int getUnreadsysmsg() {
		return unreadsysmsg;
	}

	public void setUnreadsysmsg(int unreadsysmsg) {
		this.unreadsysmsg = unreadsysmsg;
	}
	
}

/*
 * Describes one menu item on the my page: an icon and a sub icon as ints, title and message text,
 * an int mid, an int redCorner and an item type. The TYPE_ constants run from 1 to 4, and the TO_
 * constants form a separate set from 0 to 15. Nothing in this class ties either set to a field or
 * checks ranges, so any int can be stored in mid or itemType.
 */
package com.galbedex.sm.db.entity;

/**
 * 我的页面 菜单
 */
public class MyInfoMenuBean {
	private int iconRes;
	private int subIconRes;
	private String message;
	private String title;
	private int mid;
	private int redCorner;

	/**
	 * Starts at 1, the value of TYPE_NORMAL, so an item whose type is never set counts as a normal
	 * item.
	 */
	private int itemType = 1;


	/**
	 * 普通条目
	 */
	public static final int TYPE_NORMAL = 1;
	/**
	 * 图片条目.
	 */
	public static final int TYPE_IMAGE = 2;
	/**
	 * 配送点条目.
	 */
	public static final int TYPE_DILIVER = 3;
	/**
     * 下拉列表条目
     * */
    public static final int TYPE_SELECT = 4;


	/**
	 * 我的钱包
	 */
	public static final int TO_MY_MONEY = 0;
	/**
	 * 我的关注
	 */
	public static final int TO_MY_SERVICE = 1;
	/**
	 * 我的提问
	 */
	public static final int TO_MY_ASK = 2;
	/**
	 * 我的回复
	 */
	public static final int TO_MY_REPLY = 3;
	/**
	 * 我的草稿箱
	 */
	public static final int TO_MY_DRAFTBOX = 4;
	/**
	 * 我的收藏
	 */
	public static final int TO_MY_FAVORITE = 5;
	/**
	 * 我的一次性测试
	 */
	public static final int TO_MY_ONE_TIME_TEST = 6;
	/**
	 * 设置
	 */
	public static final int TO_SETTING = 7;
	/**
	 * 我的消息
	 */
	public static final int TO_MY_MESSAGE = 8;
	/**
	 * 我的订单
	 */
	public static final int TO_MY_ORDER = 9;
	/**
	 * 我的粉丝
	 */
	public static final int TO_MY_FAN = 10;
	/**
	 * 定制专辑
	 */
	public static final int TO_CUSTOM = 11;
	/**
	 * 联系我们
	 */
	public static final int TO_CONTACT = 12;
	/**
	 * 赚取魔豆
	 */
	public static final int TO_EARN_MONEY = 13;
	
	/**
	 * 为我祈祷
	 */
	public static final int TO_PRAY = 14;
	
	/**
	 * 好评
	 */
	public static final int TO_MY_QINCE = 15;


	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getRedCorner() {
		return redCorner;
	}

	public void setRedCorner(int redCorner) {
		this.redCorner = redCorner;
	}

	public int getSubIconRes() {
		return subIconRes;
	}

	public void setSubIconRes(int subIconRes) {
		this.subIconRes = subIconRes;
	}
}

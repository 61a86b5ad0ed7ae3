/*
 * Plain serializable holder for one membership tier. It carries a name, a free-text detail, a
 * numeric level and the shop-point figure tied to upgrading. The constructor sets all four values
 * together, and each can be changed afterwards through its setter.
 */
package com.galbedex.sm.manager.bean;

import java.io.Serializable;

/**
 * 会员
 * 
 */
public class Membership implements Serializable {
	/**
	 * Fixed stream version id; serialized copies written with a different value fail to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 2422637055998571109L;

	/**
	 * 会员名
	 */
	protected String membershipName;

	/**
	 * 详情
	 */
	protected String membershipDetail;

	/**
	 * 会员等级
	 */
	protected int membershipLevel;

	/**
	 * 升级商城积分
	 */
	protected long upgradeShopPoint;

	/**
	 * 多参数构造函数
	 * 
	 * @param membershipName
	 * @param membershipDetail
	 * @param membershipLevel
	 * @param upgradeShopPoint
	 */
	public Membership(String membershipName, String membershipDetail,
			int membershipLevel, long upgradeShopPoint) {
		// This is the only constructor, so every instance needs all four values up front; there is
		// no no-argument form.
		super();
		this.membershipName = membershipName;
		this.membershipDetail = membershipDetail;
		this.membershipLevel = membershipLevel;
		this.upgradeShopPoint = upgradeShopPoint;
	}

	public String getMembershipName() {
		return membershipName;
	}

	public void setMembershipName(String membershipName) {
		this.membershipName = membershipName;
	}

	public String getMembershipDetail() {
		return membershipDetail;
	}

	public void setMembershipDetail(String membershipDetail) {
		this.membershipDetail = membershipDetail;
	}

	public int getMembershipLevel() {
		return membershipLevel;
	}

	public void setMembershipLevel(int membershipLevel) {
		this.membershipLevel = membershipLevel;
	}

	public long getUpgradeShopPoint() {
		return upgradeShopPoint;
	}

	public void setUpgradeShopPoint(long upgradeShopPoint) {
		this.upgradeShopPoint = upgradeShopPoint;
	}

}

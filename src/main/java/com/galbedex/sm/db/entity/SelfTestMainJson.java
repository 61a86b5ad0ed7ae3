/*
 * Collects the lists shown on the self test main screen and is mapped to the ORMLite table
 * db_selftestmainjson. Only _id carries @DatabaseField, so a saved row holds just the generated id
 * and every list read back from the table is null. Several fields share an element type: banner
 * and main hold SmTestType, while smPayTests, topSix and topThree hold SmPayTest, so only the
 * field used tells them apart.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "db_selftestmainjson")
public class SelfTestMainJson implements Serializable {

	/**
	 * 自测头部
	 */
	private List<Smmaintip> bannerlist;
	
	/**
	 * Boxed Integer, so get_id returns null, not zero, until an id is set or generated on insert.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;
	// 置顶测试
	private List<SmAskQuestionJson> list;

	// 最新资讯
	private List<ZixunToutiaoJson> noticelist;

	// 付费测试
	private List<SmPayTest> smPayTests;

	// 顶部
	private List<SmTestType> banner;

	// 第三方测试
	private List<SmThirdTest> smThirdTests;
	
	/**
	 * 类型1,2,3
	 */
	private List<SmTestType> main;
	
	/**
	 * 商品推荐介绍
	 */
	private List<SmProduceTypeJson> commodittitlelist;
	/**
	 * 商品推荐
	 */
	private List<SmProduceList> commoditlist;
	
	/**
	 * 专辑推荐
	 */
	private List<SmPayTest> topSix;
	/**
	 * 声音推荐
	 */
	private List<SmPayTest> topThree;

	/**
	 * Every getter returns the stored list itself and every setter keeps the caller's reference,
	 * so the same list object is shared in both directions.
	 */
	public List<Smmaintip> getBannerlist() {
		return bannerlist;
	}

	public void setBannerlist(List<Smmaintip> bannerlist) {
		this.bannerlist = bannerlist;
	}

	public List<SmAskQuestionJson> getList() {
		return list;
	}

	public void setList(List<SmAskQuestionJson> list) {
		this.list = list;
	}

	public List<ZixunToutiaoJson> getNoticelist() {
		return noticelist;
	}

	public void setNoticelist(List<ZixunToutiaoJson> noticelist) {
		this.noticelist = noticelist;
	}

	public List<SmPayTest> getSmPayTests() {
		return smPayTests;
	}

	public void setSmPayTests(List<SmPayTest> smPayTests) {
		this.smPayTests = smPayTests;
	}

	public List<SmTestType> getBanner() {
		return banner;
	}

	public void setBanner(List<SmTestType> banner) {
		this.banner = banner;
	}

	public List<SmThirdTest> getSmThirdTests() {
		return smThirdTests;
	}

	public void setSmThirdTests(List<SmThirdTest> smThirdTests) {
		this.smThirdTests = smThirdTests;
	}

	public List<SmTestType> getMain() {
		return main;
	}

	public void setMain(List<SmTestType> main) {
		this.main = main;
	}

	/**
	 * A caller that unboxes this into an int before the row exists throws NullPointerException.
	 */
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public List<SmProduceTypeJson> getCommodittitlelist() {
		return commodittitlelist;
	}

	public void setCommodittitlelist(List<SmProduceTypeJson> commodittitlelist) {
		this.commodittitlelist = commodittitlelist;
	}

	public List<SmProduceList> getCommoditlist() {
		return commoditlist;
	}

	public void setCommoditlist(List<SmProduceList> commoditlist) {
		this.commoditlist = commoditlist;
	}

	public List<SmPayTest> getTopSix() {
		return topSix;
	}

	public void setTopSix(List<SmPayTest> topSix) {
		this.topSix = topSix;
	}

	public List<SmPayTest> getTopThree() {
		return topThree;
	}

	public void setTopThree(List<SmPayTest> topThree) {
		this.topThree = topThree;
	}

}

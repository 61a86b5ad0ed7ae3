/*
 * Stores a virtual goods item as an ORMLite row in table db_virtual, keyed by the generated _id.
 * Each row holds a name, media links, stock and sale counts, a point cost and a free-form
 * parameter string. Besides plain accessors, getId and getFirstKeyColumnName refer to
 * virtualGoodsId rather than _id. getValueFromPar pulls one value out of pars by substring search.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_virtual")
public class VirtualGoodsGosn implements Serializable {

    private static final long serialVersionUID = 622129003214816L;

	/**
	 * Assigned by ORMLite on insert, so a new instance holds 0 until it is created.
	 */
	@DatabaseField(generatedId = true)
    private int _id;

	@DatabaseField
    protected int countDes;// 商品使用次数
	
	@DatabaseField
    protected int sellCount;// 已售出数量
	
	@DatabaseField
    protected int stockCount;// 库存数量
	
	@DatabaseField
    protected String goodsName;// 商品名称
	
	@DatabaseField
    protected String msg;// 功能介绍
	
	/**
	 * Integer rather than int, so this and vgValue can be null when the column is empty.
	 */
	@DatabaseField
    protected Integer vgType;// 商品扩展类型：1、体验卡 2、调整一个档次 3、指定一个结果  5、抽卡  6、钥匙
	
	@DatabaseField
    protected Integer vgValue;// 商品扩展类型值：对应类型的站内功能的Id/档次/结果Id
	
	@DatabaseField
    protected String imgUrl;// 商品图片
	
	@DatabaseField
    protected String spUrl;// 商品展示
	
	@DatabaseField
	protected String lyUrl;// 商品
	
	@DatabaseField
    protected String disc;// 商品介绍
	
	@DatabaseField
    protected String pars;// 商品扩展参数：例如- 冷却时间:60分钟=100   scardtype=25

	
	@DatabaseField
	protected Integer needPoint;// 需要积分
	
	@DatabaseField
	protected Integer virtualGoodsId ;// 虚拟道具id
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	

	public Integer getNeedPoint() {
		return needPoint;
	}

	public void setNeedPoint(Integer needPoint) {
		this.needPoint = needPoint;
	}
	public Integer getVirtualGoodsId() {
		return virtualGoodsId;
	}

	public void setVirtualGoodsId(Integer virtualGoodsId) {
		this.virtualGoodsId = virtualGoodsId;
	}

	public int getCountDes() {
		return countDes;
	}

	public void setCountDes(int countDes) {
		this.countDes = countDes;
	}

	public String getGoodsName() {
		return goodsName;
	}
	

	public int getSellCount() {
		return sellCount;
	}

	public void setSellCount(int sellCount) {
		this.sellCount = sellCount;
	}

	public int getStockCount() {
		return stockCount;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Integer getVgType() {
		return vgType;
	}

	public void setVgType(Integer vgType) {
		this.vgType = vgType;
	}

	public Integer getVgValue() {
		return vgValue;
	}

	public void setVgValue(Integer vgValue) {
		this.vgValue = vgValue;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSpUrl() {
		return spUrl;
	}

	public void setSpUrl(String spUrl) {
		this.spUrl = spUrl;
	}
	
	public String getLyUrl() {
		return lyUrl;
	}

	public void setLyUrl(String lyUrl) {
		this.lyUrl = lyUrl;
	}

	public String getDisc() {
		return disc;
	}

	public void setDisc(String disc) {
		this.disc = disc;
	}
	/**
	 * Constant column name that matches the virtualGoodsId field, not the generated _id.
	 */
	public String getFirstKeyColumnName(){
		return "virtualGoodsId";
	}

	public String getPars() {
		return pars;
	}

	public void setPars(String pars) {
		this.pars = pars;
	}
	
	
	/**
	 * Returns virtualGoodsId, which may be null, instead of _id.
	 */
	public Integer getId(){
		return this.virtualGoodsId;
	}
	
	
	/**
	 * Takes the text after the first occurrence of par and cuts it at the next '=', or returns
	 * null if pars is null or lacks par. With pars "scardtype=25", the par "scardtype=" gives
	 * "25", while "scardtype" gives "" because "=25" is cut at index 0.
	 */
	public String getValueFromPar(String par){
		String val=null;
		if(pars!=null&&pars.contains(par)){
			val=pars.substring(pars.indexOf(par)+par.length());
			if(val.contains("=")){
				val=val.substring(0,val.indexOf("="));
			}
		}
		return val;
		
	}
}

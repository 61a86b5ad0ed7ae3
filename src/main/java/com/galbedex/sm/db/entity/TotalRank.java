/*
 * Carries one entry of a ranking list as a serializable bean, pairing a user's id, name, avatar
 * and total points with profile figures such as mood, times overheard, good-rating share, question
 * price, level, answer count and three opinion texts. It has no logic: every field is set and read
 * through its own accessor with no checks, and no field is annotated for database mapping.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class TotalRank implements Serializable {

	   /**
	    * appuserId, totalPoints, cnts, mlevel and answercount use boxed types, so an unfilled
	    * value is null and unboxing it into a primitive throws a NullPointerException.
	    */
	   private Integer appuserId;
	    
	    private String firstname;
	    
	    private Long totalPoints;
	    
	    private String userHeadUrl;
	    
	    /**
	     * 心情
	     */
	    private String frameOfMind;
	    /**
	     * 被偷听次数
	     */
	    private Integer cnts;
	    /**
	     * 被好评率
	     */
	    private String goodOdds;
	    /**
	     * 问题价格
	     */
	    private double qc_price;
	    /**
	     * 等级
	     */
	    private Integer mlevel;
	    /**
	     * 解答数
	     */
	    private Integer answercount;
	    /**
	     * 试听语音
	     */
	    private String trialimg;
	    /**
	     * 职业
	     */
	    private String fsnum;
	    /**
	     * 分享地址
	     */
	    private String url;    
	    
	    /**
	     * The three opinion fields are independent Strings; nothing here ties them to each other
	     * or to goodOdds.
	     */
	    private String goodopinion;
	    
	    private String normalopinion;
	    
	    private String badopinion;
	    
	    /**
	     * online and trial are primitive ints that read 0 when unset, and no meaning for other
	     * values is defined here.
	     */
	    private int online;
	    private int trial;
	    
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
		   
	    public Integer getAppuserId() {
			return appuserId;
		}
		public void setAppuserId(Integer appuserId) {
			this.appuserId = appuserId;
		}
		public String getFirstname() {
			return firstname;
		}
		public void setFirstname(String firstname) {
			this.firstname = firstname;
		}
		public Long getTotalPoints() {
			return totalPoints;
		}
		public void setTotalPoints(Long totalPoints) {
			this.totalPoints = totalPoints;
		}
		public String getUserHeadUrl() {
			return userHeadUrl;
		}
		public void setUserHeadUrl(String userHeadUrl) {
			this.userHeadUrl = userHeadUrl;
		}
		public String getFrameOfMind() {
			return frameOfMind;
		}
		public void setFrameOfMind(String frameOfMind) {
			this.frameOfMind = frameOfMind;
		}
		public Integer getCnts() {
			return cnts;
		}
		public void setCnts(Integer cnts) {
			this.cnts = cnts;
		}
		/**
		 * goodOdds is held as a String, so any rate is stored as text and never calculated in this
		 * class.
		 */
		public String getGoodOdds() {
			return goodOdds;
		}
		public void setGoodOdds(String goodOdds) {
			this.goodOdds = goodOdds;
		}
		/**
		 * qc_price is a primitive double, unlike most numeric fields here, so it reads 0.0 when
		 * unset instead of null.
		 */
		public double getQc_price() {
			return qc_price;
		}
		public void setQc_price(double qc_price) {
			this.qc_price = qc_price;
		}
		public Integer getMlevel() {
			return mlevel;
		}
		public void setMlevel(Integer mlevel) {
			this.mlevel = mlevel;
		}
		public Integer getAnswercount() {
			return answercount;
		}
		public void setAnswercount(Integer answercount) {
			this.answercount = answercount;
		}
		public String getTrialimg() {
			return trialimg;
		}
		public void setTrialimg(String trialimg) {
			this.trialimg = trialimg;
		}
		public String getFsnum() {
			return fsnum;
		}
		public void setFsnum(String fsnum) {
			this.fsnum = fsnum;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		public String getGoodopinion() {
			return goodopinion;
		}
		public void setGoodopinion(String goodopinion) {
			this.goodopinion = goodopinion;
		}
		public String getNormalopinion() {
			return normalopinion;
		}
		public void setNormalopinion(String normalopinion) {
			this.normalopinion = normalopinion;
		}
		public String getBadopinion() {
			return badopinion;
		}
		public void setBadopinion(String badopinion) {
			this.badopinion = badopinion;
		}
	
	    
	    
	    
}

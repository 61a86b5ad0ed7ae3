/*
 * Serializable paid answer item: an id, title and content, counters for discussion level and
 * number of payers, the points it costs, a recommendation category string and a word count. All
 * numeric fields are primitive ints defaulting to 0, so payPoint reads 0 both when it is set to 0
 * and when it is never set. Only the string fields can be null.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

/**
 * 解答内容
 * 
 **/
public class PayTips implements Serializable
{
	private static final long serialVersionUID = -4815890930875608256L;

	private int payTipsId;//游戏ID
	
	private String payTipsTitle;//游戏标题
	
	private String payTipsContent;//游戏内容
	
	private int popularityLevel;//被讨论级别
	
	private int payTipsPopularity;//被付费人数
	
	private int payPoint;//付费点数
	
	private String recommendType;//大师推荐分类
	
	/**
	 * Stored as its own field and not computed from payTipsContent here, so the two can disagree
	 * if only one of them is updated.
	 */
	private int replyWords;//字数

	public int getPayTipsId()
	{
		return payTipsId;
	}

	public void setPayTipsId(int payTipsId)
	{
		this.payTipsId = payTipsId;
	}

	public String getPayTipsTitle()
	{
		return payTipsTitle;
	}

	public void setPayTipsTitle(String payTipsTitle)
	{
		this.payTipsTitle = payTipsTitle;
	}

	public String getPayTipsContent()
	{
		return payTipsContent;
	}

	public void setPayTipsContent(String payTipsContent)
	{
		this.payTipsContent = payTipsContent;
	}

	public int getPopularityLevel()
	{
		return popularityLevel;
	}

	public void setPopularityLevel(int popularityLevel)
	{
		this.popularityLevel = popularityLevel;
	}

	public int getPayTipsPopularity()
	{
		return payTipsPopularity;
	}

	public void setPayTipsPopularity(int payTipsPopularity)
	{
		this.payTipsPopularity = payTipsPopularity;
	}

	public int getPayPoint()
	{
		return payPoint;
	}

	public void setPayPoint(int payPoint)
	{
		this.payPoint = payPoint;
	}

	public String getRecommendType()
	{
		return recommendType;
	}

	public void setRecommendType(String recommendType)
	{
		this.recommendType = recommendType;
	}

	public int getReplyWords()
	{
		return replyWords;
	}

	public void setReplyWords(int replyWords)
	{
		this.replyWords = replyWords;
	}
    
    
}

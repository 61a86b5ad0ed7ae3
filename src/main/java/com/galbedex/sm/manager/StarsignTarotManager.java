package com.galbedex.sm.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Contract for the star sign and mental test content screens. Every method is asynchronous and
 * returns nothing itself. Results and failures arrive only through the AsyncHttpResponseHandler
 * passed in, so callers must handle both outcomes there. The page and pageSize pairs used by
 * several methods define paging together, and a change to one must be matched in the other. Per
 * the existing comments, a typeList or typeId of 0 means the star sign kind and 1 means the mental
 * kind. Other values carry no documented meaning here. In getStarsignTarotMentalExamResult the
 * declared order is levels before answer, which differs from the order in its javadoc. Callers
 * must follow the signature, not the comment order. getExpertList takes a single index as its
 * starting page with no page size. getStarsignTarotFortune takes several int selectors in a fixed
 * order, so swapping two of them still compiles but changes the request.
 */
public interface StarsignTarotManager {
	/**
	 * 获得牙塔详情和评论
	 * 
	 * @param context
	 *            上下文
	 * @param starsignTarotId
	 *            牙塔id
	 * @param page
	 *            第几页
	 * @param pageSize
	 *            一页显示几个
	 * @param handler
	 *            返回值
	 */
	public void getStarsignTarotDetailAndReplys(Context context,
			int starsignTarotId, int page, int pageSize,
			AsyncHttpResponseHandler handler);

	/**
	 * 获得某个星座或者心理评论 按页划分
	 * 
	 * @param context
	 *            上下文
	 * @param xz
	 *            星座
	 * @param xl
	 *            心理
	 * @param page
	 *            第几页
	 * @param pageSize
	 *            一页显示几个
	 * @param handler
	 *            返回值
	 */
	public void getStarsignTarotReplys(Context context, int xz, int xl,
			int page, int pageSize, AsyncHttpResponseHandler handler);

	/**
	 * 发表评论和回复
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户id
	 * @param handler
	 *            返回值
	 */
	public void addStarsignTarotReply(Context context, String reply,
			int starsignTarotId, int userId, String userNickName, int type,
			int replyId, AsyncHttpResponseHandler handler);

	/**
	 * 获得梅花牙塔数据
	 * 
	 * @param context
	 *            上下文
	 * @param page
	 *            第几页
	 * @param pageSize
	 *            一页显示几个
	 * @param userId
	 *            用户id
	 * @param typeList
	 *            牙塔类型0：星座牙塔,1:心理牙塔
	 * @param handler
	 */
	public void getStarsignTarotSubList(Context context, int page,
			int pageSize, int userId, int typeList, int typeTitle,
			AsyncHttpResponseHandler handler);

	/**
	 * @param context
	 *            上下文
	 * @param page
	 *            页数
	 * @param pageSize
	 *            页面显示条数
	 * @param userId
	 *            当前登录用户id
	 * @param searchType
	 *            搜素类型
	 * @param searchTitle
	 *            搜素标题
	 * @param orderType
	 *            排序类型
	 * @param handler
	 *            回调
	 */
	public void searchStarsignTarot(Context context, int page, int pageSize,
			int userId, int searchType, String searchTitle, int orderType,
			AsyncHttpResponseHandler handler);

	/**
	 * 根据牙塔id获得对应的牙塔结果
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户id
	 * @param starsignTarotId
	 *            牙塔id
	 * @param handler
	 *            返回值
	 */
	public void getStarsignTarotDivinationResult(Context context, int userId,
			int starsignTarotId, AsyncHttpResponseHandler handler);

	/**
	 * 根据牙塔id获得对应的精神分析
	 * 
	 * @param context
	 *            上下文
	 * @param starsignTarotId
	 *            牙塔id
	 * @param answer
	 *            答案
	 * @param levels
	 *            级别
	 * @param yxId
	 *            游戏id
	 * @param handler
	 *            返回值
	 */
	public void getStarsignTarotMentalExamResult(Context context,
			int starsignTarotId, int levels, String answer, int yxId,
			AsyncHttpResponseHandler handler);

	/**
	 * 向专家提问问题
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户编号
	 * @param questionClass
	 *            问题分类
	 * @param expertId
	 *            所在专家ID
	 * @param content
	 *            提问内容
	 * @param name
	 *            昵称
	 * @param extit
	 *            附加title
	 * @param typeList
	 *            提问问题的属于哪个星座
	 * @param handler
	 *            返回值
	 */
	public void addStarsingExpertQuestion(Context context, int userId,
			int questionClass, int expertId, String content, String name,
			String extit, int typeList,
			AsyncHttpResponseHandler handler);

	/**
	 * 获得专家回复信息
	 * 
	 * @param context
	 * @param expertId
	 *            专家id
	 * @param index
	 *            起始页
	 * @param handler
	 */
	public void getExpertList(Context context, int expertId, int index,
			AsyncHttpResponseHandler handler);

	/**
	 * 获得指定星座或者心理，积分
	 * 
	 * @param context
	 * @param userId
	 *            用户id
	 * @param handler
	 */
	public void getStarsignTarotFortune(Context context, int userId, int zdfs,
			int xz, int week, int type, AsyncHttpResponseHandler handler);

	/**
	 * 获得梅花牙塔数据
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户id
	 * @param typeId
	 *            牙塔类型0：星座牙塔,1:心理牙塔
	 * @param handler
	 */
	public void getStarsignTarotIndexData(Context context, int userId,
			int typeId, AsyncHttpResponseHandler handler);
}

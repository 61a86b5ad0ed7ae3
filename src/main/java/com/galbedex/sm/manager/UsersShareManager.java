package com.galbedex.sm.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Member sharing contract. Every result comes back only through callBack, and nothing is returned
 * directly. Ids named id, usersShareId, shareId and dreamLogId all refer to the auto-increment key
 * of the sharing table. replyId refers to the reply table's key. Replies come in two levels.
 * addParentReply answers a share directly. addChildrenReply adds a replyId to attach under an
 * existing reply, so passing a parent reply's id there nests the new reply one level deeper. The
 * index and pageStr parameters are starting pages, not item offsets. updateShareImg changes only
 * the image URL of an existing share. Per its comment, the image is not saved into the user's own
 * library. The delete methods take the current userId together with the target id.
 * deleteAllCollection and deleteAllShareNews remove every collection or news entry for that user
 * in one call.
 */
public interface UsersShareManager {
	/**
	 * 添加会员交流
	 * @param context 上下文
	 * @param sex 用户性别
	 * @param userId 用户ID
	 * @param userNickName 用户昵称
	 * @param content 心情描述
	 * @param img 上传图片
	 * @param callBack 回调函数
	 */
	void addUsersShare(Context context,int sex, int userId,String userNickName,String content, String img,AsyncHttpResponseHandler callBack);
	
	/**
	 * 获取自己的梦话
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param index 起始页面
	 */
	void getUsersShare(Context context, int userId, int index, AsyncHttpResponseHandler callBack);

	/**
	 * 取浪潮首页最新梦话数据
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param index 起始页码
	 * @param callBack 回调函数
	 */
	void getAllUsersShare(Context context, int userId, int index, AsyncHttpResponseHandler callBack);
		
	/**
	 * 点击回复后，跳转到回复页面，此处为加载对应的内容
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param id 梦话表中的自增长编号
	 * @param index 起始页码
	 * @param callBack 回调函数
	 */
	void getAllReply(Context context, int userId,int id, int index, AsyncHttpResponseHandler callBack);

	/**
	 * 编辑会员中心中发布状态时，先取到该梦话的信息后再由该对象的信息传到编辑界面
	 * @param id 梦话表中的自增长编号
	 */
	void getUsersShareById(Context context,int userId, int id,AsyncHttpResponseHandler callBack);
	
	/**
	 * 父节点回复：该方法同归于回复他人梦话及回复梦话中评论两种，
	 * 需要注意的是此处的是父节点回复，子节点回复在下一个方法
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param dreamLogId 被回复梦话的id
	 * @param describe 回复内容
	 * @param callBack 回调函数
	 */
	public  void addParentReply(Context context,int userId,int dreamLogId,String describe, AsyncHttpResponseHandler callBack);
	
	/**
	 * 子节点回复，和父节点回复的区别是此处有一个replyId的传参，其余与上一方法一致.这里如果有值仅说明该梦话评论里还有次级评论
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param dreamLogId 被回复梦话id
	 * @param replyId  楼主的发布id
	 * @param describe 回复内容
	 * @param callBack 回调函数
	 */
	void addChildrenReply(Context context,  int userId, int dreamLogId, int replyId,String describe, AsyncHttpResponseHandler callBack);
	
	/**
	 * 点击修改当前梦话中的扭蛋的url ，此扭蛋为用户重新选择上传的扭蛋并未
	 * 保存成为自己库里的扭蛋，看如何操作。
	 * @param context 上下文
	 * @param dreamLogId 点击回复的梦话的自增长编号
	 * @param url 新扭蛋的url
	 */
	void updateShareImg(Context context, int dreamLogId,String url, AsyncHttpResponseHandler callBack);
	
	/***
	 * 删除我的梦话：
	 * @param userId 用户ID
	 * @param usersShareId 需要删除的梦话的ID
	 * @param callBack 
	 */
	void deleteUsersShare(Context context, int userId,int usersShareId, AsyncHttpResponseHandler callBack);
	
	/**
	 * 催以最新梦话为回
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param usersShareId     梦话表中的自增长编号
	 */
	void addCzCount(Context context, int userId, int usersShareId,AsyncHttpResponseHandler callBack);
	
	/**
	 * 删除会员交流中的某一条回复记录
	 * 
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param replyId 回复表的自增长编号
	 */
	void deleteShareReply(Context context, int userId,int replyId, AsyncHttpResponseHandler callBack);
	
	/**
	 * n次分享后增加次数
	 * @param userId 用户ID
	 * @param shareId 梦话表的自增长编号
	 */
	void addShareCount(Context context, int userId, int shareId, AsyncHttpResponseHandler callBack);
	
	/**
	 * 添加收藏
	 * 
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param shareId 梦话的自增长编号
	 */
	void addCollection(Context context, int userId, int shareId,AsyncHttpResponseHandler callBack);
	
	/**
	 * 取收藏（此处保存的是用户收藏的梦话的id表）
	 * @param context 上下文
	 * @param userId 用户ID
	 * @param pageStr 起始页
	 */
	void getCollections(Context context, int userId, int pageStr, AsyncHttpResponseHandler callBack);

	/**
	 * 取消收藏
	 * @param userId 用户ID
	 * @param shareId 梦话的自增长编号
	 */
	void deleteCollection(Context context, int userId, int shareId,AsyncHttpResponseHandler callBack);
	
	/**
	 * 全部删除收藏
	 * 
	 * @param userId 用户ID
	 */
	void deleteAllCollection(Context context,int userId, AsyncHttpResponseHandler callBack);

	/**
	 * 删除压力黑板的某一条消息
	 * @param context 上下文
	 * @param newsId ID
	 */
	void deleteShareNews(Context context, int userId, int newsId,AsyncHttpResponseHandler callBack);

	/**
	 * 取压力黑板数据
	 * @param context 上下文
	 * @param index 页数
	 */
	void getShareNews(Context context, int userId, int index,AsyncHttpResponseHandler callBack);
	
	/**
	 * 删除压力黑板的所有消息
	 * @param context 上下文
	 * @param userId 用户ID
	 */
	void deleteAllShareNews(Context context, int userId, AsyncHttpResponseHandler callBack);
}

/*
 * Forwards each user-share operation (listing, posting and deleting shares, replies, collections,
 * share counts and share news) to a request object taken from FactoryManager. It passes the
 * caller's Context, ids and AsyncHttpResponseHandler on as given, so every result arrives in the
 * handler rather than as a return value. Most reads go through getGetObject() and most changes
 * through getPostObject(). The class keeps no state of its own, so its methods can be called in
 * any order.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.manager.UsersShareManager;

/**
 * @category 用户晒图
 */
public class UsersShareManagerImpl implements UsersShareManager {

	@Override
	public void getAllUsersShare(Context context, int page, int appuserId,
			AsyncHttpResponseHandler handler) {
		// The page comes before appuserId here and is forwarded in that order. getUsersShare below
		// takes the two the other way round, so callers must match arguments by position with
		// care.
		FactoryManager.getGetObject().getAllUsersShare(context, page, appuserId, handler);
	}

	@Override
	public void addUsersShare(Context context, int appuserId, int kind,
			String imgUrls, String queDes, String interLink,
			AsyncHttpResponseHandler async) {
		
		// All image URLs travel as the single String imgUrls and are forwarded without being split
		// or checked, as are kind, queDes and interLink.
		FactoryManager.getPostObject().addUsersShare(context, appuserId, kind, imgUrls, queDes, interLink, async);
	}

	@Override
	public void getUsersShare(Context context, int appuserId, int page, AsyncHttpResponseHandler handler) {
		// This takes appuserId before page, the reverse of getAllUsersShare, and keeps that order
		// when forwarding.
		FactoryManager.getGetObject().getUsersShare(context, appuserId,page, handler);
	}

	@Override
	public void updateShareImg(Context context, int appuserId, String shareimgUrl, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().updateShareImg(context, appuserId, shareimgUrl, async);
	}

	@Override
	public void deleteUsersShare(Context context, int appuserId,
			int usersShareId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteUsersShare(context, appuserId, usersShareId, async);
	}

	@Override
	public void addCollection(Context context, int appuserId, int usersShareId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().addCollection(context, appuserId, usersShareId, async);
	}

	@Override
	public void addCzCount(Context context, int appuserId, int usersShareId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().addCzCount(context, appuserId, usersShareId, async);
	}

	@Override
	public void addParentReply(Context context, int appuserId,
			int usersShareId, String replyDes, AsyncHttpResponseHandler async) {
		// A top-level reply to a share needs only the share id and the reply text.
		FactoryManager.getPostObject().addParentReply(context, appuserId, usersShareId, replyDes, async);
	}

	@Override
	public void addChildrenReply(Context context, int appuserId,
			int usersShareId, int parentReplyId, String replyDes,
			AsyncHttpResponseHandler async) {
		// This differs from addParentReply only by parentReplyId, which ties the new reply to an
		// existing one on the same share.
		FactoryManager.getPostObject().addChildrenReply(context, appuserId, usersShareId, parentReplyId, replyDes, async);
	}

	@Override
	public void addShareCount(Context context, int appuserId, int usersShareId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().addShareCount(context, appuserId, usersShareId, async);
	}

	@Override
	public void deleteShareReply(Context context, int appuserId, int shareReplyId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteShareReply(context, appuserId, shareReplyId, async);
	}

	@Override
	public void getCollections(Context context, int appuserId, int page, AsyncHttpResponseHandler async) {
		// Although this is a paged read, it goes through getPostObject() like the changes here,
		// not getGetObject(). The response still reaches the handler.
		FactoryManager.getPostObject().getCollections(context, appuserId, page, async);
	}

	@Override
	public void deleteCollection(Context context, int appuserId,
			int sharecollectionId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteCollection(context, appuserId, sharecollectionId, async);
	}

	@Override
	public void deleteAllCollection(Context context, int appuserId,AsyncHttpResponseHandler async) {
		// No item id is sent, so the request's scope is set only by appuserId.
		FactoryManager.getPostObject().deleteAllCollection(context, appuserId, async);
	}

	@Override
	public void getShareNews(Context context, int appuserId, int page, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getShareNews(context, appuserId,page, handler);
	}

	@Override
	public void deleteShareNews(Context context, int appuserId,
			int shareNewsId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteShareNews(context, appuserId, shareNewsId, async);
	}

	@Override
	public void deleteAllShareNews(Context context, int appuserId, AsyncHttpResponseHandler async) {
		// As with deleteAllCollection, appuserId alone picks what is removed.
		FactoryManager.getPostObject().deleteAllShareNews(context, appuserId, async);
	}

	@Override
	public void getAllReply(Context context, int appuserId, int usersShareId, int page,
			AsyncHttpResponseHandler handler) {
		// Replies are paged per share, so both usersShareId and page are needed, along with the
		// viewing user's id.
		FactoryManager.getGetObject().getAllReply(context, appuserId, usersShareId, page, handler);
	}

	@Override
	public void getUsersShareById(Context context, int appuserId,
			int usersShareId, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getUsersShareById(context, appuserId, usersShareId, handler);
	}

}

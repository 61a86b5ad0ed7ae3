/*
 * Wraps each star-sign and tarot service call as a form POST to a fixed endpoint, with the
 * caller's handler receiving the response. Every method follows the same pattern: build
 * RequestParams from its arguments, then choose HttpUtil.syncPost when isSync is 0 or
 * HttpUtil.post when it is 1. Any other isSync value sends nothing, and the handler is never
 * called.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.sm.manager.StarsignTarotManager;
import com.galbedex.sm.net.util.HttpUtil;

/**
 * 星座塔罗
 */
public class StarsignTarotManagerImpl implements StarsignTarotManager{

    @Override
    public void getStarsignTarotSubList(Context ctx, int appuserId, int page,int kind,int touser,
    		int isSync,AsyncHttpResponseHandler async) {
        // Pages through questions by kind. The page number goes out unchanged, so paging rules
        // belong to the endpoint.
        String url = "http://test.tarot.example:9183/sm/askquestion/gettarot.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        param.put("page", page);
        param.put("kind", kind);
        // touser is added only when positive. A value of 0 or below leaves the field out of the
        // request entirely.
        if(touser>0){
        	param.put("touser", touser);
        }
        
        // For example, isSync 2 matches neither branch, so no request is made and async gets no
        // callback.
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

    @Override
    public void getStarsignTarotDetailAndReplys(Context ctx, int appuserId, int smAskQuestionId,int isSync,
    		AsyncHttpResponseHandler async) {
        String url = "http://test.tarot.example:9183/sm/askquestion/tarotindex.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        param.put("smAskQuestionId", smAskQuestionId);
        // isShowImg is always 1 on detail requests, and no argument can change it.
        param.put("isShowImg", 1);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

    @Override
    public void getStarsignTarotReplys(Context ctx, int appuserId,
            int smAskQuestionId,int page,int isSync ,AsyncHttpResponseHandler async) {
        // Replies are fetched by question id and page, apart from the detail call above.
        String url = "http://test.tarot.example:9183/sm/askquestion/tarotreplys.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        param.put("smAskQuestionId", smAskQuestionId);
        param.put("page", page);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

    @Override
    public void addStarsignTarotReply(Context ctx,String replyDes,int appuserId,
        int parentsId,String imgUrl,int smAskQuestionId,int isSync ,AsyncHttpResponseHandler async) {
        // parentsId and imgUrl are sent exactly as passed, with no check on either.
        String url = "http://test.tarot.example:9183/sm/askquestion/addReply.html";
        RequestParams param= new RequestParams();
        param.put("replyDes", replyDes);
        param.put("appuserId", appuserId);
        param.put("parentsId", parentsId);
        param.put("smAskQuestionId", smAskQuestionId);
        param.put("imgUrl", imgUrl);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

    @Override
    public void getStarsignTarotFortune(Context ctx, int appuserId,int kind,
    		int fortuneTimeType,int fortuneType,int isSync ,AsyncHttpResponseHandler async) {
        String url = "http://test.tarot.example:9183/sm/askquestion/fortune.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        param.put("kind", kind);
        param.put("fortuneType", fortuneType);
        // Form fields are named, so sending fortuneType before fortuneTimeType, unlike the
        // argument order, changes nothing.
        param.put("fortuneTimeType", fortuneTimeType);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

    @Override
    public void getExpertList(Context ctx, int appuserId, int isSync,
			AsyncHttpResponseHandler async) {
    	// This call, like the divination and index calls below, sends only appuserId.
    	String url = "http://test.tarot.example:9183/sm/askquestion/expertlist.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
	}
    
    @Override
    public void addStarsingExpertQuestion(Context ctx, int appuserId,int kind,
	    		int toExpertId,String photoUrl,String photoUrls,
	    		String des,int isSync,AsyncHttpResponseHandler async) {
	    String url = "http://test.tarot.example:9183/sm/askquestion/addquestion.html";
	    RequestParams param= new RequestParams();
	    param.put("appuserId", appuserId);
	    param.put("kind", kind);
	    // toExpertId goes out under the name touser, the field the list call uses. Here it is
	    // always sent, even when zero.
	    param.put("touser", toExpertId);
	    param.put("photoUrl", photoUrl);
	    param.put("photoUrls", photoUrls);
	    // The question text is sent as queDes, not des.
	    param.put("queDes", des);
	    if(isSync==0){
	    	HttpUtil.syncPost(ctx, url, param, async);
	    }else if(1==isSync){
	    	HttpUtil.post(ctx, url, param, async);
	    }
	}

    @Override
    public void getStarsignTarotMentalExamResult(Context ctx, int appuserId,int examId,
    		String answer,int isSync,AsyncHttpResponseHandler async) {
    	String url = "http://test.tarot.example:9183/sm/askquestion/examresult.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        param.put("examId", examId);
        // The answer string is sent verbatim as a single field.
        param.put("answer", answer);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

    @Override
    public void getStarsignTarotDivinationResult(Context ctx, int appuserId,int isSync,
    		AsyncHttpResponseHandler async) {
        String url = "http://test.tarot.example:9183/sm/askquestion/divination.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

    @Override
    public void getStarsignTarotIndexData(Context ctx, int appuserId,int isSync,
    		AsyncHttpResponseHandler async) {
        String url = "http://test.tarot.example:9183/sm/askquestion/indextarot.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }
    
    @Override
    public void searchStarsignTarot(Context ctx, int appuserId,int page,int kind,int status,
    		String searchKey,int isSync,AsyncHttpResponseHandler async) {
        // All four search fields are sent unconditionally, including an empty or null searchKey.
        String url = "http://test.tarot.example:9183/sm/askquestion/searchtarot.html";
        RequestParams param= new RequestParams();
        param.put("appuserId", appuserId);
		param.put("kind", kind);
		param.put("status", status);
		param.put("searchKey", searchKey);
		param.put("page", page);
        if(isSync==0){
        	HttpUtil.syncPost(ctx, url, param, async);
        }else if(1==isSync){
        	HttpUtil.post(ctx, url, param, async);
        }
    }

	

	
}

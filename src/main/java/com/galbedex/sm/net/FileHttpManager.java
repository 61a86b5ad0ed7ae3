/*
 * Declares file transfer calls between the device and a server: most uploads take a local file
 * path or an open InputStream, an Android Context and often the caller's UserSystem, and return a
 * String, an int or a String array. Every method declares BearException, so each call site must
 * handle failure.
 */
package com.galbedex.sm.net;

import android.content.Context;

import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.BearException;

import java.io.InputStream;

public interface FileHttpManager {
	/**
	 * Same argument types as uploadFileToServer above, so callers tell the two apart only by name.
	 */
	public String uploadFileToServer(String filePath,Context ctx) throws BearException;
	public String uploadFileToServerSm(String filePath,Context ctx) throws BearException;

    //社交语音 
    public String uploadFileToServerLtVoice(String filePath,Context ctx,String time,String title,String length,UserSystem user) throws BearException;
    //保存社交语音到papar
    public int saveSocialVoice(String url,String voiceTitle,String voiceTime,String atChat,String papLength,Context ctx,UserSystem user) throws BearException;
    //社交判断语音，是否私密语音
    public String uploadFileToServerPlVoice(String filePath,Context ctx,String time,String title,String length,boolean isPrivate,UserSystem user) throws BearException;

	//原图上传
	public String uploadFileToServerOriginal(String filePath,Context ctx,UserSystem user) throws BearException;
    public String uploadFileToServerOriginal(InputStream instream,String type,Context ctx,UserSystem user)throws BearException;   //返回原图库url;
	public String uploadPoto(InputStream instream,String fileName,int sex,int typeId,String paparTitle,String paparContent,String tags,int old_id,String old_url,Context ctx,UserSystem user) throws BearException;
	/**
	 * Drops old_id and old_url from the uploadPoto arguments and returns a String array that
	 * callers index into.
	 */
	public String[] uploadPoto_id(InputStream instream,String fileName,int sex,int typeId,String paparTitle,String paparContent,String tags,Context ctx,UserSystem user) throws BearException;  //上传成功后返回数组userId，papar_id
	public String uploadFileToServer(InputStream instream,String type,Context ctx) throws BearException;
    //社交上传图片到额papar
    public int uploadSocialPoto(InputStream instream,String fileName,int sex,String paparTitle,String paparContent,String tags,int old_id,String old_url,Integer type,Context ctx,UserSystem user)throws BearException;
	/**
	 * Reports no result, so callers learn of failure through the thrown BearException.
	 */
	public void downloadFileFromServer(String urlPath,String photoPathsmall,Context ctx) throws BearException;
	public String  uploadHead(Context ctx,InputStream instream,UserSystem user) throws BearException;
}

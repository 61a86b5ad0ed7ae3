/*
 * Implements the upload and download operations by building query-string requests to a single
 * upload endpoint and passing them to the HttpClientUtil that FactoryManager returns for the given
 * Context. Each upload method assembles its own parameters (category, user id, a file name,
 * optional URL-encoded text or location) and then sends either a local path through
 * writeFileToServer or an open stream through uploadFile. The photo uploads share
 * uploadUserPhotoUrl for their common parameters and only differ in the doAction and extra fields
 * added afterwards. The class keeps no fields; the only shared state it reads is the static
 * Configuration.BaiDuMapB location holder. Server replies are returned as text, checked for a
 * minimum length, split, or parsed as an int depending on the method.
 */
package com.galbedex.sm.net.impl;

import android.content.Context;

import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.net.FileHttpManager;
import com.galbedex.sm.net.base.HttpClientUtil;
import com.galbedex.sm.util.BaiDuMapUtil;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.SDCardUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件管理接口实现类
 */
public class FileHttpManagerImpl implements FileHttpManager {
	@Override
	public String uploadFileToServer(String filePath, Context context)
			throws BearException {
		// The extension keeps its dot, so "/sdcard/a/pic.jpg" gives ".jpg". A path with no dot
		// makes lastIndexOf return -1, and substring(-1) then throws
		// StringIndexOutOfBoundsException.
		String suffixName = filePath.substring(filePath.lastIndexOf("."));
		String url = "http://files.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileName="
				+ Formater.formatAsNumbShort() + suffixName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}

	@Override
	public String uploadFileToServerSm(String filePath, Context context)
			throws BearException {
		String suffixName = filePath.substring(filePath.lastIndexOf("."));
		// Same request as uploadFileToServer plus fileSize=sm; the stored name is the value from
		// Formater.formatAsNumbShort() followed by the extension.
		String url = "http://files.example/sm/and_clt_upload.html?doAction=androidUploadFile&fileSize=sm&uploadCategory=smfiles&fileName="
				+ Formater.formatAsNumbShort() + suffixName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}

	@Override
	public String uploadFileToServerOriginal(String filePath, Context context,UserSystem us) throws BearException {
		String suffixName = filePath.substring(filePath.lastIndexOf("."));
		String url = "http://files.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=artwork&auid="+us.getUserId()+"&fileName="
				+ Formater.formatAsNumbShort() + suffixName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}
	@Override
	public String uploadFileToServerOriginal(InputStream inputStream,String suffixName,Context context,UserSystem us) throws BearException {
		// suffixName is appended unchanged, so the caller supplies the dot, e.g. ".png".
		String url = "http://files.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=artwork&auid="+us.getUserId()+"&fileName="
				+ Formater.formatAsNumbShort() + suffixName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.uploadFile(url, inputStream, context);
	}

	@Override
	public String uploadFileToServerLtVoice(String filePath, Context context,
			String toUserId, String time_length, String msg,UserSystem us)
			throws BearException {
		// Takes everything after the last slash, so "/sdcard/rec/123.amr" gives "123.amr"; a path
		// without a slash yields the whole string because lastIndexOf returns -1 and -1 + 1 is 0.
		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		String url = "http://files.example/"
				+ "sm/and_clt_upload.html?doAction=androidUploadFileVoice&uid="
				+ us.getUserId() + "&fileName=" + fileName + "&time_length=" + time_length + "&toUid=" + toUserId + "&ltype=lt";
		// A null or whitespace-only message adds no msg parameter; otherwise the trimmed text is
		// UTF-8 encoded. UTF-8 is a charset every Java platform must support, so the catch below
		// is not reached in practice.
		if (msg != null && msg.trim().length() > 0) {
			try {
				url = url + "&msg=" + URLEncoder.encode(msg.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}

	@Override
	public String uploadFileToServerPlVoice(String filePath, Context context,String photoId, String time_length,String msg,boolean isNeedPoint,UserSystem us) throws BearException {
		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		String url = "http://files.example/"+ "sm/and_clt_upload.html?doAction=androidUploadFileVoice&uid="
				+ us.getUserId() + "&fileName=" + fileName + "&time_length="+ time_length + "&photoId="+photoId+"&ltype=pl";
		// needPoint is only sent when requested; its absence is the other case.
		if(isNeedPoint)url += "&needPoint=1";
		// Message and location share one try block, so an encoding failure on msg would also skip
		// the address part.
		try {
			if(msg!=null && msg.trim().length()>0){
				url = url+"&msg="+URLEncoder.encode(msg.trim(), "UTF-8");
			}
			// Location is added only when the static BaiDuMapB holder is set; the encoded address
			// description is followed by coordinate parameters built by BaiDuMapUtil.
			if(Configuration.BaiDuMapB!=null){
				url = url+"&address="+URLEncoder.encode(Configuration.BaiDuMapB.getResult().getAddressDes(),"UTF-8")+BaiDuMapUtil.getCoordinateRequestUrl(true);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}


	@Override
	public String uploadPoto(InputStream inputStream,String fileName,int ptype,int customerPhotoTypeId, String tabDes, String mood,
			String address, int time_length, String voiceUrl, Context context,UserSystem us)
			throws BearException {
		// doAction is appended after the shared URL because uploadUserPhotoUrl does not set it.
		String url = uploadUserPhotoUrl(fileName, ptype, customerPhotoTypeId, tabDes, mood, address,us);
		url = url+ "&doAction=uploadUserPhoto";
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		String imgurl = hcu.uploadFile(url, inputStream, context);
		// A null reply or one of five characters or fewer is treated as a failed upload and turned
		// into BearException.
		if (imgurl == null || imgurl.length() <=5)
			throw new BearException("上传失败！");
		return imgurl;
	}
	@Override
	public String uploadHead(Context context,InputStream in,UserSystem us) throws BearException{
		 // The head image always uses ptype=1 and a generated ".jpg" name, so uploadUserPhotoUrl's
		 // optional fields are never needed here.
		 String url = "http://files.example/"+"sm/and_clt_upload.html?doAction=uploadUserPhoto&ptype=1&fileName="+ Formater.formatAsNumbShort()+ ".jpg&uid=" + us.getUserId();
		 HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		 String imgurl = hcu.uploadFile(url, in, context);
		 if (imgurl == null||imgurl.length()<=5) throw new BearException("上传失败！");
		 return imgurl;
	}


	@Override
	public int uploadSocialPoto(InputStream inputStream,String fileName,int customerPhotoTypeId, String tabDes, String mood,
			String address, int time_length, String voiceUrl,Integer piazzaSocialId, Context context,
			UserSystem us)
			throws BearException {
		// ptype is fixed at 3, so typeId and any non-empty mood, address and tabDes are always
		// included for social photos.
		String url = uploadUserPhotoUrl(fileName, 3, customerPhotoTypeId, tabDes, mood, address, us);
		url = url+ "&doAction=uploadUserPhoto";
		url = url + "&piazzaSocialId="+piazzaSocialId;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		try {
			// The server reply must be a plain integer; non-numeric text, and also a null reply,
			// makes Integer.parseInt throw NumberFormatException, which is reported as
			// BearException.
			return Integer.parseInt(hcu.uploadFile(url, inputStream, context));
		} catch (NumberFormatException e) {
			throw new BearException("上传失败！");
		}
	}

	
	@Override
	public String uploadFileToServer(InputStream inputStream, String fileName,
			Context context) throws BearException {
		// fileName is used as given, unlike the path-based overload, which generates one.
		String url = "http://files.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileName=" + fileName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.uploadFile(url, inputStream, context);
	}

	@Override
	public void downloadFileFromServer(String url, String filePath,Context context) throws BearException{
		RandomAccessFile outputFile=null;
		// The stream is opened before the try, so a BearException from getInputStream propagates
		// directly and nothing needs closing yet.
		InputStream input=FactoryManager.getHttpClientUtil(context).getInputStream(url, context);
		try {
			try {
				// Copies in 4 KB chunks until read returns -1 at end of stream.
				byte[] b = new byte[1024*4];
				int len = 0;
				SDCardUtil.getInstance().writeFileToSDCard(filePath);
				// "rwd" mode has every write of file content reach the storage device
				// synchronously.
				outputFile=new RandomAccessFile(filePath,"rwd");
				while ((len=input.read(b))!=-1) {
					outputFile.write(b, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new BearException("网络连接出错，请您检查网络!");
			}
		} finally{
			// Closes the input first; a failure closing it skips closing the file because both
			// share one try.
			try {
				if(input!=null)input.close();//关闭资源
				if(outputFile!=null)outputFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}




	@Override
	public String[] uploadPoto_id(InputStream inputStream, String fileName,
			int ptype, int customerPhotoTypeId, String tabDes, String mood,
			String address, Context context, UserSystem us)
			throws BearException {
		String url = uploadUserPhotoUrl(fileName, ptype, customerPhotoTypeId, tabDes, mood, address,us);
		url = url+ "&doAction=uploadUserPhoto";
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		String imgurl = hcu.uploadFile(url, inputStream, context);
		if (imgurl == null || imgurl.length()<=5)
			throw new BearException("上传失败！");
		// Splits the reply on "=", so "img/a.jpg=42" becomes ["img/a.jpg", "42"]; a reply without
		// "=" gives a one-element array.
		return imgurl.split("=");
	}


	private String uploadUserPhotoUrl(String fileName, int ptype,
			int customerPhotoTypeId, String tabDes, String mood, String address, UserSystem us) {
		String url = "http://files.example/sm/and_clt_upload.html?fileName=" + fileName
				+ "&uid=" + us.getUserId() +"&ptype="+ptype;
		// Only ptype 2 and 3 carry typeId and the optional descriptive fields; other types send
		// just fileName, uid and ptype.
		if(ptype==2||ptype==3){
			url+="&typeId="+customerPhotoTypeId;		
			if (mood != null && mood.length() > 0){
				// The single-argument URLEncoder.encode uses the platform's default charset rather
				// than an explicit one.
				url = url + "&mood=" + URLEncoder.encode(mood);
			}
			if (address != null && address.length() > 0){
				// A non-empty address is followed by the coordinate parameters from BaiDuMapUtil.
				url = url + "&address=" + URLEncoder.encode(address)+BaiDuMapUtil.getCoordinateRequestUrl(true);
			}
			if(tabDes != null&&tabDes.length()>0){
				url=url+"&tabDes="+URLEncoder.encode(tabDes);
			}
		}
		return url;
	}

	@Override
	public int saveSocialVoice(String filePath, String voiceLength,
			String piazzaSocialId, String piazzaSocialChatFaId, String msg,
			Context context, UserSystem us) throws BearException {
		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		// ltype=qz marks this voice upload the way lt and pl mark the other two voice methods.
		String url = "http://files.example/"+ "sm/and_clt_upload.html?doAction=androidUploadFileVoice&uid="
				+ us.getUserId() + "&fileName=" + fileName + "&time_length="+ voiceLength + "&piazzaSocialId="+piazzaSocialId+"&ltype=qz";
		try {
			if(msg!=null && msg.trim().length()>0){
				url = url+"&msg="+URLEncoder.encode(msg.trim(), "UTF-8");
			}
			if(Configuration.BaiDuMapB!=null){
				url = url+"&address="+URLEncoder.encode(Configuration.BaiDuMapB.getResult().getAddressDes(),"UTF-8")+BaiDuMapUtil.getCoordinateRequestUrl(true);
			}
			// The parent chat id is sent only when non-blank and is appended without encoding.
			if(piazzaSocialChatFaId!=null && piazzaSocialChatFaId.trim().length()>0){
				url = url+"&piazzaSocialChatFaId="+piazzaSocialChatFaId;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		try {
			// As in uploadSocialPoto, a non-integer reply becomes BearException.
			return Integer.parseInt(hcu.writeFileToServer(url, filePath, context));
		} catch (NumberFormatException e) {
			throw new BearException("上传失败！");
		}
	}
}

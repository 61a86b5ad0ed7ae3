package com.galbedex.sm.db.entity;

import android.graphics.Bitmap;
import java.io.Serializable;

public class SmShare implements Serializable {
	private int qid;
	private int shareMode;
	private String title;
	private String tips;
	private String content;
	private String url;
	private String imgurl;
	private String sharetype;
	private Integer[] shareType;
	// Drawn on the device, never sent by the server nor written into a Bundle.
	private transient Bitmap shareBitmap;

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getShareMode() {
		return shareMode;
	}

	public void setShareMode(int shareMode) {
		this.shareMode = shareMode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setShareType(Integer[] shareType) {
		this.shareType = shareType;
	}

	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}
}

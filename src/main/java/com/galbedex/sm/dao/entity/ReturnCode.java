package com.galbedex.sm.dao.entity;

import com.galbedex.sm.dao.entity.ShareReplyJson;
import java.io.Serializable;
import java.util.List;

public class ReturnCode implements Serializable {
	private int status;
	private int count;
	private List<ShareReplyJson> shareReplyJsons;

	public int getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}

	public List<ShareReplyJson> getShareReplyJsons() {
		return shareReplyJsons;
	}
}

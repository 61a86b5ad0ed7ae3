package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmUserDynamicsReplyJson implements Serializable {
	private int id;
	private int did;
	private Integer fid;
	private String fusername;
	private Integer tid;
	private String tusername;
	private String content;
	private String createtime;
	private Integer likecount;

	public int getId() {
		return id;
	}

	public int getDid() {
		return did;
	}

	public Integer getFid() {
		return fid;
	}

	public String getFusername() {
		return fusername;
	}

	public Integer getTid() {
		return tid;
	}

	public String getTusername() {
		return tusername;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public Integer getLikecount() {
		return likecount;
	}
}

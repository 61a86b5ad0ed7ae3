package com.galbedex.sm.db.entity;

import java.io.Serializable;

/**
 * One topic of the topic list: its title (the #tag# of posts) and icon.
 */
public class SmSocialTopicItemJson implements Serializable {
	private String title;
	private String imgurl;

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}
}

package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A topic's page: its title, description and one page of the posts tagged with it.
 */
public class SmSocialTopicJson implements Serializable {
	private String title;
	private String content;
	private List<SocialJson> list;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<SocialJson> getList() {
		return list;
	}
}

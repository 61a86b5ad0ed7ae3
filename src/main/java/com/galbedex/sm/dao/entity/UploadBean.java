package com.galbedex.sm.dao.entity;

import java.io.Serializable;

/**
 * Serializable holder with public, unchecked fields for an item id, an image URL and a tag.
 */
public class UploadBean implements Serializable {
	public int itemId;
	public String imageUrl;
	public String tag;
}

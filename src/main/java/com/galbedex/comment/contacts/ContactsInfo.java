package com.galbedex.comment.contacts;

import java.io.Serializable;

public class ContactsInfo implements Serializable {
	private String name;
	private String number;
	private String namePinyin;
	private String zmName;
	private String content;
	private int kind;
	private int status;

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	public String getZmName() {
		return zmName;
	}

	public String getContent() {
		return content;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getStatus() {
		return status;
	}
}

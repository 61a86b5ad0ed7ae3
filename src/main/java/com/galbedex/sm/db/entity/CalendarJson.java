package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class CalendarJson implements Serializable {
	private boolean today;
	private boolean current;
	private boolean selected;

	public boolean isToday() {
		return today;
	}

	public boolean isCurrent() {
		return current;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Selectable aim with an id and text, plus a lazily built static list of fixed choices. toString
 * returns the text, so displays that render objects through toString show it directly.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 的人生目标
 */
public class PersonAim implements Serializable{
	private Integer id;
	private String text;
	private static List<PersonAim> list;
	public PersonAim(Integer id, String text) {
		this.id = id;
		this.text = text;
	}
	public PersonAim() {
		super();
	}
	/**
	 * Builds the four entries on the first call, or again if the cached list has been emptied,
	 * then returns that same shared list. Any change a caller makes to the list persists across
	 * calls.
	 */
	public static List<PersonAim> getList(){
		if(list!=null&&list.size()>0){
			return list;
		}else{
			list = new ArrayList<PersonAim>();
			list.add(new PersonAim(0," ")); //首项的值为空格
			list.add(new PersonAim(1, "结婚对象"));
			list.add(new PersonAim(2, "探讨人生"));
			list.add(new PersonAim(3, "驴友"));
			return list;
		}
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}
	
	
	
}

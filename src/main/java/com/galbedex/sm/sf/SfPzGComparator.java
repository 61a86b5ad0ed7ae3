package com.galbedex.sm.sf;

import java.util.Comparator;

/**
 * 计费点信息比较器
 */
public class SfPzGComparator implements Comparator<SfPzG> {

	public int compare(SfPzG act, SfPzG act1) {
		return (int) (act.getPrice() - act1.getPrice());
	}

}

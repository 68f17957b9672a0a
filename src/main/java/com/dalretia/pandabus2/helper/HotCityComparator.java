/*
 * Orders supported cities by English name using String.compareTo, which is case-sensitive and
 * compares UTF-16 code units.
 */
package com.dalretia.pandabus2.helper;

import com.dalretia.pandabus2.vo.SupportCity;

import java.util.Comparator;

public class HotCityComparator implements Comparator<SupportCity> {

	@Override
	public int compare(SupportCity lhs, SupportCity rhs) {
		return lhs.getEnCityName().compareTo( 	rhs.getEnCityName()	);
	}

}

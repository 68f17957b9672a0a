package com.dalretia.pandabus2.helper;

import com.dalretia.pandabus2.vo.SupportCity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SupportCity>
{
	/**
	 * Order: code "@" first, code "#" last, hot cities ahead of the rest, each group by English
	 * name. Both cities' codes and hot flags are checked, so swapping them reverses the result.
	 */
	public int compare(SupportCity o1, SupportCity o2)
	{		
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getCityCode().equals("@") != o2.getCityCode().equals("@"))
		{
			return o1.getCityCode().equals("@") ? -1 : 1;
		}
		else if (o1.getCityCode().equals("#") != o2.getCityCode().equals("#"))
		{
			return o1.getCityCode().equals("#") ? 1 : -1;
		}
		else if (o1.isHotCity() == o2.isHotCity())
		{
			return o1.getEnCityName().compareTo(o2.getEnCityName());
		}
		else
		{
			return o1.isHotCity() ? -1 : 1;
		}
	}
}

package com.dalretia.pandabus2.helper;

import com.dalretia.pandabus2.vo.SupportCity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SupportCity>
{
	/**
	 * Order: code "@" first, code "#" last, hot cities ahead of the rest, the rest by English
	 * name. Only o1's code is checked.
	 */
	public int compare(SupportCity o1, SupportCity o2)
	{		
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getCityCode().equals("@"))
		{
			return -1;
		}
		else if (o1.getCityCode().equals("#"))
		{
			return 1;
		}
		else if (!o1.isHotCity())
		{
			return o2.isHotCity() ? 1 : o1.getEnCityName().compareTo(o2.getEnCityName());
		}
		else
		{
			return -1;
		}
	}
}

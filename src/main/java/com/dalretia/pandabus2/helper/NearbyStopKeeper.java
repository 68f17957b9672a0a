/*
 * Groups nearby-stop records by route name into an insertion-ordered map, where each route holds a
 * two-slot SparseArray with keys 0 and 1, read as up and down directions. Callers can read, swap
 * and refresh these records. Data enters through makeNearbyStopsRouteMapping or reMap, which sort
 * the records first; reNearbyStopsByGNSLD and reNearbyStopsByGNUSLD then write arrival text into
 * the stored records. Both maps are static, so every caller of the lazily created useKeeper
 * instance sees the same state. changeStrategy points all operations at a fresh map and keeps the
 * home map, and reverseStrategy points them back.
 */
package com.dalretia.pandabus2.helper;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.ReporterArriveInfo;
import com.dalretia.pandabus.protocol.vo.RouteArriveInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NearbyStopKeeper
{
	private NearbyStopKeeper() {}
	
	private static NearbyStopKeeper keeper;
	
	/**
	 * The home map is never reassigned, so clean, reMap or an empty mapping call made while it is
	 * active empties it.
	 */
	private static LinkedHashMap<String, SparseArray<NearbyStopInfo>> homeNearby = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
	
	/**
	 * The map every method works on; it starts as homeNearby and is swapped by changeStrategy and
	 * reverseStrategy.
	 */
	private static LinkedHashMap<String, SparseArray<NearbyStopInfo>> nearbyStops = homeNearby;
	
	public boolean isEmpty()
	{
		return nearbyStops.isEmpty();
	}
	
	public int getSize()
	{
		return nearbyStops.size();
	}
	
	/**
	 * Shallow copy: the new map keeps the same keys and order, but its SparseArray values are the
	 * same objects held here, so changing a slot through the copy changes it here too.
	 */
	public LinkedHashMap<String, SparseArray<NearbyStopInfo>> getNearbyStopCopy()
	{
		LinkedHashMap<String, SparseArray<NearbyStopInfo>> nears = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
		
		nears.putAll(nearbyStops);
		
		return nears;
	}
	
	public LinkedHashMap<String, SparseArray<NearbyStopInfo>> getNearbyStop(int which)
	{
		LinkedHashMap<String, SparseArray<NearbyStopInfo>> nears = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
		
		SparseArray<NearbyStopInfo> some = get(which);
		nears.put(some.get(0).getRouteName(), some);
		
		return nears;
	}
	
	public static NearbyStopKeeper useKeeper()
	{
		if (keeper == null)
		{
			//实现静态延迟初始化
			keeper = new NearbyStopKeeper();
		}
		return keeper;
	}
	
	/**
	 * Sorts the caller's list in place, then files each record under its route name. The first
	 * record for a name fills both slots, and each later record for that name overwrites slot 1,
	 * so slot 1 ends as the last one in sorted order. Entries already stored are kept and merged,
	 * and route order follows first insertion. For example, sorted [A at 100m, B at 300m, A at
	 * 50m] gives A {0: A@100, 1: A@50} and B {0: B, 1: B}. A null or empty list clears the map
	 * instead.
	 */
	public void makeNearbyStopsRouteMapping(List<NearbyStopInfo> list)
	{
		if (list == null || list.isEmpty())
		{
			if (!nearbyStops.isEmpty())
			{
				nearbyStops.clear();
			}
		}
		else
		{
			sortSource(list);

			for (NearbyStopInfo nearbyStopInfo : list)
			{
				SparseArray<NearbyStopInfo> sa;

				String routeName = nearbyStopInfo.getRouteName();

				if (nearbyStops.get(routeName) == null)
				{
					sa = new SparseArray<NearbyStopInfo>();
					sa.put(0, nearbyStopInfo);
					sa.put(1, nearbyStopInfo);
				}
				else
				{
					sa = nearbyStops.get(routeName);
					sa.put(1, nearbyStopInfo);
				}

				nearbyStops.put(routeName, sa);
			}
		}
	}
	
	/**
	 * Clears first, so only routes in list remain instead of merging with stored ones.
	 */
	public void reMap(List<NearbyStopInfo> list)
	{
		nearbyStops.clear();
		makeNearbyStopsRouteMapping(list);
	}
	
	public void clean()
	{
		nearbyStops.clear();
	}
	
	/**
	 * 切换到一个新的集合进行附近站点的数据操作，home的数据保持不变
	 */
	public void changeStrategy()
	{
		nearbyStops = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
	}
	
	/**
	 * 切换回home的附近站点数据
	 */
	public void reverseStrategy()
	{
		nearbyStops = homeNearby;
	}
	
	/**
	 * 对源数据进行排序，权重大的排在前面，权重相同时距离近的排在前面
	 * @param list
	 */
	private void sortSource(List<NearbyStopInfo> list)
	{
		// Orders by weight descending, then by distance ascending. For example, weights 3 and 1
		// put the weight-3 record first, and equal weights with distances 80 and 200 put the 80
		// record first.
		Collections.sort(list, new Comparator<NearbyStopInfo>()
		{
			/**
			 * 返回一个基本类型的整型，
			 * 返回负数表示：o1 小于o2，
			 * 返回0 表示：o1和o2相等，
			 * 返回正数表示：o1大于o2。
			 */
			public int compare(NearbyStopInfo ns1, NearbyStopInfo ns2)
			{
				int retval = 0;
				
				//比较权重
				if (ns1.getWeight() <= ns2.getWeight())
				{
					//先比较权重，在确定是否相等的情况下，再比较距离大小
					if (ns1.getWeight() < ns2.getWeight())
					{
						//当{ns1.weight}小于{ns2.weight}，它应往后放
						retval = 1;
					}
					else
					{
						//权重相同时，远的站点往后移
						if (ns1.getDistance() > ns2.getDistance())
						{
							retval = 1;
						}
						else if (ns1.getDistance() < ns2.getDistance())
						{
							retval = -1;
						}
						else
						{
							retval = 0;
						}
					}
				}
				else
				{
					retval = -1;
				}
				
				return retval;
			}
		});
	}
	
	/**
	 * Copies arrival text from each RouteArriveInfo whose route id matches. Slot 0 is tested
	 * first, and slot 1 only when slot 0 does not match. Both slots can be the same object, so one
	 * update may show in both.
	 */
	public void reNearbyStopsByGNSLD(List<RouteArriveInfo> gnsld)
	{
		Iterator<Map.Entry<String, SparseArray<NearbyStopInfo>>> its = getIterator();
		
		while (its.hasNext())
		{
			Map.Entry<String, SparseArray<NearbyStopInfo>> it = its.next();
			
			SparseArray<NearbyStopInfo> sa = it.getValue();
			NearbyStopInfo nearbyUp = sa.get(0);
			NearbyStopInfo nearbyDown = sa.get(1, null);
			
			for (RouteArriveInfo route : gnsld)
			{
				if (route.getRouteId() == nearbyUp.getRouteId())
				{
					nearbyUp.setArrivalTime(route.getArriveInfo());
				}
				else if (nearbyDown != null)
				{
					if (route.getRouteId() == nearbyDown.getRouteId())
					{
						nearbyDown.setArrivalTime(route.getArriveInfo());
					}
				}
			}
		}
	}

	/**
	 * Looks up slot 0's route id in the id-keyed array, and updates slot 1 only when slot 0's id
	 * has no entry, so each call changes at most one slot per route.
	 */
	public void reNearbyStopsByGNUSLD(LongSparseArray<ReporterArriveInfo> gnusld)
	{
		Iterator<Map.Entry<String, SparseArray<NearbyStopInfo>>> its = getIterator();
		
		while (its.hasNext())
		{
			Map.Entry<String, SparseArray<NearbyStopInfo>> it = its.next();
			
			SparseArray<NearbyStopInfo> sa = it.getValue();
			
			NearbyStopInfo nearbyUp = sa.get(0);
			NearbyStopInfo nearbyDown = sa.get(1, null);

			if (gnusld.get(nearbyUp.getRouteId()) != null)
			{
				nearbyUp.setArrivalTime(gnusld.get(nearbyUp.getRouteId()).getArriveInfo());
			}
			else if (nearbyDown != null)
			{
				if (gnusld.get(nearbyDown.getRouteId()) != null)
				{
					nearbyDown.setArrivalTime(gnusld.get(nearbyDown.getRouteId()).getArriveInfo());
				}
			}
		}
	}
	
	public Iterator<Map.Entry<String, SparseArray<NearbyStopInfo>>> getIterator()
	{
		return nearbyStops.entrySet().iterator();
	}

	/**
	 * 使用一个NearbyStopInfo，它使用下标取值，下标是定位所在路线的序数，方面且直接。
	 * @param whichBySeq
	 * @param direction
	 * @return
	 */
	public NearbyStopInfo useSomeNearby(int whichBySeq, int direction)
	{
		// Returns null when the map is empty, when whichBySeq is not below its size, or when
		// direction is not a stored key.
		NearbyStopInfo nsi = null;
		
		if (!nearbyStops.isEmpty())
		{
			if (nearbyStops.size() > whichBySeq)
			{
				nsi = this.get(whichBySeq).get(direction);
			}
		}
		
		return nsi;
	}
	
	/**
	 * 使用指定下标的数据，注意，这是直接取值，而不是把LinkedHashMap当成一个列表，用循环的方式找响应的值
	 * @param which
	 * @return
	 */
	public SparseArray<NearbyStopInfo> get(int which)
	{
		SparseArray<NearbyStopInfo> result = null;
		
		if (nearbyStops.size() > which)
		{
			// The entry set is copied to an array on each call, so the cost grows with the number
			// of routes; a which at or past the size gives null.
			Map.Entry<String, SparseArray<NearbyStopInfo>> entry = (Map.Entry<String, SparseArray<NearbyStopInfo>>) nearbyStops.entrySet().toArray()[which];
			result = entry.getValue();
		}
		
		return result;
	}
	
	/**
	 * 通过一个路线名称来定位一个UpAndDown的nearbyStop对象，这是一个直接取值的方法
	 * @param routeName
	 * @return
	 */
	public NearbyStopInfo useSomeNearby(String routeName, int direction)
	{
		NearbyStopInfo nsi = null;
		
		if (nearbyStops.get(routeName) != null)
		{
			nsi = nearbyStops.get(routeName).get(direction, null);
		}
		
		return nsi;
	}
	
	/**
	 * Swaps slots 0 and 1 of the route at this position; when only one slot is stored, slot 0 is
	 * copied into slot 1. If both slots hold the same record, the swap changes nothing visible.
	 */
	public void alterDirection(int whichBySeq)
	{
		if (!nearbyStops.isEmpty())
		{
			if (nearbyStops.size() > whichBySeq)
			{
				Map.Entry<String, SparseArray<NearbyStopInfo>> entry = (Map.Entry<String, SparseArray<NearbyStopInfo>>) nearbyStops.entrySet().toArray()[whichBySeq];
				
				SparseArray<NearbyStopInfo> sa = entry.getValue();
				NearbyStopInfo up = sa.get(0);
				if (sa.size() == 1)
				{
					sa.put(1, up);
				}
				else if (sa.size() == 2)
				{
					NearbyStopInfo down = sa.get(1);
					sa.put(0, down);
					sa.put(1, up);
				}
				
			}
		}
	}
	
	/**
	 * Same swap as the positional overload, found by route name; an unknown name does nothing.
	 */
	public void alterDirection(String routeName)
	{
		SparseArray<NearbyStopInfo> sa = nearbyStops.get(routeName);
		
		if (!nearbyStops.isEmpty() && sa != null)
		{
			NearbyStopInfo up = sa.get(0);
			if (sa.size() == 1)
			{
				sa.put(1, up);
			}
			else if (sa.size() == 2)
			{
				NearbyStopInfo down = sa.get(1);
				sa.put(0, down);
				sa.put(1, up);
			}
		}
	}
	
}

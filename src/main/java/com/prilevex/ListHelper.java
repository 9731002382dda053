/*
 * Groups list items by a key that a caller-supplied Mapper computes for each item, and optionally
 * sorts the groups. groupBy first collects the items into HashMap buckets, then wraps each bucket
 * in a GroupResult, then sorts the groups only when a comparator is given.
 */
package com.prilevex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class ListHelper 
{
	public static <K ,T> ArrayList<GroupResult<K, T>> groupBy(ArrayList<T> items, Mapper<T, K> keyMapper, Comparator<Object> keyComparator) 
	{
		HashMap<K, ArrayList<T>> groupsMap = new HashMap<K, ArrayList<T>>();
		
		for(T item : items )
		{
			K key = keyMapper.map(item);
			
			// Keys are matched by equals and hashCode, so equal keys share one bucket and a null
			// key forms its own group.
			ArrayList<T> subItems = groupsMap.get(key);
			if(subItems == null)
			{
				subItems = new ArrayList<T>();
				groupsMap.put(key, subItems);
			}
			
			subItems.add(item);
		}
		
		ArrayList<GroupResult<K, T>> groups = new ArrayList<GroupResult<K, T>>();
		// Without a comparator, group order follows HashMap iteration, not the order in which keys
		// first appear.
		for(K key: groupsMap.keySet())
		{
			GroupResult<K, T> group = new GroupResult<K, T>();
			group.setTitle(key);
			group.setItems(groupsMap.get(key));
			groups.add(group);
		}
		
		if(keyComparator != null)
		{
			Object[] sortedGroups = groups.toArray();
			// The comparator receives GroupResult objects, not raw keys.
			Arrays.sort(sortedGroups, keyComparator);
			groups.clear();
			
			for(Object group : sortedGroups)
			{
				groups.add((GroupResult<K, T>) group);
			}
		}
		
		return groups;
	}
	
	@SafeVarargs
	public static <T> ArrayList<T> toArrayList(T... items)
	{
		ArrayList<T> list = new ArrayList<T>();
		for(T item : items)
		{
			list.add(item);
		}
		
		return list;
	}
}

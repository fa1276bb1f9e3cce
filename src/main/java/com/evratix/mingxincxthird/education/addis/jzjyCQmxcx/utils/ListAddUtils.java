package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import java.util.List;

public class ListAddUtils {

	/**
	 * Adds item unless it is null or already in the list.
	 */
	public static <T> void add(List<T> list, T item) {
		if (list != null && item != null && !list.contains(item)) {
			list.add(item);
		}
	}
}

/*
 * List helpers over arrays.
 */
package com.orm.core.base.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {

	/**
	 * The elements of first, then those of second, in order.
	 */
	public static <T> List<T> concat(T[] first, T[] second) {
		// asList gives a fixed-size view, so it is copied into an ArrayList before addAll.
		List<T> list = new ArrayList<T>(Arrays.asList(first));
		list.addAll(Arrays.asList(second));
		return list;
	}
}

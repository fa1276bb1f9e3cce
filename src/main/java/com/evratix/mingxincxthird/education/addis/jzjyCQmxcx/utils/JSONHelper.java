/*
 * Static checks on classes, each returning false for null, plus Gson serialisation of any object
 * to JSON text.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import com.google.gson.Gson;

import java.util.Collection;

public class JSONHelper {

	public static boolean isArray(Class<?> clazz) {
		return clazz != null && clazz.isArray();
	}

	public static boolean isCollection(Class<?> clazz) {
		return clazz != null && Collection.class.isAssignableFrom(clazz);
	}

	/**
	 * Number subclasses and the numeric primitives.
	 */
	public static boolean isNumber(Class<?> clazz) {
		// The primitives are listed one by one because int.class and the others are not Number
		// subclasses. char and boolean count as non-numbers.
		return clazz != null && (Number.class.isAssignableFrom(clazz)
				|| clazz == int.class || clazz == long.class || clazz == short.class
				|| clazz == byte.class || clazz == float.class || clazz == double.class);
	}

	public static String toJSON(Object obj) {
		// A new Gson is created on each call.
		return new Gson().toJson(obj);
	}
}

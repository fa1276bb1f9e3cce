package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

/**
 * Option index to letter and back: 0 is "A", 1 is "B" ...
 */
public class NumToABC {

	public static String nuMToABC(int num) {
		return String.valueOf((char) ('A' + num));
	}

	public static int ABCToNum(char c) {
		return Character.toUpperCase(c) - 'A';
	}
}

/*
 * Offers a static logging call whose body ignores its tag and message.
 */
package com.elratra.kleo2.utils;

public class KLoger {
	
	public static void Log(String pTag, String pMsg){
	}
}

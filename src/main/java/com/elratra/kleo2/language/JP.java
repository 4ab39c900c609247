/*
 * Holds the four-key UI table that getString looks up for JP; the map is filled once at class load
 * and unknown keys return null.
 */
package com.elratra.kleo2.language;

import java.util.HashMap;
import java.util.Map;

public class JP {
	 public static Map<String,String> language=new HashMap<String, String>() ;
		static{
			language.put("language", "일본어");
			language.put("msgbox", "쪽지함");
			language.put("bookmark", "보관함");
			language.put("alarm", "알림");
		}
		public static String getString(String str) {
			return language.get(str);
		}
}

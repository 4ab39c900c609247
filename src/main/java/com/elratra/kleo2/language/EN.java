/*
 * Maps four UI keys to display strings for the EN table, filled once at class load; getString
 * returns null for any other key.
 */
package com.elratra.kleo2.language;

import java.util.HashMap;
import java.util.Map;

public class EN {
	 public static Map<String,String> language=new HashMap<String, String>() ;
		static{
			language.put("language", "영어");
			language.put("msgbox", "message");
			language.put("bookmark", "bookmark");
			language.put("alarm", "alarm");
		}
		public static String getString(String str) {
			return language.get(str);
		}
}

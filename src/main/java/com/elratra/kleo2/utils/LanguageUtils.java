/*
 * Defines four public two-letter string constants named after languages, with no behavior.
 */
package com.elratra.kleo2.utils;

public class LanguageUtils {
	public static final String CHINA = "CN";
	public static final String JANPAN = "JP";
	public static final String KOREA = "KO";
	public static final String ENGLISH = "EN";
}

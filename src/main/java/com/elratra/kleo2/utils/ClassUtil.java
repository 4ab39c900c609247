/*
 * Wraps reflective constructor lookup and instantiation, returning null instead of throwing when
 * lookup or construction fails.
 */
package com.elratra.kleo2.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassUtil {

	public static Constructor getConstructor(Class<?> clazzName,Class<?>[] object) {

		Constructor constructor = null;

		try {

			// Finds only a public constructor whose parameter types match the array exactly; when
			// none exists, null is returned.
			constructor = clazzName.getConstructor(object);

		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}

		return constructor;
	}

	public static Object getInstance(Constructor constructor,Object ...object) {
		
		Object o = null;
		
		try {
			o = constructor.newInstance(object);
		} catch (IllegalArgumentException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
			
		}
		
		return o;
		
	}
}

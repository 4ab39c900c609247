/*
 * Process-wide store of named object lists: getInstance lazily creates one shared instance, make
 * installs an empty list per key, and get, remove and clear read or drop entries.
 */
package com.elratra.kleo2.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RefreshController {
	private static RefreshController instance = null;
	private HashMap<String, Object> datas = new HashMap<>();
	
	public static RefreshController getInstance() {
		if (instance == null) {
			instance = new RefreshController();		
		}
		
		return instance;
	}
	
	public void make(String key) {
		// Calling make again for an existing key replaces its list with a new empty one.
		datas.put(key, new ArrayList<>());
	}
	
	public void add(String key, Object obj) {
		// Objects added under a key that make has not created are silently dropped.
		if (datas.containsKey(key)) {
			((ArrayList<Object>)datas.get(key)).add(obj);			
		}
	}
	
	public Object get(String key) {
		return datas.get(key);
	}
	
	public void remove(String key) {
		datas.remove(key);
	}
	
	public void clear() {
		datas.clear();
	}
}

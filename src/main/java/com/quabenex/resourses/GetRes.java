/*
 * Reads the res/raw resources by reflection on R.raw and maps each resource id to its name.
 * Entries are sorted by the digits between the first character and the first underscore, so a2_
 * comes before a12_. NewSoundActivity relies on this order matching its spinner.
 */
package com.quabenex.resourses;

import android.content.Context;

import com.quabenex.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * The built-in sounds of res/raw, ordered by the number after the 'a' of their names.
 */
public class GetRes {

	public static LinkedHashMap<Integer, String> getFilesNamesFromRes(Context context) {
		Field[] fields = R.raw.class.getFields();
		Arrays.sort(fields, Comparator.comparingInt((Field f) -> number(f.getName())));
		LinkedHashMap<Integer, String> names = new LinkedHashMap<Integer, String>();
		try {
			for (Field f : fields) {
				// The fields are static, so getInt takes null; each value is a resource id.
				names.put(f.getInt(null), f.getName());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return names;
	}

	private static int number(String name) {
		// Expects names such as "a12_city", which gives 12. Sorting by this number rather than by
		// name keeps a2 ahead of a12.
		return Integer.parseInt(name.substring(1, name.indexOf('_')));
	}
}

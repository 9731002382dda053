/*
 * Converts enum constants to and from their position or toString() text, using a per-class list of
 * constants fetched once by reflection on values() and cached in a shared map keyed by class name.
 */
package com.prilevex.tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/** 数据类型转换 */
public class DataConvert {
	static HashMap<String, ArrayList<Enum<?>>> enums = new HashMap<String, ArrayList<Enum<?>>>();

	/** 将Enum类型转换为Integer类型 */
	public static int enumToInt(Enum<?> value) {
		String enumClass = value.getClass().getName();
		loadEnum(value.getClass(), enumClass);
		// Position in values(), e.g. the third constant gives 2.
		return enums.get(enumClass).indexOf(value);
	}

	/** 将Integer类型转换为Enum类型 */
	public static Enum<?> intToEnum(Class<?> enumClass, int value) {
		String className = enumClass.getName();
		loadEnum(enumClass, className);
		// An index outside the cached list throws IndexOutOfBoundsException.
		return enums.get(className).get(value);
	}

	/** 将String类型转换为Enum类型 */
	public static Enum<?> stringToEnum(Class<?> enumClass, String value) {
		String className = enumClass.getName();
		loadEnum(enumClass, className);

		for (Enum<?> e : enums.get(className)) {
			if (e.toString().equals(value)) {
				return e;
			}
		}
		return null;
	}

	private static void loadEnum(Class<?> enumClass, String className) {
		if (!enums.containsKey(className)) {
			try {
				Method method = enumClass.getMethod("values");
				Object[] list = (Object[]) method.invoke(null);
				ArrayList<Enum<?>> values = new ArrayList<Enum<?>>();
				for (int i = 0; i <= list.length - 1; i++) {
					values.add((Enum<?>) list[i]);
				}
				enums.put(className, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

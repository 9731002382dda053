/*
 * Turns a JSON string into either an instance of a given class with its fields filled in, or a
 * tree of HashMaps and ArrayLists, using org.json for parsing. The entry point chooses the object
 * or array path by the first character. convertValueToType then dispatches each value recursively.
 * Objects go to the strongly typed path, which reads field metadata from EntityRepository, or to
 * the map path when no class is given. Arrays become ArrayLists whose elements all share one
 * target type, and scalars are parsed from their text.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;
import com.prilevex.tools.DataConvert;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json deserializer.
 */
public class JsonDeserializer {

	//						========================= constructor
	public JsonDeserializer() {
		
	}
	
	//						========================= public methods
	/**
	 * deserialize json to object.
	 */
	public Object deserialize(String json, Class<?> topLevelType) throws Exception {
		return deserializeTopLevelValueWithType(json, topLevelType);
	}
	
	
	//							========================= private methods
	
	// deserialize top level.
	private Object deserializeTopLevelValueWithType(String json, Class<?> type) throws Exception {
		
		// assert
		if (json == null || json.isEmpty()) {
			throw new Exception("json is null or empty.");
		}
		// Only the very first character is checked, so JSON with leading whitespace is rejected.
		if (json.charAt(0) != '{' && json.charAt(0) != '[') {
			throw new Exception("json must start with { or [.");
		}
		
		Object rml;
		if (json.charAt(0) == '{')
			rml = convertToObject(new JSONObject(json), type);
		else if (json.charAt(0) == '[')
			rml = convertToArray(new JSONArray(json), type);
		else
			throw new Exception("assert: cannot reach here.");
		return rml;
	}
	
	// convert object to type.
	@SuppressWarnings("unchecked")
	private Object convertValueToType(Object value, Class<?> type) throws Exception {
		
		Object newValue = null;
		
		// Both Java null and JSON null (JSONObject.NULL) become null, and callers skip null
		// results rather than store them.
		if (value == null || value.equals(JSONObject.NULL)) {
			newValue = null;
		}
		else {
			
			// already of the requested type
			if (type != null && type.equals(value.getClass())) {
				// An exact class match passes the value through unchanged. A parsed Integer never
				// equals int.class, so primitive targets fall through to the text parsing below.
				newValue = value;
			} else if (value instanceof JSONObject) {
				newValue = convertToObject((JSONObject)value, type);
			} else if (value instanceof JSONArray) {
				// For arrays, type is the element type, not a collection type, and the result is
				// always an ArrayList.
				newValue = convertToArray((JSONArray)value, type);
			} else if (type == null) {
				// untyped values are kept as they are
				newValue = value;
			} else {
				
				// Scalars are converted through their text. An Integer 5 for a long target becomes
				// Long.valueOf("5"), while 3.5 for an int target throws NumberFormatException.
				// Boolean.valueOf returns false for any text other than "true" in any letter case.
				if (type.equals(String.class))
					newValue = value.toString();
				else if (type.equals(int.class))
					newValue = Integer.valueOf(value.toString());
				else if (type.equals(long.class))
					newValue = Long.valueOf(value.toString());
				else if (type.equals(float.class))
					newValue = Float.valueOf(value.toString());
				else if (type.equals(double.class))
					newValue = Double.valueOf(value.toString());
				else if (type.equals(boolean.class))
					newValue = Boolean.valueOf(value.toString());
				else if (type.isEnum()) {
					if (value instanceof String)
						newValue = DataConvert.stringToEnum((Class<Enum>)type, (String)value);
					else if (value instanceof Integer)
						newValue = DataConvert.intToEnum((Class<Enum>)type, (Integer)value);
					else
						throw new Exception("enum should be of string or integer type.");
				} else if (type.equals(DateTime.class)) {
					// A DateTime value must be a JSON string, or this cast throws. The parser is
					// chosen from the text: a leading slash selects the /Date( form, a 'T' selects
					// ISO, and anything else selects year-month-day.
					String d = (String)value;
					newValue = DateParser.getParserForDate(d).deserialize(d);
				} else
					throw new Exception("Does not support type " + type);
			}
		}
		
		return newValue;
	}

	// convert to array.
	private Object convertToArray(JSONArray value, Class<?> type) throws Exception {
		
		ArrayList<Object> list = new ArrayList<>();
		// Every element gets the same target type, so the elements of nested arrays are also
		// converted to that type.
		for (int i = 0; i <= value.length() - 1; i++) {
			Object obj = value.get(i);
			obj = convertValueToType(obj, type);
			list.add(obj);
		}
		return list;
	}
	
	// convert to object.
	private Object convertToObject(JSONObject jsonObj, Class<?> type) throws Exception {

		// With no class given, or HashMap requested, the object becomes a map of untyped values.
		if (type == null || type.equals(HashMap.class)) {
			return convertToWeaklyTypedObject(jsonObj);
		}
		else {
			return convertToStronglyTypedObject(jsonObj, type);
		}
	}
	
	// convert to strongly typed object.
	private Object convertToStronglyTypedObject(JSONObject jsonObj, Class<?> type) throws Exception {
		
		// create empty instance
		Constructor<?> ctor = type.getConstructor();
		// The class needs a public no-argument constructor; otherwise getConstructor throws
		// NoSuchMethodException.
		Object rml = ctor.newInstance();
		
		for (EntityFieldMetadata json : EntityRepository.getSerializableFieldsForType(type)) {

			// Missing keys, and values that convert to null, leave the field as the constructor
			// set it.
			if (jsonObj.has(json.serializedName)) {
				
				Object value = convertValueToType(jsonObj.get(json.serializedName), json.type);
				
				if (value != null) {
					try {
						json.field.set(rml, value);
					} catch (IllegalArgumentException ex) {
						// A value whose class can't be assigned to the field is reported with the
						// field and the value's class name.
						throw new Exception(String.format("parse json: [%s] [%s]", json.field.toString(), value.getClass().getName()));
					}
				}
			}
		}
		
		return rml;
	}

	// convert to weakly typed object as hashtable.
	private Object convertToWeaklyTypedObject(JSONObject jsonObj) throws Exception {
		
		// go through keys
		HashMap<String, Object> rml = new HashMap<>();
		Iterator<?> keys = jsonObj.keys();
		while (keys.hasNext()) {
			
			String key = (String)keys.next();
			// A null type keeps scalars as org.json produced them, turns nested objects into maps
			// and turns arrays into lists.
			Object value = convertValueToType(jsonObj.get(key), null);
			
			// JSON nulls are dropped, so those keys are missing from the map rather than mapped to
			// null.
			if (value != null) {
				rml.put(key, value);
			}
		}
		
		return rml;
	}
}

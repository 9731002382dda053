package com.prilevex.serialization;

import com.prilevex.DateTime;
import com.prilevex.tools.DataConvert;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json serializer.
 */
public class JsonSerializer {

	//					========================= members
	
	private boolean serializeEnumAsInteger;			// if true, enum will be translated to integers
	
	// how to serialize date.
	private DateParser dateParser;
	
	// fallback date parser
	private static DateParser fallbackDateParser;
	//					========================= constructor

	/**
	 * build with a date parser.
	 * @param dateParser parser used to serialize dates, iso parser if null.
	 */
	public JsonSerializer(DateParser dateParser) {
		// A null parser selects the shared iso fallback.
		this.dateParser = dateParser;
	}
	
	/**
	 * set serialize mode.
	 * @param serializeEnumAsInteger
	 */
	public void SetSerializeEnumAsInteger(boolean serializeEnumAsInteger) {
		this.serializeEnumAsInteger = serializeEnumAsInteger;
	}
	
	//					========================= public methods

	/**
	 * serialize object to json string.
	 * @param obj object to serialize.
	 */
	public String serialize(Object obj) throws Exception {
		
		Object json = convertTopLevel(obj);
		return json.toString();
	}
	
	/**
	 * The fallback is created on first use and shared by every serializer.
	 */
	private DateParser getResolvedDateParser() {
		
		DateParser p = this.dateParser;
		if (p != null)
			p = this.dateParser;
		else {
			if (fallbackDateParser == null)
				fallbackDateParser = new IsoDateParser();
			p = fallbackDateParser;
		}
		return p;
	}
	//							========================= private methods
	
	// convert top level.
	private Object convertTopLevel(Object value) throws Exception {
		
		if (value == null)
			throw new Exception("Object must not be null.");
			
		// Strings, enums and DateTime are rejected at the top level; only maps, lists and
		// annotated objects are accepted.
		if (
				value.getClass().isPrimitive() ||
				value.getClass().isEnum() ||
				value.getClass().equals(String.class) ||
				value.getClass().equals(DateTime.class)
				) {
			throw new Exception("Only Objects and ArrayLists can be serialized to json.");
		}
			
		return
				value instanceof HashMap
					? toJsonObject((HashMap<?, ?>)value)
					: value instanceof ArrayList
						? toJsonArray((ArrayList<?>)value)
						: toJsonObject(value);
	}
	
	// convert value to supported json object.
	private Object convertValue(Object value) throws Exception {
		
		try {
		
			// Only strings, numbers and booleans pass through unchanged; maps, lists and other
			// objects are converted recursively.
			return
					value == null? null
					
					// supported json objects
					: (value.getClass().isPrimitive()
							|| value instanceof String
							|| value instanceof Number
							|| value instanceof Boolean)? value
							
							// populate reference types
							: value.getClass().equals(DateTime.class) ? getResolvedDateParser().serialize((DateTime)value)
							
							: (value.getClass().isEnum()) ?
									serializeEnumAsInteger
									? String.valueOf(DataConvert.enumToInt((Enum<?>)value))
									: value.toString()
							
							: value instanceof HashMap<?, ?>
								? toJsonObject((HashMap<?, ?>)value)
								: value instanceof ArrayList<?>
									? toJsonArray((ArrayList<?>)value)
									: toJsonObject(value);
							
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	// convert hashtable to json object.
	private JSONObject toJsonObject(HashMap<?,?> hashtable) throws Exception {
		
		JSONObject json = new JSONObject();
		
		for (Object key : hashtable.keySet()) {
			
			Object value = convertValue(hashtable.get(key));
			
			// Entries whose converted value is null are omitted.
			if (value != null) {
				json.put(key.toString(), value);
			}
		}
		
		return json;
	}
	
	// convert arraylist to json array.
	private JSONArray toJsonArray(ArrayList<?> arrayList) throws Exception {
		
		if (arrayList == null)
			return null;
		
		JSONArray arr = new JSONArray();
		int index = 0;
		
		for (Object value : arrayList) {
			arr.put(index, convertValue(value));
			index++;
		}
		
		return arr;
	}
	
	// convert model without any generics to JsonObject
	private JSONObject toJsonObject(Object obj) throws Exception {
		
		if (obj == null)
			return null;
		
		// An object whose annotated fields are all null converts to {}.
		JSONObject json = new JSONObject();
		
		for (EntityFieldMetadata field : EntityRepository.getSerializableFieldsForType(obj.getClass())) {

			// getFields yields public fields, so get needs no accessibility change.
			Object value = field.field.get(obj);
			
			if (value != null) {
				json.put(field.serializedName, convertValue(value));
			}
		}
		
		return json;
	}
}

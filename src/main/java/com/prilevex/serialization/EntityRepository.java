/*
 * Builds and caches, per class, the public fields that carry a JsonField annotation, each paired
 * with its JSON key and the type its value is converted to or from. JsonSerializer and
 * JsonDeserializer both read fields through this cache. A class with no annotated fields gets an
 * empty array, which is cached like any other.
 */
package com.prilevex.serialization;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * provide required metadata for entity.
 *
 */
public class EntityRepository {
	
	//================= static members
	
	private static HashMap<String, EntityFieldMetadata[]> fieldList;
	
	/**
	 * get JsonField info for a class.
	 * @param type object type.
	 * @return JsonField info.
	 */
	public static EntityFieldMetadata[] getSerializableFieldsForType(Class<?> type) {
		
		// The static map is created on first use and keyed by class name, so each class is scanned
		// at most once after that.
		if (fieldList == null)
			fieldList = new HashMap<>();
		
		if (!fieldList.containsKey(type.getName()))
			fieldList.put(type.getName(), getJsonFields(type));
		
		return fieldList.get(type.getName());
	}
	
	// get annotated json properties of type.
	private static EntityFieldMetadata[] getJsonFields(Class<?> type) {
		
		ArrayList<EntityFieldMetadata> jsonFields = new ArrayList<>();
		
		// getFields returns only public fields, including inherited public ones, so annotated
		// non-public fields are never found.
		for (Field field : type.getFields()) {

			if (field.getAnnotation(JsonField.class) != null) {
				
				String jsonName = field.getAnnotation(JsonField.class).name();
				Class<?> jsonType = field.getAnnotation(JsonField.class).type();
				// Void is the annotation's default and means no type was given, so the field's
				// declared type is used instead.
				if (jsonType.equals(Void.class))
					jsonType = field.getType();
				
				EntityFieldMetadata fieldInfo = new EntityFieldMetadata();
				fieldInfo.field = field;
				fieldInfo.serializedName = jsonName;
				fieldInfo.type = jsonType;
				
				jsonFields.add(fieldInfo);
			}
		}
		
		EntityFieldMetadata[] result = new EntityFieldMetadata[jsonFields.size()];
		jsonFields.toArray(result);
		return result;
	}
}

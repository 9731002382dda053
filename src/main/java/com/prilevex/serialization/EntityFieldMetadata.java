/*
 * Holds one annotated field's reflection handle, JSON key and conversion type.
 */
package com.prilevex.serialization;

import java.lang.reflect.Field;

/**
 * model field metadata.
 * 
 */
public class EntityFieldMetadata {

	public Field field;
	public String serializedName;
	public Class<?> type;
}

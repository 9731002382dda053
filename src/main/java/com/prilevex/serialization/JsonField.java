package com.prilevex.serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * annotate a field as json field.
 * 
 */
@Retention(RetentionPolicy.RUNTIME )
public @interface JsonField {
	
	/**
	 * serialization name for the field.
	 */
	String name();
	
	/**
	 * type used when marshalling.
	 * left as Void, the field's own type is used.
	 */
	Class<?> type() default Void.class;
}

/*
 * Wraps one reflected field and converts its value between Java and the database: enums become
 * their names stored as TEXT, booleans become 1 or 0, and strings can also be rendered as quoted
 * SQL literals. getSqlType chooses the column type, and autoID always becomes the autoincrement
 * primary key.
 */
package com.prilevex.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * @hide
 * Metadata information about a field in an object that can be saved in the database.
 *
 */
public class FieldMetadata {
	
	public String name;
	public Class<?> type;
	
	private Field field;
	
	public FieldMetadata(Field field) {
		this.field = field;
		
		int modifiers = field.getModifiers();
		
		// Private fields are made accessible so the get and set calls in the value methods can
		// reach them.
		if (Modifier.isPrivate(modifiers)) {
			field.setAccessible(true);
		}
		this.name = field.getName();
		this.type = field.getType();
	}
	
	public String getSqlType() {
		
		String typeName = null;
		
		if (this.name.equals("autoID")) {
			typeName = "INTEGER PRIMARY KEY AUTOINCREMENT";
		}
		else {
			if (type.equals(String.class)) {
				typeName = "TEXT";
			}
			else if (type.equals(int.class)) {
				typeName = "INT";
			}
			else if (type.equals(long.class)) {
				typeName = "INT";
			}
			else if (type.equals(boolean.class)) {
				typeName = "INT";
			}
			else if (type.equals(double.class)) {
				typeName = "FLOAT";
			}
			else if (Enum.class.isAssignableFrom(type)) {
				typeName = "TEXT";
			}
		}
		
		
		
		// A type not listed above gives null.
		return typeName;
	}
	
	// raw value as stored in the database, e.g. 1 or String data (enums as text, booleans as 0/1)
	public Object getRawValue(Entity obj) {
		Object val = null;
		
		try {
			// Any reflection or conversion error is swallowed and yields null.
			val = this.valueToDB(this.field.get(obj));
		} catch (Exception e) {}
		
		return val;
	}
	
	// value as a SQL literal, e.g. 1 or 'String data'
	public Object getValue(Entity obj) {
		
		Object val = null;
		
		try {
			val = getRawValue(obj);
			
			if (val.getClass().equals(String.class)) {
				// Single quotes are doubled, e.g. it's becomes 'it''s'; values that are not
				// strings, such as 1, are returned unchanged.
				val = String.format("'%s'", val.toString().replace("'", "''"));
			}
		} catch (Exception e) {}
		
		return val;
	}
	
	public void setValue(Entity obj, Object val) {
		
		try {
			this.field.set(obj, this.dbToValue(val));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Object valueToDB(Object val) {
		
		Object out = val;
		
		if (Enum.class.isAssignableFrom(this.type)) {
				out = out.toString();
		}
		else if (this.type.equals(boolean.class)) {
			out = ((Boolean)out ? 1 : 0);
		}
		
		
		return out;
	}
	
	private Object dbToValue(Object val) {
		
		Object out = val;
		
		if (Enum.class.isAssignableFrom(this.type)) {
				// The stored text must match a constant name exactly or valueOf throws, and
				// setValue then prints the error and leaves that field unset.
				out = Enum.valueOf((Class<Enum>)this.type, out.toString());
		}
		else if (this.type.equals(boolean.class)) {
			out = ((Integer)out != 0)	 ? true : false;
		}
		
		
		return out;
	}
}

/*
 * Reflects over an entity class to build its table name and column list, then produces SQL text
 * and ContentValues from an instance. fields keeps autoID first, followed by the class's own
 * declared fields. That order sets the CREATE TABLE column order, which the row mapping in
 * DataAccess relies on. derivedFields is the same list without autoID and feeds inserts and
 * updates.
 */
package com.prilevex.db;

import android.content.ContentValues;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * @hide
 * Metadata information about an object that can be saved in the database.
 *
 */
public class EntityMetadata {

	public Class<?> type;
	public String tableName;
	public ArrayList<FieldMetadata> fields;
	
	/**
	 * All fields except the autoincrement autoID field, which is assigned by the database.
	 */
	public ArrayList<FieldMetadata> derivedFields;
	
	public Entity createInstance() {
	
		Entity entity = null;

		try {
			// Needs a public no-argument constructor; any failure is printed and null is returned.
			Constructor<?> ct = this.type.getConstructor();
			
			entity = (Entity)ct.newInstance();
			
		} catch (Exception e) {
			e.printStackTrace();
		} 

		
		return entity;
	}
	
	public EntityMetadata(Class<?> type) {
		this.type = type;
		
		this.tableName = type.getName();
		
		// The table name is the simple class name, e.g. a.b.Note becomes Note.
		int index = this.tableName.lastIndexOf(".");
		
		if (index >= 0) {
			this.tableName = this.tableName.substring(index + 1);
		}
		
		this.fields = new ArrayList<FieldMetadata>();
		this.derivedFields = new ArrayList<FieldMetadata>();
		
		ArrayList<Field> fds = new ArrayList<Field>();
		
		Field field;
		
		try {
			// getField finds the public autoID inherited from Entity; getDeclaredFields below
			// lists only the subclass's own fields, so autoID is added here to keep it first.
			field = type.getField("autoID");
			
			fds.add(field);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		Field[] fields1 = type.getDeclaredFields();
		
		for (Field f : fields1) {
			
			fds.add(f);
		}
		
		for (Field f: fds) {
			FieldMetadata fm = new FieldMetadata(f);
			this.fields.add(fm);
			
			if (!fm.name.equals("autoID")) {
				this.derivedFields.add(fm);
			}
		}
	}
	
	public FieldMetadata findField(String fieldName) {
		
		for (FieldMetadata fieldMetadata : this.fields) {
			
			if (fieldMetadata.name.equals(fieldName)) {
				return fieldMetadata;
			}
		}
		
		return null;
	}
	
	public String getCreateTableStatement() {
		
		StringBuffer b = new StringBuffer();
		
		b.append(String.format("CREATE TABLE IF NOT EXISTS %s (", this.tableName));
		
		int index = 0;
		
		for (FieldMetadata fm : this.fields) {
			b.append(fm.name).append(" ");
			b.append(fm.getSqlType());
			// Each column is followed by a comma except the last, which closes the list; e.g.
			// autoID and a String title give CREATE TABLE IF NOT EXISTS Note (autoID INTEGER
			// PRIMARY KEY AUTOINCREMENT,title TEXT).
			b.append((index < this.fields.size() - 1) ? "," : ")");
			index++;
		}
		
		return b.toString();
	}
	
	public ContentValues createInsertContentValues(Entity entity) {
		
		ContentValues contentValues = new ContentValues();
		
		for (FieldMetadata fm : this.derivedFields) {
			
			// Raw values are used because ContentValues binds them itself, so strings need no
			// quoting here.
			Object val = fm.getRawValue(entity);
			
			if (val instanceof String) {
				contentValues.put(fm.name, (String)val);
			}
			else if (val instanceof Integer) {
				contentValues.put(fm.name, (Integer)val);
			}
			else if (val instanceof Long) {
				contentValues.put(fm.name, (Long)val);
			}
			else if (val instanceof Float) {
				contentValues.put(fm.name, (Float)val);
			}
			else {
				contentValues.put(fm.name, (Double)val);
			}
		}
		
		return contentValues;
	}
	
	public String getInsertTableStatement(Entity obj) {
		
		StringBuffer b = new StringBuffer();
		
		b.append(String.format("INSERT INTO %s (", this.tableName));
		
		int index = 0;
		
		for (FieldMetadata fm : this.derivedFields) {
			
			b.append(fm.name);
			
			b.append((index < this.derivedFields.size() - 1) ? "," : ")");
			index++;
		}
		
		b.append(" VALUES (");
		
		index = 0;
		
		for (FieldMetadata fm : this.derivedFields) {
			
			Object val = fm.getValue(obj);
			
			b.append(val);
			
			b.append((index < this.derivedFields.size() - 1) ? "," : ")");
			index++;
		}
		
		
		return b.toString();
	}
	
	public String getUpdateTableStatement(Entity obj) {
		
		StringBuffer b = new StringBuffer();
		
		b.append(String.format("UPDATE %s SET ", this.tableName));
		
		int index = 0;
		
		for (FieldMetadata fm : this.derivedFields) {
			
			// getValue supplies SQL literals, so strings arrive quoted, e.g. UPDATE Note SET
			// title='Shop' WHERE autoID=3.
			b.append(String.format("%s=%s", fm.name, fm.getValue(obj)));
			
			if (index < this.derivedFields.size() - 1) {
				b.append(",");
			}
			
			index++;
		}
		
		b.append(" WHERE autoID=").append(obj.autoID);
		
		return b.toString();
	}
	
	public String getDropTableStatement() {
		return String.format("DROP TABLE %s", this.tableName);
	}
}

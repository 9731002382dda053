/*
 * Wraps a SQLiteOpenHelper for the note.db file. openDatabase keeps one writable connection in db,
 * which every later query and insert reuses, and creates any missing tables for all registered
 * entities. select runs raw SQL and turns each row into an entity through EntityMetadata and
 * FieldMetadata. openDatabase must run before any other call, and closeDatabase ends use.
 */
package com.prilevex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/***
 * Manages the database connection and queries.
 *
 */
public class DataAccess extends SQLiteOpenHelper {

	private SQLiteDatabase db;
	
	public DataAccess(Context context) {

		super(context, "note.db", null, 1);
	}

	public void openDatabase() {
		this.db = this.getWritableDatabase();
		// false keeps existing tables and their rows; the create statement uses IF NOT EXISTS, so
		// opening again does not recreate anything.
		this.createTables(false);
	}

	public void closeDatabase() {
		this.db.close();
	}
	
	public void execute(String sql, Object... args) {
		System.out.println(sql);
		this.db.execSQL(sql, args);		
	}

	public int insert(String tableName, ContentValues values) {
		
		long id = this.db.insert(tableName, null, values);
				
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and the cast
		// keeps that -1.
		return (int)id;
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> T selectOne(Class<T> type, String sql, String... args) {
		
		T entity = null;
		ArrayList<Entity> entities = this.select(type, sql, args);
		
		// Only the first row is kept; an empty result gives null.
		if (entities.size() == 0) {
			entity = null;
		}
		else {
			entity = (T) entities.get(0);
		}
		
		return entity;
	}
	
	public ArrayList<Entity> select(Class<?> type, String sql, String... args) {
		
		EntityMetadata e = EntityRepository.find(type);
		
		Cursor cursor = this.db.rawQuery(sql, args);
		
		return select(e, cursor);
	}
	
	public ArrayList<Entity> selectAll(Class<?> type) {
		
		EntityMetadata e = EntityRepository.find(type);
		Cursor cursor = this.db.rawQuery(String.format("SELECT * FROM %s", e.tableName), null);
		return select(e, cursor);
	}

	private ArrayList<Entity> select(EntityMetadata entityMetadata, Cursor cursor) {
		
		ArrayList<Entity> entities = new ArrayList<Entity>();
		
		if (cursor.moveToFirst()) {
			
			do {
				Entity entity = entityMetadata.createInstance();
				
				// Column i is written to field i, so the query must return columns in the entity's
				// field order with autoID first, as SELECT * does on a table built by createTable.
				for (int i = 0; i <= cursor.getColumnCount() - 1; i++) {
					
					FieldMetadata fieldMetadata = entityMetadata.fields.get(i);
					
					Object val = null;
					
					if (fieldMetadata.type.equals(String.class)) {
						val = cursor.getString(i);
					}
					else if (fieldMetadata.type.equals(double.class)) {
						val = cursor.getDouble(i);
					}
					else if (fieldMetadata.type.equals(long.class)) {
						val = cursor.getLong(i);
					}
					else {
						val = cursor.getInt(i);
					}
					
					fieldMetadata.setValue(entity, val);
				}
				
				entities.add(entity);
			} while (cursor.moveToNext());
			
			cursor.close();
		}
		else {
			// no records
			cursor.close();
		}
		
		
		return entities;
	}

	public void createTable(EntityMetadata e, boolean dropTablesFirst) {
		if (dropTablesFirst) {
			this.db.execSQL(e.getDropTableStatement());
		}
		
		this.db.execSQL(e.getCreateTableStatement());
	}

	public void createTables(boolean dropTablesFirst) {
		
    	for (EntityMetadata e : EntityRepository.getEntities()) {
    		this.createTable(e, dropTablesFirst);
    	}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

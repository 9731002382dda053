/*
 * Holds one static DataAccess shared by all callers. open must be called first, since every other
 * method dereferences dataAccess. Each operation first looks up the entity's metadata through
 * EntityRepository.
 */
package com.prilevex.db;

import android.content.Context;

/***
 * Static access to a shared DataAccess instance for opening the database and
 * storing entities.
 *
 */
public class Database {

	protected static DataAccess dataAccess;
	
	public static DataAccess getDataAccess() {
		return dataAccess;
	}
		
	public static void createTable(Class<?> type, boolean dropTableFirst) {
		
		EntityMetadata e = EntityRepository.find(type);
		
		dataAccess.createTable(e, dropTableFirst);
	}

	public static void open(Context context) {
		dataAccess = new DataAccess(context);
		dataAccess.openDatabase();
	}

	public static void close() {
		dataAccess.closeDatabase();
	}

	public static void createTables() {
		
		// Unlike open, this drops every table before recreating it, which deletes stored rows.
		dataAccess.createTables(true);
	}

	public static void insert(Entity entity) {
		
		EntityMetadata entityMetadata = EntityRepository.find(entity.getClass());
		
		int autoID = dataAccess.insert(entityMetadata.tableName, entityMetadata.createInsertContentValues(entity));
		
		entity.autoID = autoID;
	}

	public static void update(Entity entity) {
		
		EntityMetadata entityMetadata = EntityRepository.find(entity.getClass());
		
		dataAccess.execute(entityMetadata.getUpdateTableStatement(entity));
	}

	public static void save(Entity entity, String fieldName) {
		
		EntityMetadata entityMetadata = EntityRepository.find(entity.getClass());
		
		FieldMetadata fieldMetadata = entityMetadata.findField(fieldName);
		
		// The field's SQL literal goes straight into the WHERE clause, e.g. a title of Shop gives
		// SELECT * FROM Note WHERE title='Shop'; a match supplies its autoID, so the update
		// targets that row instead of inserting a second one.
		Entity db = dataAccess.selectOne(entity.getClass(), String.format("SELECT * FROM %s WHERE %s=%s", entityMetadata.tableName, fieldMetadata.name, fieldMetadata.getValue(entity)));
		
		if (db == null) {
			insert(entity);
		}
		else {
			entity.autoID = db.autoID;
			update(entity);
		}
	}
}

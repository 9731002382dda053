package com.prilevex.db;

/***
 * An entity is an object that automatically can know how to save itself and be retrieved
 * from the database.  Classes that extend Entity have the ability to read and store values
 * in the database.
 * 
 * The subclass needs to have a public empty constructor.
 *
 */
public class Entity {

	/**
	 * 0 means not yet stored. AUTOINCREMENT ids start at 1, so a successful insert makes this
	 * nonzero.
	 */
	public int autoID;
	
	public Entity() {
	}
	
	public void save() {
		
		this.save(false);
	}
	
	public void save(boolean updateOnlyChangedFields) {
		// Chooses between insert and update by autoID alone.
		if (this.autoID == 0) {
			Database.insert(this);
		}
		else {
			Database.update(this);
		}
	}
	
	public void save(String fieldName) {
		
		Database.save(this, fieldName);
	}
}

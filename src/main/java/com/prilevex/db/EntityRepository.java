/*
 * A static registry that keeps one EntityMetadata per class. Both register and find create entries
 * lazily, and getEntities returns them in first-seen order.
 */
package com.prilevex.db;

import java.util.Collection;
import java.util.LinkedHashMap;

/** 可保存在数据库中的实体类的元数据 */
public class EntityRepository {
	/**
	 * The linked map preserves the order in which classes were first looked up.
	 */
	private static LinkedHashMap<Class<?>, EntityMetadata> entities = new LinkedHashMap<Class<?>, EntityMetadata>();

	public static void register(Class<?>... types) {
		for (Class<?> type : types) {
			find(type);
		}
	}

	/** 未注册的类在第一次查找时注册 */
	public static EntityMetadata find(Class<?> type) {
		EntityMetadata e = entities.get(type);
		if (e == null) {
			e = new EntityMetadata(type);
			entities.put(type, e);
		}
		return e;
	}

	public static Collection<EntityMetadata> getEntities() {
		return entities.values();
	}
}

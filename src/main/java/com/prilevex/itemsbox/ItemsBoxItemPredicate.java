/*
 * Per-item test that ItemsBox.filter hands to the layout for hiding items.
 */
package com.prilevex.itemsbox;

public interface ItemsBoxItemPredicate {
	boolean match(Object item);
}

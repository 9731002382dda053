/*
 * Slot index that BinaryHeap writes on every move and reads in update and remove.
 */
package com.prilevex.ds;

public interface IBinaryHeapItem {
	int getIndex();
	void setIndex(int index);
}

/*
 * Keeps items in a binary heap ordered by the given comparator, so first and pollFirst yield the
 * item that compares smallest. Items fill slots 1 to size and slot 0 stays unused, which puts a
 * parent at index / 2 and its children at index * 2 and index * 2 + 1. Each move records the
 * item's new slot through setIndex, letting update and remove locate an item without searching.
 */
package com.prilevex.ds;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Binary heap, numbered from 1 to size.
 */
public class BinaryHeap<T extends IBinaryHeapItem> {
	private static final int INITIAL_CAPACITY = 20;
	private int capacity;
	private transient Object[] items;
	private int size;
	private Comparator<T> comparator;

	public BinaryHeap(Comparator<T> comparator) {
		reset();
		this.comparator = comparator;
	}
	
	public Object[] getArray() {
		return items;
	}

	public int size() {
		return size;
	}

	private void ensureCapacity(int minCapacity) {
		// Grow to 1.5 times the required capacity.
		if (capacity < minCapacity) {
			// With minCapacity 21, capacity becomes 10 + 21 = 31.
			capacity = minCapacity >> 1;
			capacity += minCapacity;
			items = Arrays.copyOf(items, capacity);
		}
	}

	private void filterUp(int index) {
		T current = (T) items[index];
		int currentIndex = index;

		while (currentIndex > 1) {
			int parentIndex = currentIndex >> 1;
			T parent = (T) items[parentIndex];

			if (comparator.compare(current, parent) < 0) {
				items[parentIndex] = current;
				current.setIndex(parentIndex);

				items[currentIndex] = parent;
				parent.setIndex(currentIndex);
			} else {
				break;
			}

			currentIndex = parentIndex;
		}
	}

	private void filterDown(int index) {
		int currentIndex = index;
		T current = (T) items[index];
		
		while (true) {
			int leftChildIndex = currentIndex << 1;
			if (leftChildIndex > size) {
				break;
			}
			
			int rightChildIndex = leftChildIndex + 1;
			if (rightChildIndex > size) {
				;
			} else {
				// When both children compare equal, the left one is kept.
				if (comparator.compare((T) items[leftChildIndex], (T) items[rightChildIndex]) > 0) {
					leftChildIndex = rightChildIndex;
				}
			}
			
			T swapItem = (T) items[leftChildIndex];
			if (comparator.compare(current, swapItem) > 0) {
				items[currentIndex] = swapItem;
				swapItem.setIndex(currentIndex);
				items[leftChildIndex] = current;
				current.setIndex(leftChildIndex);
				currentIndex = leftChildIndex;
			} else {
				break;
			}
		}
	}

	public void add(T object) {
		size++;
		// Slot 0 is unused, so size items need size + 1 entries; the 20th add grows the array from
		// 20 to 31.
		ensureCapacity(size + 1);
		items[size] = object;
		object.setIndex(size);
		
		filterUp(size);
	}

	public T first() {
		if (size == 0) {
			return null;
		} else {
			return (T) items[1];
		}
	}

	public T pollFirst() {
		T first;
		if (size == 0) {
			first = null;
		} else {
			// Get the first item.
			first = (T) items[1];

			// Move the last item to the first position.
			T last = (T) items[size];

			items[1] = last;
			last.setIndex(1);
			items[size] = null;
			size--;

			filterDown(1);
			// Index 0, never a live slot, marks the polled item as out of the heap.
			first.setIndex(0);
		}
		return first;
	}

	/**
	 * The item must still be in the heap; it rises only if it now compares below its parent, else
	 * it sifts down, staying put when already ordered.
	 */
	public void update(T object) {
		int index = object.getIndex();
		if (index > 1 && comparator.compare(object, (T) items[index >> 1]) < 0) {
			filterUp(index);
		} else {
			filterDown(index);
		}
	}

	private void reset() {
		capacity = INITIAL_CAPACITY;
		items = new Object[INITIAL_CAPACITY];
		size = 0;
	}
	
	/**
	 * Keeps the grown array and its capacity.
	 */
	public void clear() {
		for (int i = 1; i <= size; i++) {
			items[i] = null;
		}
		size = 0;
	}
	
	/**
	 * The object must be in the heap, since its stored index picks the slot that the last item
	 * fills.
	 */
	public void remove(T object) {
		int index = object.getIndex();
		T last = (T) items[size];
		items[index] = last;
		last.setIndex(index);
		items[size] = null;
		
		size--;
		
		// Restore the heap order around the item moved into the freed slot.
		if (last != object) {
			update(last);
		}
	}
}

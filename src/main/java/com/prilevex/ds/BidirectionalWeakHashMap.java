package com.prilevex.ds;

import java.util.WeakHashMap;

/**
 * use weak references in two ways
 * 
 * 
 */
public class BidirectionalWeakHashMap<T1, T2> {
    private WeakHashMap<T1, T2> t1ToT2_hashmap = new WeakHashMap<T1, T2>();
    private WeakHashMap<T2, T1> t2ToT1_hashmap = new WeakHashMap<T2, T1>();

    public BidirectionalWeakHashMap() {
        super();
    }

    /**
     * Stores the pair in both maps so that either side can look up the other.
     */
    public void put(T1 value1, T2 value2) {
        t1ToT2_hashmap.put(value1, value2);
        t2ToT1_hashmap.put(value2, value1);
    }

    public T2 getT2(T1 value1) {
        return (T2) t1ToT2_hashmap.get(value1);
    }

    public T1 getT1(T2 value2) {
        return (T1) t2ToT1_hashmap.get(value2);
    }
}

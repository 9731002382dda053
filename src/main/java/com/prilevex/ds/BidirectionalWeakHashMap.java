/*
 * Pairs objects of two types so either can be looked up from the other without holding them
 * strongly: both maps use weak keys and wrap their values in WeakReference. A lookup returns null
 * when no pair was stored or the partner object has been collected.
 */
package com.prilevex.ds;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * use weak references in two ways
 * 
 * 
 */
public class BidirectionalWeakHashMap<T1, T2> {
    private WeakHashMap<T1, WeakReference<T2>> t1ToT2_hashmap = new WeakHashMap<T1, WeakReference<T2>>();
    private WeakHashMap<T2, WeakReference<T1>> t2ToT1_hashmap = new WeakHashMap<T2, WeakReference<T1>>();

    public BidirectionalWeakHashMap() {
        super();
    }

    public void put(T1 value1, T2 value2) {
        t1ToT2_hashmap.put(value1, new WeakReference<T2>(value2));
        t2ToT1_hashmap.put(value2, new WeakReference<T1>(value1));
    }

    public T2 getT2(T1 value1) {
        WeakReference<T2> ref = t1ToT2_hashmap.get(value1);
        return ref == null ? null : (T2) ref.get();
    }

    public T1 getT1(T2 value2) {
        WeakReference<T1> ref = t2ToT1_hashmap.get(value2);
        return ref == null ? null : (T1) ref.get();
    }
}

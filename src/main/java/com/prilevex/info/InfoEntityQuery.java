/*
 * Subclasses describe a provider query (URI, columns, conditions, parameters and order), which
 * QueryExecutor turns into one ContentResolver call. getItems fetches rows through onGetItems,
 * which subclasses may override to post-process them, and then applies the optional in-memory
 * comparator.
 */
package com.prilevex.info;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/***
 * 信息实体查询.
 **/
public abstract class InfoEntityQuery<T extends InfoEntity> {

    abstract Uri getUri();

    abstract Class<?> getEntityClass();

    /***
     * 获取查询列.
     ***/
    abstract ArrayList<String> getProjection();

    /***
     * 获取查询条件.
     ***/
    abstract ArrayList<String> getConditions();

    /***
     * 获取查询参数.
     ***/
    abstract ArrayList<Object> getParameters();

    /***
     * 获取排序项.
     ***/
    abstract String getOrderBy();

    protected ArrayList<T> onGetItems() {
        ArrayList<T> data = new QueryExecutor<T>(this).execute();
        return data;
    }

    public ArrayList<T> getItems() {
        Comparator<Object> comparator = null;
        ArrayList<T> originalData = null;
        originalData = onGetItems();
        comparator = getSortComparator();
        if (comparator == null)
            return originalData;
        // Sorts an array copy and refills the same list, so the caller gets the list onGetItems
        // produced, reordered. Arrays.sort on objects is stable, so items that compare equal keep
        // their fetched order.
        Object[] array = originalData.toArray();
        Arrays.sort(array, comparator);
        originalData.clear();
        for (Object item : array) {
            originalData.add((T) item);
        }
        return originalData;
    }

    /***
     * 获取内存排序规则.
     * **/
    protected abstract Comparator<Object> getSortComparator();
}

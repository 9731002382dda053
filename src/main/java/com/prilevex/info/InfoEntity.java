/*
 * Base for rows read from content providers. QueryExecutor fills an instance column by column
 * through setFieldValue. delete removes the provider rows whose key column equals getKeyValue and
 * returns the number of rows deleted.
 */
package com.prilevex.info;

import android.database.Cursor;
import android.net.Uri;

import com.prilevex.AppContext;

/***
 * 信息实体
 * **/
public abstract class InfoEntity {

    /***
     * 从游标中读取指定列的值.
     * **/
    abstract void setFieldValue(Cursor cursor, int index, String columnName);

    abstract String getKeyName();

    abstract String getKeyValue();

    abstract Uri getUri();

    /***
     * 删除此项.
     * **/
    public int delete() {
        return AppContext.getApplication().getContentResolver().delete(getUri(), String.format("%s = ?", getKeyName()), new String[]{getKeyValue()});
    }
}

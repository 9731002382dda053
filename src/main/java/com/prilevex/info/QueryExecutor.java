/*
 * Converts an InfoEntityQuery into ContentResolver.query arguments once, in the constructor, so
 * later changes to the query object do not affect this executor. execute runs the query and builds
 * one entity per cursor row by reflection.
 */
package com.prilevex.info;

import android.database.Cursor;
import android.net.Uri;

import com.prilevex.AppContext;

import java.util.ArrayList;

/***
 * 搜索执行器.
 * **/
class QueryExecutor<T extends InfoEntity> {
    private Uri uri;
    private String[] projection;
    private String whereClause;
    private String[] parameters;
    private String orderBy;
    private Class<?> entityClass;

    public QueryExecutor(InfoEntityQuery<T> sqliteQuery) {
        this.convertQuery(sqliteQuery);
    }

    private void convertQuery(InfoEntityQuery<T> query) {
        this.entityClass = query.getEntityClass();
        this.uri = query.getUri();
        this.orderBy = query.getOrderBy();
        ArrayList<String> projectionList = query.getProjection();
        this.projection = new String[projectionList.size()];
        projectionList.toArray(this.projection);
        ArrayList<String> parameterList = new ArrayList<String>();
        // Every parameter is turned into a string with toString, so Integer 3 becomes "3"; a null
        // parameter throws NullPointerException here.
        for(Object item : query.getParameters()){
            parameterList.add(item.toString());
        }
        this.parameters = new String[parameterList.size()];
        parameterList.toArray(this.parameters);
        ArrayList<String> conditionList = query.getConditions();
        // Joins conditions with AND: ["mimetype = ?", "display_name LIKE ?"] becomes "mimetype = ?
        // AND display_name LIKE ?". An empty condition list gives "".
        StringBuilder sb = new StringBuilder();
        if(conditionList.size() > 0)
        {
            sb.append(conditionList.get(0));
        }
        for(int i = 1; i <= conditionList.size() - 1; i++) {
           sb.append(" AND ");
           sb.append(conditionList.get(i));
        }

        this.whereClause = sb.toString();
    }

    public ArrayList<T> execute() {

        Cursor values = AppContext.getApplication().getContentResolver().query(this.uri, this.projection, this.whereClause, this.parameters, this.orderBy);

        ArrayList<T> result = new ArrayList<T>();

        if (values.moveToFirst()) {
            T item;
            for (; ; ) {
                item = null;
                try {
                    // Needs an accessible no-argument constructor. If creation fails, the
                    // exception is printed, item stays null, and the loop below throws
                    // NullPointerException.
                    item = (T) entityClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Cursor column i corresponds to projection[i], because the cursor returns columns
                // in projection order.
                for (int i = 0; i <= this.projection.length - 1; i++) {
                    item.setFieldValue(values, i, this.projection[i]);
                }
                result.add(item);

                if (!values.moveToNext()) {
                    break;
                }
            }
        }
        values.close();
        return result;
    }
}

/*
 * Builds a call-log query. The retrieve flags choose which optional columns are fetched, and the
 * name, number and direction filters become AND-joined conditions. Time sorting is done by the
 * provider through getOrderBy, never in memory. getGroupsByPhoneNumber groups the fetched calls by
 * number. Conditions and parameters are added in the same order (name, number, direction), so each
 * ? binds to its own value.
 */
package com.prilevex.info;

import android.net.Uri;
import android.provider.CallLog;

import com.prilevex.GroupResult;
import com.prilevex.ListHelper;
import com.prilevex.Mapper;

import java.util.ArrayList;
import java.util.Comparator;

public class PhoneCallQuery extends InfoEntityQuery<PhoneCall> {

    private boolean retrieveContactName;
    private boolean retrievePhoneNumber;
    private boolean retrieveTime;
    private PhoneCallDirection direction;
    private String contactNameContains;
    private String phoneNumberContains;
    private boolean sortByTime;

    /**
     * Defaults: fetch every optional column, apply no direction filter, and leave rows unsorted.
     */
    public PhoneCallQuery() {
        retrieveContactName = true;
        retrievePhoneNumber = true;
        retrieveTime = true;
        direction = PhoneCallDirection.None;
    }

    /***
     * 设置是否需要读取名称.
     * **/
    public void setRetrieveContactName(boolean value) {
        this.retrieveContactName = value;
    }

    /***
     * 设置是否需要读取电话.
     * **/
    public void setRetrievePhoneNumber(boolean value) {
        this.retrievePhoneNumber = value;
    }

    /***
     * 设置是否需要读取时间.
     * **/
    public void setRetrieveTime(boolean value) {
        this.retrieveTime = value;
    }

    /***
     * 设置电话方向.
     * **/
    public void setDirection(PhoneCallDirection direction) {
        this.direction = direction;
    }

    /***
     * 设置通信联系人名称中包含的字符.
     * **/
    public void setContactNameContains(String value) {
        this.contactNameContains = value;
    }

    /***
     * 设置通信号码中包含的字符.<br/>
     * **/
    public void setPhoneNumberContains(String value) {
        this.phoneNumberContains = value;
    }

    /***
     * 是否按照时间排序.
     * **/
    public void setSortByTime(boolean value) {
        this.sortByTime = value;
    }

    @Override
    Class<?> getEntityClass() {
        return PhoneCall.class;
    }

    @Override
    Uri getUri() {
        return Uri.parse("content://call_log/calls");
    }

    @Override
    ArrayList<String> getProjection() {
        ArrayList<String> projection = new ArrayList<String>();
        // TYPE is always projected, so every PhoneCall gets a direction.
        projection.add(CallLog.Calls.TYPE);
        if (retrieveContactName) {
            projection.add(CallLog.Calls.CACHED_NAME);
        }

        if (retrievePhoneNumber) {
            projection.add(CallLog.Calls.NUMBER);
        }

        if (retrieveTime) {
            projection.add(CallLog.Calls.DATE);
            projection.add(CallLog.Calls.DURATION);
        }

        return projection;
    }

    @Override
    ArrayList<String> getConditions() {
        ArrayList<String> conditions = new ArrayList<String>();

        if (contactNameContains != null) {
            conditions.add(String.format("%s LIKE ?", CallLog.Calls.CACHED_NAME));
        }

        if (phoneNumberContains != null) {
            conditions.add(String.format("%s LIKE ?", CallLog.Calls.NUMBER));
        }

        if (direction != PhoneCallDirection.None) {
            conditions.add(String.format("%s = ?", CallLog.Calls.TYPE));
        }

        return conditions;
    }

    @Override
    ArrayList<Object> getParameters() {
        ArrayList<Object> parameters = new ArrayList<Object>();

        if (contactNameContains != null) {
            parameters.add(String.format("%%%s%%", contactNameContains));
        }

        if (phoneNumberContains != null) {
            parameters.add(String.format("%%%s%%", phoneNumberContains));
        }

        if (direction != PhoneCallDirection.None) {
            // Mirrors the decoding in PhoneCall.setFieldValue. Missed becomes 3, which
            // QueryExecutor binds as the string "3".
            int directionValue = 0;

            if (direction == PhoneCallDirection.Incoming) {
                directionValue = 1;
            } else if (direction == PhoneCallDirection.Outgoing) {
                directionValue = 2;
            } else if (direction == PhoneCallDirection.Missed) {
                directionValue = 3;
            }

            parameters.add(directionValue);
        }

        return parameters;
    }

    @Override
    String getOrderBy() {
        String order = null;
        if (this.sortByTime) {
            // DESC puts the newest calls first.
            order = String.format("%s DESC", CallLog.Calls.DATE);
        }
        return order;
    }

    @Override
    protected Comparator<Object> getSortComparator() {
        // 不使用内存排序规则.
        return null;
    }

    /***
     * 根据来电号码进行分组展现.
     * **/
    public ArrayList<GroupResult<String, PhoneCall>> getGroupsByPhoneNumber() {
        // 获取所有分组.
        ArrayList<GroupResult<String, PhoneCall>> groupedItems = ListHelper
                .groupBy(this.getItems(), new Mapper<PhoneCall, String>() {

                    @Override
                    public String map(PhoneCall item) {
                        // The key is the raw number string, so the same number written
                        // differently, for example with and without a country code, lands in
                        // separate groups.
                        return item.getPhoneNumber();
                    }
                }, null);
        return groupedItems;
    }
}

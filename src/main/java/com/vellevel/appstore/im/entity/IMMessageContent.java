/*
 * Base for Parcelable message contents that turn themselves into fastjson JSON. buildStringMessage
 * drops every property named by the subclass's getLocalJSONFields, and the "localJSONFields" name
 * itself, while toString serializes all properties unfiltered.
 */
package com.vellevel.appstore.im.entity;

import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;

import java.util.Set;

public abstract class IMMessageContent implements Parcelable {

    protected Set<String> getLocalJSONFields() {
        return null;
    }

    public String buildStringMessage() {
        return JSON.toJSONString(this, new LocalFieldsFilter());
    }

    private static class LocalFieldsFilter implements PropertyFilter {

        @Override
        public boolean apply(Object o, String s, Object o1) {
            if (o instanceof IMMessageContent) {
                Set<String> fields = ((IMMessageContent) o).getLocalJSONFields();

                // A property is kept unless it is listed as local. For a FileMessageContent, for
                // example, "downloadStatus" gives false and is dropped.
                return (fields == null || !fields.contains(s)) && !"localJSONFields".equals(s);
            } else {
                return true;
            }
        }
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

/*
 * Describes a tracked event by a non-blank id and a map of string data. Keys are trimmed on insert
 * and removal, so lookups match regardless of surrounding spaces. Mutators return this for
 * chaining.
 */
package com.talvavia.dysdk.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CustomEvent {
    private String id;
    private Map<String, String> dataMap;

    /**
     * Leaves id and dataMap null, which is why hashCode checks both for null.
     */
    private CustomEvent() {}

    public CustomEvent(String id) {
        if (isEmpty(id)) {
            // A whitespace-only id such as "  " is rejected the same way as null.
            throw new NullPointerException("id is empty");
        }

        this.id = id;
        dataMap = new HashMap<>();
    }

    public String getId() {
        return id;
    }

    public CustomEvent addData(String key, String value) {
        if (!isEmpty(key)) {
            // A blank key is ignored silently; " amount " is stored as "amount", and a null value
            // is allowed.
            dataMap.put(key.trim(), value);
        }

        return this;
    }

    public String removeData(String key) {
        if (isEmpty(key)) {
            // A blank key gives "", while a key that is absent gives null from remove.
            return "";
        }

        return dataMap.remove(key.trim());
    }

    public CustomEvent clearData() {
        dataMap.clear();
        return this;
    }

    public Set<String> keySet() {
        // A HashMap key set is a live view, so later additions show up in it.
        return dataMap.keySet();
    }

    private boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    @Override
    public int hashCode() {
        // The hash covers the data as well, so it changes whenever entries are added or removed.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (dataMap != null ? dataMap.hashCode() : 0);
        return result;
    }
}

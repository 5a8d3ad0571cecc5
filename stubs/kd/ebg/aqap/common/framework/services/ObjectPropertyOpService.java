/*
 * Stand-in for the host framework's settings store, kept in memory: each value is stored under
 * customer, object name, object ID and attribute key. PropertyConfigItem reads the same store.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;

public class ObjectPropertyOpService {

    private final Map<ObjectPropertiesKey, String> values = new ConcurrentHashMap<>();

    /**
     * The stored value as a one-element list, or an empty list when nothing is stored.
     */
    public List<String> getPropertyValues(ObjectPropertiesKey key) {
        String value = values.get(key);
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
    }

    public void setPropertyValue(ObjectPropertiesKey key, String value) {
        values.put(key, value);
    }
}

/*
 * Stand-in for the host framework's business setting: a declared key whose current value comes
 * from the settings store for the context's customer, under object name BANK_BUSINESS and, for a
 * per-account setting, the account number. An unset value gives the declared default.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.services.ObjectPropertyOpService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;

public class PropertyConfigItem {

    public static final String OBJECT_NAME = "BANK_BUSINESS";

    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private boolean accNo;
    private List<String> defaultValues = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public String getCurrentValue() {
        return getCurrentValueWithObjectID(null);
    }

    public String getCurrentValueWithObjectID(String objectID) {
        List<String> values = readValues(objectID);
        if (values.isEmpty()) {
            return defaultValues.isEmpty() ? null : defaultValues.get(0);
        }
        return values.get(0);
    }

    /**
     * The stored value split on commas, or the declared defaults when nothing is stored.
     */
    public List<String> getCurrentValuesWithObjectID(String objectID) {
        List<String> values = readValues(objectID);
        if (values.isEmpty()) {
            return defaultValues;
        }
        return Arrays.stream(values.get(0).split(",")).map(String::trim).collect(Collectors.toList());
    }

    /**
     * The key under which the store keeps this setting for the context's customer.
     */
    private ObjectPropertiesKey storeKey(String objectID) {
        ObjectPropertiesKey storeKey = new ObjectPropertiesKey();
        storeKey.setCustomID(EBContext.getContext().getCustomID());
        storeKey.setObjectName(OBJECT_NAME);
        storeKey.setObjectID(objectID);
        storeKey.setAttrKey(key);
        return storeKey;
    }

    private List<String> readValues(String objectID) {
        return SpringContextUtil.getBean(ObjectPropertyOpService.class).getPropertyValues(storeKey(objectID));
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            item.mlDesc = mlDesc;
            return this;
        }

        public Builder isAccNo(boolean accNo) {
            item.accNo = accNo;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}

/*
 * Stand-in for the host framework's key of a stored setting: customer, object name (such as
 * BANK_BUSINESS), object ID (an account number, none for a global setting) and attribute key.
 */
package kd.ebg.egf.common.model.properties;

import java.util.Objects;

public class ObjectPropertiesKey {

    private String customID;
    private String objectName;
    private String objectID;
    private String attrKey;

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ObjectPropertiesKey)) {
            return false;
        }
        ObjectPropertiesKey other = (ObjectPropertiesKey) o;
        return Objects.equals(customID, other.customID) && Objects.equals(objectName, other.objectName)
                && Objects.equals(objectID, other.objectID) && Objects.equals(attrKey, other.attrKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(customID, objectName, objectID, attrKey);
    }
}

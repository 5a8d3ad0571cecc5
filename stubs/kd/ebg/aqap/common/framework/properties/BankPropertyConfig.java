/*
 * Stand-in for the host framework's base of a bank's business settings: the bank declares its
 * items, and the host adds items of its own that every bank shares.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /**
     * The host's shared items; the three flags select host features this stand-in does not have,
     * so they change nothing here.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean first, boolean second, boolean third) {
        List<PropertyConfigItem> items = new ArrayList<>();
        items.add(PropertyConfigItem.builder().key("IS_RECEIPT_CHECK")
                .mlName(new MultiLangEnumBridge("是否校验回单", "BankPropertyConfig_0", "ebg-aqap-common")).build());
        items.add(PropertyConfigItem.builder().key("IS_AUTO_RETRY_DOWNLOAD")
                .mlName(new MultiLangEnumBridge("是否自动重试下载", "BankPropertyConfig_1", "ebg-aqap-common")).build());
        return items;
    }
}

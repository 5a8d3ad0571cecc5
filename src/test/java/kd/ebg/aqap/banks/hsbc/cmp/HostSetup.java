/*
 * Test helper doing the host's part before a job runs: the request context and stored settings.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import kd.ebg.aqap.common.framework.services.ObjectPropertyOpService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;

public final class HostSetup {

    public static final String CUSTOM_ID = "CUST01";

    private HostSetup() {
    }

    /**
     * Sets this thread's context: customer CUSTOM_ID, version HSBC_CMP, UTF-8 and a connect
     * customer ID.
     */
    public static EBContext context() {
        EBContext context = new EBContext();
        context.setCustomID(CUSTOM_ID);
        context.setBankVersionID("HSBC_CMP");
        context.setCharsetName("UTF-8");
        context.getParameter().setBankParameter("CONNECT_CUSTOMER_ID", "CONNECT01");
        EBContext.setContext(context);
        return context;
    }

    /**
     * Stores a setting for CUSTOM_ID: per account when accNo is given, else global.
     */
    public static void setting(String key, String accNo, String value) {
        ObjectPropertiesKey storeKey = new ObjectPropertiesKey();
        storeKey.setCustomID(CUSTOM_ID);
        storeKey.setObjectName("BANK_BUSINESS");
        storeKey.setObjectID(accNo);
        storeKey.setAttrKey(key);
        SpringContextUtil.getBean(ObjectPropertyOpService.class).setPropertyValue(storeKey, value);
    }
}

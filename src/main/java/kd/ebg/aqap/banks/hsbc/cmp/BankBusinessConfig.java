/*
 * Declares the payment settings for one bank version and static accessors that read their current
 * values, either globally or by account number. Items built with isAccNo(true) are read per
 * account through getCurrentValueWithObjectID, and getCompany, getStreet and getCountry fall back
 * to a matching global item when the account value is empty. The pay-state timeout turns a
 * configured hour count into a deadline check against a submission time. getAllPropertyConfigItems
 * builds the item list: inherited additional items minus two keys, then this class's items, plus
 * bank_cnap only when the current context's bank version matches.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Always returns true, with no check of account or context.
     */
    public boolean isForeignBank() {
        return true;
    }

    /**
     * Per-account item with no default value; getBicCode reads it by account number.
     */
    public static final PropertyConfigItem HSBC_CMP_BICCODE = PropertyConfigItem.builder().key("HSBC_CMP_BICCODE")
            .mlName(new MultiLangEnumBridge("SWIFT CODE", "BankBusinessConfig_0", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("SWFIT Code（银行国际代码）：跨境支付/境内外币业务使用，通常由8或11位数字和字母组成。", "BankBusinessConfig_14", "ebg-aqap-banks-hsbc-cmp"),
                    new MultiLangEnumBridge("此配置使用付款接口有：ACH、CHECK、PP接口。", "BankBusinessConfig_15", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * Unlike the other per-account items, the bank name carries a default value.
     */
    public static final PropertyConfigItem HSBC_CMP_BANKNAME = PropertyConfigItem.builder().key("HSBC_CMP_BANKNAME")
            .mlName(new MultiLangEnumBridge("付款银行名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款银行名称（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).defaultValues(Lists.newArrayList("THE HONGKONG AND SHANGHAI BANKING CORPORATION LTD")).build();

    /**
     * Per-account company name; getCompany prefers it and falls back to the global
     * HSBC_CMP_PAY_COMPANY item when it is empty.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * Per-account street; getStreet falls back to the global HSBC_CMP_PAY_COMPANY_STREET item when
     * it is empty.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_STREET_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_STREET_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * Per-account country; getCountry falls back to the global HSBC_CMP_PAY_COMPANY_CTRY item when
     * it is empty.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_CTRY_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_CTRY_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_4", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_4", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * No global counterpart exists, so getPayCtrySubDvsn returns the account value as is.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_CTRY_SUB_DVSN_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_CTRY_SUB_DVSN_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司所在省/州（英文）", "BankBusinessConfig_17", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方所在省/州，非必填项。", "BankBusinessConfig_18", "ebg-aqap-banks-hsbc-cmp")
                    , new MultiLangEnumBridge("格式：英文。适用于所有交易内付款方的CtrySubDvsn信息传输。", "BankBusinessConfig_19", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * Like the subdivision item, the town has no global fallback in this class.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_TOWN_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_TOWN_ACNT")
            .mlName(new MultiLangEnumBridge("付款公司所在城市（英文）", "BankBusinessConfig_20", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方所在城市，非必填项。", "BankBusinessConfig_21", "ebg-aqap-banks-hsbc-cmp"),
                    new MultiLangEnumBridge("格式：英文。适用于所有交易内付款方的TwnNm信息传输。", "BankBusinessConfig_22", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * getCustomerId returns only this per-account value; nothing in this class falls back to
     * another source.
     */
    public static final PropertyConfigItem HSBC_CMP_CUSTOMER_ID_ACNT = PropertyConfigItem.builder().key("HSBC_CMP_CUSTOMER_ID_ACNT")
            .mlName(new MultiLangEnumBridge("客户ID", "BankBusinessConfig_23", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("客户组织唯一ID(CONNECT CUSTOMER ID)。", "BankBusinessConfig_24", "ebg-aqap-banks-hsbc-cmp"),
                    new MultiLangEnumBridge("备注：优先取值账户附加属性内该信息，如未填写则获取银企连接通道配置的该信息。", "BankBusinessConfig_25", "ebg-aqap-banks-hsbc-cmp"),
                    new MultiLangEnumBridge("适用于所有交易内OrgId信息。", "BankBusinessConfig_26", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * Private and global, with default "100"; read only through getBatchNumber, which parses it as
     * an int.
     */
    private static final PropertyConfigItem HSBC_CMP_BATCH_NUMBER = PropertyConfigItem.builder().key("HSBC_CMP_BATCH_NUMBER")
            .mlName(new MultiLangEnumBridge("付款文件付款笔数上限。", "BankBusinessConfig_5", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置该参数后，银企云将按照配置值设置批次大小。不设置则默认100。", "BankBusinessConfig_6", "ebg-aqap-banks-hsbc-cmp"))).defaultValues(Lists.newArrayList("100")).build();

    /**
     * Read as a list per account through getDBRTID, since its description allows several
     * comma-separated values.
     */
    public static final PropertyConfigItem DBRT_ID = PropertyConfigItem.builder().key("DBRT_ID")
            .mlName(new MultiLangEnumBridge("付款合同编号", "BankBusinessConfig_7", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("ACH付款合同编号，如有多个，可以用逗号分隔。", "BankBusinessConfig_8", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * Global only, with no account scope and no default.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_PROTOCOL = PropertyConfigItem.builder().key("HSBC_CMP_PAY_PROTOCOL")
            .mlName(new MultiLangEnumBridge("用户与银行签订的协议", "BankBusinessConfig_9", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("用户使用的协议，如AUTH", "BankBusinessConfig_10", "ebg-aqap-banks-hsbc-cmp"))).build();

    /**
     * Global fallback used by getCompany when the account has no company name.
     */
    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY")
            .mlName(new MultiLangEnumBridge("付款公司名称", "BankBusinessConfig_11", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-hsbc-cmp"))).build();

    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_STREET = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_STREET")
            .mlName(new MultiLangEnumBridge("付款公司街道名", "BankBusinessConfig_12", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-hsbc-cmp"))).build();

    public static final PropertyConfigItem HSBC_CMP_PAY_COMPANY_CTRY = PropertyConfigItem.builder().key("HSBC_CMP_PAY_COMPANY_CTRY")
            .mlName(new MultiLangEnumBridge("付款公司国家或地区。", "BankBusinessConfig_13", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司国家或地区名称（英文）", "BankBusinessConfig_4", "ebg-aqap-banks-hsbc-cmp"))).build();

    /**
     * Private and without a default; read only through getPayStateTimeout, where an unset value
     * means no timeout.
     */
    private static final PropertyConfigItem HSBC_CMP_PAY_STATE_TIMEOUT = PropertyConfigItem.builder().key("HSBC_CMP_PAY_STATE_TIMEOUT")
            .mlName(new MultiLangEnumBridge("付款状态超时时间。", "BankBusinessConfig_7", "ebg-aqap-banks-hsbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款提交超过配置的时间未得到银行响应，将付款状态置为交易未确认。配置大于0的数字，单位：小时。不设置则不修改交易状态。", "BankBusinessConfig_8", "ebg-aqap-banks-hsbc-dc"))).build();

    /**
     * Uses a lowercase key and is added to the item list only when the context's bank version
     * matches, as checked in getAllPropertyConfigItems.
     */
    private static final PropertyConfigItem BANK_CNAP = PropertyConfigItem.builder().key("bank_cnap")
            .mlName(new MultiLangEnumBridge("联行号", "BankBusinessConfig_16", "ebg-aqap-banks-hsbc-cmp"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联行号", "BankBusinessConfig_16", "ebg-aqap-banks-hsbc-cmp"))).isAccNo(true).build();

    /**
     * Returns every value configured for the account rather than a single one.
     */
    public static List<String> getDBRTID(String accNo) {
        return DBRT_ID.getCurrentValuesWithObjectID(accNo);
    }

    /**
     * No range check: "0" or a negative number is returned as is, and an empty or non-numeric
     * value makes Integer.parseInt throw NumberFormatException.
     */
    public static int getBatchNumber() {
        String number = HSBC_CMP_BATCH_NUMBER.getCurrentValue();
        return Integer.parseInt(number);
    }

    public static String getPayCompany() {
        return HSBC_CMP_PAY_COMPANY.getCurrentValue();
    }

    public static String getPayCompanyStreet() {
        return HSBC_CMP_PAY_COMPANY_STREET.getCurrentValue();
    }

    public static String getPayCompanyCTRY() {
        return HSBC_CMP_PAY_COMPANY_CTRY.getCurrentValue();
    }

    public static String getPayProtocol() {
        return HSBC_CMP_PAY_PROTOCOL.getCurrentValue();
    }

    public static String getBicCode(String accNo) {
        return HSBC_CMP_BICCODE.getCurrentValueWithObjectID(accNo);
    }

    public static String getBankName(String accNo) {
        return HSBC_CMP_BANKNAME.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCompanyName(String accNo) {
        return HSBC_CMP_PAY_COMPANY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayStreetName(String accNo) {
        return HSBC_CMP_PAY_COMPANY_STREET_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCountryName(String accNo) {
        return HSBC_CMP_PAY_COMPANY_CTRY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCtrySubDvsn(String accNo) {
        return HSBC_CMP_PAY_COMPANY_CTRY_SUB_DVSN_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayTownName(String accNo) {
        return HSBC_CMP_PAY_COMPANY_TOWN_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getCustomerId(String accNo) {
        return HSBC_CMP_CUSTOMER_ID_ACNT.getCurrentValueWithObjectID(accNo);
    }

    /**
     * A non-empty account value always wins; only an empty one, as judged by StringUtils.isEmpty,
     * switches to the global company name, which may itself be empty.
     */
    public static String getCompany(String accNo) {
        String name = getPayCompanyName(accNo);
        if (StringUtils.isEmpty(name)) {
            return getPayCompany();
        }
        return name;
    }

    /**
     * Same fallback rule as getCompany, applied to the street.
     */
    public static String getStreet(String accNo) {
        String name = getPayStreetName(accNo);
        if (StringUtils.isEmpty(name)) {
            return getPayCompanyStreet();
        }
        return name;
    }

    /**
     * Same fallback rule as getCompany, applied to the country.
     */
    public static String getCountry(String accNo) {
        String name = getPayCountryName(accNo);
        if (StringUtils.isEmpty(name)) {
            return getPayCompanyCTRY();
        }
        return name;
    }

    /**
     * Maps the raw value to hours: "12" gives 12, while "", null, "0", "-3" or "abc" all give 0,
     * so a bad value turns the timeout off instead of throwing.
     */
    public static int getPayStateTimeout() {
        String timeOut = HSBC_CMP_PAY_STATE_TIMEOUT.getCurrentValue();
        int timeout = 0; // 默认为0，表示不超时
        // The null and length guard keeps parseInt from seeing a missing value; a non-numeric
        // value is caught below and leaves timeout at 0.
        if (null != timeOut && timeOut.length() > 0) {
            try {
                if (Integer.parseInt(timeOut) > 0) {
                    timeout = Integer.parseInt(timeOut);
                }
            } catch (NumberFormatException e) {
            }
        }
        return timeout;
    }

    /**
     * 判断是否已经指令超时
     */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        int payStateTimeout = getPayStateTimeout();
        // Returning before submitSuccessTime is used means a null time is accepted while the
        // timeout is off; with a positive timeout a null time throws NullPointerException on the
        // plus call.
        if (payStateTimeout <= 0) {
            return false;
        }
        // Example: submitted at 10:00 with a 2-hour timeout gives a 12:00 deadline.
        LocalDateTime deadlineTime = submitSuccessTime.plus(payStateTimeout, ChronoUnit.HOURS);
        // Strictly after the deadline: at 12:01 this is true, at exactly 12:00 it is false;
        // LocalDateTime.now() uses the system default zone, so submitSuccessTime must be in that
        // zone too.
        return deadlineTime.isBefore(LocalDateTime.now());
    }

    /**
     * The same ID is compared against the context's bank version in getAllPropertyConfigItems to
     * decide whether bank_cnap is shown.
     */
    @Override
    public String getBankVersionID() {
        return "HSBC_CMP";
    }

    /**
     * Inherited additional items are fetched with three false flags, and any with key
     * IS_RECEIPT_CHECK or IS_AUTO_RETRY_DOWNLOAD is dropped, matched without regard to case, so
     * those two are never listed.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // 业务配置项
        List<PropertyConfigItem> propertyConfigItems =
                Lists.newArrayList(HSBC_CMP_BATCH_NUMBER, DBRT_ID, HSBC_CMP_BICCODE, HSBC_CMP_BANKNAME,
                        HSBC_CMP_PAY_COMPANY_ACNT, HSBC_CMP_PAY_PROTOCOL, HSBC_CMP_PAY_COMPANY_STREET_ACNT, HSBC_CMP_PAY_COMPANY_CTRY_ACNT,
                        HSBC_CMP_PAY_COMPANY, HSBC_CMP_PAY_COMPANY_STREET, HSBC_CMP_PAY_COMPANY_CTRY, HSBC_CMP_PAY_STATE_TIMEOUT,
                        HSBC_CMP_PAY_COMPANY_CTRY_SUB_DVSN_ACNT, HSBC_CMP_PAY_COMPANY_TOWN_ACNT, HSBC_CMP_CUSTOMER_ID_ACNT);
        // 部分配置项需移除不展示
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(
                false, false, false)
                .stream().filter(f -> !f.getKey().equalsIgnoreCase("IS_RECEIPT_CHECK")
                        && !f.getKey().equalsIgnoreCase("IS_AUTO_RETRY_DOWNLOAD")
                ).collect(Collectors.toList());
        // The null check keeps the method usable when no context is set, in which case bank_cnap
        // is left out; the version match ignores case.
        if (EBContext.getContext() != null && "HSBC_CMP".equalsIgnoreCase(EBContext.getContext().getBankVersionID())) {
            propertyConfigItems.add(BANK_CNAP);
        }
        // Order matters for the result: inherited items come first, then this class's items in the
        // order built above, with bank_cnap last when added.
        bankProp.addAll(propertyConfigItems);
        return bankProp;
    }

}

/*
 * Declares the HSBC mainland connector to the framework on top of the SFTP metadata template. It
 * sets the names, the version ID and the charset. It defines the extra login parameters and the
 * PGP parameters a customer fills in. It also lists the service, sequence-ID creator and handler
 * classes the framework loads for this bank. Everything is returned from overridable hooks, so
 * nothing here holds state beyond the static key constants.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.hsbc.cmp.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.hsbc.cmp.services.detail.DetailImpl;
import kd.ebg.aqap.banks.hsbc.cmp.services.handler.HSBC_CMP_MT940_Handler;
import kd.ebg.aqap.banks.hsbc.cmp.services.handler.HSBC_CMP_MT942_Handler;
import kd.ebg.aqap.banks.hsbc.cmp.services.handler.HSBC_CMP_PAY_ACK_XML_Handler;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.HsbcCheck;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.border.PaymentImpl;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.OverSeaPayImpl;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.queryPay.QueryPaymentImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.SFTPMetaDataTemplate;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 汇丰银行（中国大陆）
 */
public class HSBC_CMPMetaDataImpl extends SFTPMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Key under which the customer ID login parameter is declared in getBankLoginExtraConfig; the
     * string itself is the stored key, so changing it changes which saved setting readers see.
     */
    public static final String CONNECT_CUSTOMER_ID = "CONNECT_CUSTOMER_ID";

    /**
     * 对账单格式匹配正则。适用于同个客户启用多个国家/地区的账单时使用。如汇丰大陆使用MT940/942，汇丰澳门使用CAMT052/053。
     */
    public static final String DETAIL_FILE_MATCH_PATTERN = "detail_file_match_pattern";

    /**
     * Fixes the bank's character set to UTF-8.
     */
    @Override
    public void baseConfigInit() {
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // Name and description use the same resource key, so they always show the same localized
        // text.
        setBankName(ResManager.loadKDString("汇丰银行", "HSBC_CMPMetaDataImpl_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        // Version ID for this connector; the balance services compare the request's version
        // against "HSBCHK_CMP", not this value, so requests under this version skip their account
        // mapping.
        setBankVersionID("HSBC_CMP");
        setBankShortName("HSBC");
        setBankVersionName(ResManager.loadKDString("汇丰银行（中国大陆）直联版", "HSBC_CMPMetaDataImpl_1", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        setDescription(ResManager.loadKDString("汇丰银行", "HSBC_CMPMetaDataImpl_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        // No key names are declared for this bank, only an empty list.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Two extra login parameters, both with an empty default. They differ only in the last
        // flag passed to getMlBankLoginConfig. The match-pattern description says it is needed
        // only when regions deliver statements in different formats.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CONNECT_CUSTOMER_ID,
                        new MultiLangEnumBridge("客户ID", "HSBC_CMPMetaDataImpl_2", "ebg-aqap-banks-hsbc-cmp"),
                        new MultiLangEnumBridge("CONNECT CUSTOMER ID，由银行提供。", "HSBC_CMPMetaDataImpl_3", "ebg-aqap-banks-hsbc-cmp"),
                        "", false, false),

                BankLoginConfigUtil.getMlBankLoginConfig(DETAIL_FILE_MATCH_PATTERN,
                        new MultiLangEnumBridge("对账单格式匹配正则", "HSBC_CMPMetaDataImpl_20", "ebg-aqap-banks-hsbc-cmp"),//名称
                        new MultiLangEnumBridge(
                                "对账单格式匹配正则，" +
                                        "适用于同个客户启用多个国家/地区时的账单格式不同，" +
                                        "如汇丰大陆使用MT940/942，汇丰澳门使用CAMT052/053时，需要配置识别规则，确保对账单文件可以正确下载。" +
                                        "如多个国际/地区的对账单格式一致，无需配置该参数。" +
                                        "请谨慎配置。", "HSBC_CMPMetaDataImpl_21", "ebg-aqap-banks-hsbc-cmp"),//描述
                        "", false, true));
    }

    @Override
    public List<BankLoginConfig> getPgpConfigSupplement() {
        // Yes/no choice whose labels and values pair up by position: "否" with "false", "是" with
        // "true". The two lists must stay in the same order. The default "true" means PGP starts
        // enabled.
        BankLoginConfig needPgp = BankLoginConfigUtil.getMlBankLoginConfig("is_need_pgp",
                new MultiLangEnumBridge("文件是否需要进行pgp加解密。", "HSBC_CMPMetaDataImpl_4", "ebg-aqap-banks-hsbc-cmp"),
                new MultiLangEnumBridge("文件是否需要进行pgp加解密。", "HSBC_CMPMetaDataImpl_4", "ebg-aqap-banks-hsbc-cmp"),
                Lists.newArrayList(new MultiLangEnumBridge("否", "HSBC_CMPMetaDataImpl_5", "ebg-aqap-banks-hsbc-cmp"),
                        new MultiLangEnumBridge("是", "HSBC_CMPMetaDataImpl_6", "ebg-aqap-banks-hsbc-cmp")),
                Lists.newArrayList("false", "true"),
                "true",
                false, false, false);

        // Upload field for the bank's PGP public key, declared with an empty default.
        BankLoginConfig pgpPubKey = BankLoginConfigUtil.getMlBankLoginConfig("bank_pgp_public_key",
                new MultiLangEnumBridge("汇丰银行PGP公钥", "HSBC_CMPMetaDataImpl_7", "ebg-aqap-banks-hsbc-cmp"),
                "",
                false, true,
                "upload");
        pgpPubKey.setDesc(ResManager.loadKDString("汇丰银行PGP公钥，需要使用pgp时上传，由银行提供。", "HSBC_CMPMetaDataImpl_8", "ebg-aqap-banks-hsbc-cmp", new Object[0]));

        // Upload field for the customer's PGP private key; its description says PGP becomes usable
        // once it is uploaded.
        BankLoginConfig pgpPriKey = BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key",
                new MultiLangEnumBridge("客户PGP私钥", "HSBC_CMPMetaDataImpl_9", "ebg-aqap-banks-hsbc-cmp"),
                "",
                false, true,
                "upload");
        pgpPriKey.setDesc(ResManager.loadKDString("客户PGP私钥。上传后即可使用PGP。", "HSBC_CMPMetaDataImpl_10", "ebg-aqap-banks-hsbc-cmp", new Object[0]));

        // Passphrase for the customer's private key, declared with the "password" field type
        // rather than "upload".
        BankLoginConfig pgpPriKeyPd = BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key_ciper",
                new MultiLangEnumBridge("客户PGP私钥密码", "HSBC_CMPMetaDataImpl_11", "ebg-aqap-banks-hsbc-cmp"),
                "",
                false, true,
                "password");
        pgpPriKeyPd.setDesc(ResManager.loadKDString("客户PGP私钥密码。配置时需使用pgp。", "HSBC_CMPMetaDataImpl_12", "ebg-aqap-banks-hsbc-cmp", new Object[0]));

        // The four PGP parameters are returned together as this bank's PGP supplement.
        return Lists.newArrayList(needPgp, pgpPubKey, pgpPriKey, pgpPriKeyPd);
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Service classes the framework loads for this bank. The three oversea PaymentImpl classes
        // share a simple name with the imported border PaymentImpl. They are therefore written
        // with fully qualified names; importing them would clash.
        return Lists.newArrayList(
                BalanceImpl.class,

                DetailImpl.class,
                PaymentImpl.class,
                //----------境外需求-----------
                kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.check.PaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.pp.PaymentImpl.class,
                kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.ach.PaymentImpl.class,

                OverSeaPayImpl.class,
                PretreatmentImpl.class,
                QueryPaymentImpl.class,
                HsbcCheck.class,

                HisBalanceImpl.class
        );
    }

    /**
     * Batch sequence IDs come from a creator class in this same package, so it needs no import.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(HSBC_CMP_BankBatchSeqIdCreator.class);
    }

    /**
     * Detail sequence IDs likewise come from a same-package creator.
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(HSBC_CMP_BankDetailSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is built on every call; nothing is cached here.
        return new BankBusinessConfig();
    }

    /**
     * Reports that transaction detail for one account can span several currencies.
     */
    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }

    /**
     * File handlers registered as oversea handlers, one per incoming file type named in the
     * comments below.
     */
    @Override
    public List<Class<? extends AbstractBizHandler>> getOverseaHandlerClasses() {
        return Lists.newArrayList(
                // 下载对账单-MT940
                HSBC_CMP_MT940_Handler.class,
                // 下载对账单-MT942
                HSBC_CMP_MT942_Handler.class,
                // 付款回执-XML
                HSBC_CMP_PAY_ACK_XML_Handler.class
        );
    }

    /**
     * Answers the template's delete-SFTP-file question with true for this bank.
     */
    @Override
    public boolean isNeedDeleteSftpFile() {
        return true;
    }

}

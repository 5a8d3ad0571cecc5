/*
 * Builds the body of an overseas payment batch as an ISO 20022 pain.001.001.03 credit transfer XML
 * document. pack reads the request's payments and the CONNECT_CUSTOMER_ID bank parameter, then
 * packPayXmlPP has HSBC_CMP_CommonPacker build the group header and the payment information block.
 * It then appends one CdtTrfTxInf per payment under that block while summing the amounts. At the
 * end it writes the sum into the header's CtrlSum. Results are queried through QueryPaymentImpl,
 * and the batch file is named after the first payment's batch sequence ID.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.pp;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.HSBC_CMP_CommonPacker;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.queryPay.QueryPaymentImpl;
import kd.ebg.aqap.banks.hsbc.dc.utils.TransactionRemarkUtils;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class PaymentImpl extends AbstractOverseaPayImpl implements IPay {
    /**
     * Checks only the shape of an IBAN: two uppercase letters, two digits, then anything. For
     * example, "DE89..." matches and "0012345" does not. No checksum is verified.
     */
    public static final Pattern HSBC_OVERSEA_PAY_IBAN_PATTERN = Pattern
            .compile("^[A-Z]{2}[0-9]{2}.*$");// 匹配IBAN
    private EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentImpl.class);

    /**
     * These three descriptive getters return null and carry no developer, business code or
     * description.
     */
    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment, so this class never claims a payment through match.
        return false;
    }

    public int getBatchSize() {
        // Batch size is read from BankBusinessConfig each call rather than fixed here.
        return BankBusinessConfig.getBatchNumber();
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }


    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String connectCustomerID = RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID");
        return packPayXmlPP(paymentInfos, connectCustomerID);
    }

    public String packPayXmlPP(List<PaymentInfo> paymentInfos, String connectCustomerID) {
        // Every child element is given this default namespace explicitly, so the whole tree stays
        // in the pain.001 namespace.
        Namespace painNs = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace xsiNs = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        Element root = JDomUtils.createRoot("Document");
        root.setNamespace(painNs);
        root.addNamespaceDeclaration(xsiNs);

        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(painNs);
        Element GrpHdr = HSBC_CMP_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, connectCustomerID);
        Element PmtInf = HSBC_CMP_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // Starting at scale two keeps at least two decimals in the total, because BigDecimal
        // addition keeps the larger scale. For example, 10.5 plus 3 yields 13.50.
        BigDecimal totalAmount = new BigDecimal("0.00");
        for (PaymentInfo item : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(painNs);
            totalAmount = totalAmount.add(HSBC_CMP_CommonPacker.packPayXmlTxAmt(CdtTrfTxInf, item));

            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(painNs);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(painNs);
            // BIC and the local clearing member ID are each optional and independent, while the
            // bank name is always written.
            if (!StringUtils.isEmpty(item.getIncomeSwiftCode())) {
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", item.getIncomeSwiftCode()).setNamespace(painNs);
            }
            if (!StringUtils.isEmpty(item.getIncomeBankLocalClearingCode())) {
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(painNs);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", item.getIncomeBankLocalClearingCode()).setNamespace(painNs);
            }
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", item.getIncomeBankName()).setNamespace(painNs);
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(painNs);//一级地址
            // The helper splits the free-form bank address into child elements of this PstlAdr.
            kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.addressSplit(CdtrAgt_FinInstnId_PstlAdr, item.getIncomeBankAddress());
            // The payee country must resolve in the ISO country table. Otherwise a service
            // exception aborts packing of the whole batch. The resolved code is reused later for
            // the creditor's own Ctry.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(item.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%1$s格式不对，或未能从国家代码表中匹配。", "PaymentImpl_11", "ebg-aqap-banks-hsbc-cmp", new Object[0]), item.getIncomeCountry()));
            }
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", code.geteChart2()).setNamespace(painNs);//ISO标准二位国家代码

            // An intermediary agent is written only when a proxy SWIFT code is present. pain.001
            // puts it under the transaction before CdtrAgt, so CdtrAgt moves after it.
            if (!StringUtils.isEmpty(item.getProxyBankSwiftCode())) {
                Element IntrmyAgt1 = JDomUtils.addChild(CdtTrfTxInf, "IntrmyAgt1").setNamespace(painNs);
                CdtTrfTxInf.addContent(CdtrAgt.detach());
                Element IntrmyAgt1_FinInstnId = JDomUtils.addChild(IntrmyAgt1, "FinInstnId").setNamespace(painNs);
                JDomUtils.addChild(IntrmyAgt1_FinInstnId, "BIC", item.getProxyBankSwiftCode()).setNamespace(painNs);
                if (!StringUtils.isEmpty(item.getProxyBankName())) {
                    JDomUtils.addChild(IntrmyAgt1_FinInstnId, "Nm", item.getProxyBankName()).setNamespace(painNs);
                }
                if (!StringUtils.isEmpty(item.getProxyBankCountry())) {
                    CountryISOCode proxyCode = ISOCountryUtils.getInstance().getCountryInfo(item.getProxyBankCountry());
                    // Unlike the payee country, an unmatched proxy country is skipped silently and
                    // leaves no PstlAdr for the intermediary.
                    if (null != proxyCode) {
                        Element IntrmyAgt1_PstlAdr = JDomUtils.addChild(IntrmyAgt1_FinInstnId, "PstlAdr").setNamespace(painNs);//一级地址
                        JDomUtils.addChild(IntrmyAgt1_PstlAdr, "Ctry", proxyCode.geteChart2()).setNamespace(painNs);//ISO标准二位国家代码
                    }
                }
            }

            HSBC_CMP_CommonPacker.packPayXmlCdtr(CdtTrfTxInf, item, code);

            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(painNs);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(painNs);
            // Only the HSBCUS_DC bank version may send an IBAN. There, "GB29..." goes as IBAN and
            // "123456" goes under Othr/Id. Every other version always uses Othr/Id.
            if ("HSBCUS_DC".equalsIgnoreCase(item.getBankVersionID())) {
                Matcher matcher = HSBC_OVERSEA_PAY_IBAN_PATTERN.matcher(item.getIncomeAccNo());
                if (matcher.matches()) {
                    JDomUtils.addChild(CdtrAcct_Id, "IBAN", item.getIncomeAccNo()).setNamespace(painNs);
                } else {
                    Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(painNs);
                    JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", item.getIncomeAccNo()).setNamespace(painNs);
                }
            } else {
                Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(painNs);
                JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", item.getIncomeAccNo()).setNamespace(painNs);
            }

            // The payee use is passed as an instruction to the creditor agent, only when it is
            // non-empty.
            if (!StringUtils.isEmpty(item.getPayeeUse())) {
                Element instrForCdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "InstrForCdtrAgt").setNamespace(painNs);
                JDomUtils.addChild(instrForCdtrAgt, "InstrInf", item.getPayeeUse()).setNamespace(painNs);
            }
            if (!StringUtils.isEmpty(item.getTransactionRemarks())) {
                // TransactionRemarkUtils may turn the remark into another form. When it returns
                // empty, the raw remark text is sent unchanged.
                String Inf = TransactionRemarkUtils.getRemark(item.getTransactionRemarks());
                if (StringUtils.isEmpty(Inf)) {
                    Inf = item.getTransactionRemarks();
                }
                Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(painNs);//外管局申报信息
                Element Dtls = JDomUtils.addChild(RgltryRptg, "Dtls").setNamespace(painNs);
                JDomUtils.addChild(Dtls, "Inf", Inf).setNamespace(painNs);
            }
            if (!StringUtils.isEmpty(item.getExplanation())) {
                // The explanation is sent as unstructured remittance information.
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(painNs);//附言
                JDomUtils.addChild(RmtInf, "Ustrd", item.getExplanation()).setNamespace(painNs);
            }
        }

        // This expects packPayXmlhead to have created the CtrlSum element. Its text is filled only
        // now, after every payment has been added.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", painNs);
        CtrlSum.addContent(totalAmount.toString());

        // The document is serialised with the charset taken from the current request context.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    public String getPayFileName(BankPayRequest bankPayRequest) {
        // Only the first payment's batch sequence ID names the file, and an empty payment list
        // makes get(0) throw.
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        return paymentInfo.getBankBatchSeqID() + ".xml";
    }

}

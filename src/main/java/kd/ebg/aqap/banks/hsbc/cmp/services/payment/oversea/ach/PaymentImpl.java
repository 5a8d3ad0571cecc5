/*
 * Builds an ISO 20022 pain.001.001.03 credit-transfer XML document for a batch of overseas
 * payments. pack reads the connect customer ID from the bank parameters and hands it, with the
 * request's payments, to packPayXmlACH. That method delegates the group header and payment-info
 * blocks to HSBC_CMP_CommonPacker, then appends one CdtTrfTxInf per payment and keeps a running
 * total of amounts. Only after every transaction is written does it fill the header's CtrlSum with
 * that total. Status queries go to QueryPaymentImpl, and the upload file is named after the batch
 * sequence ID.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.ach;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.HSBC_CMP_CommonPacker;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.queryPay.QueryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class PaymentImpl extends AbstractOverseaPayImpl implements IPay {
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
        return false;
    }


    /**
     * The batch size is read from BankBusinessConfig on every call rather than fixed in this
     * class.
     */
    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    /**
     * The connect customer ID comes from the current request context's bank parameters and is
     * passed only to the group-header packer.
     */
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String connectCustomerID = RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID");
        return packPayXmlACH(paymentInfos, connectCustomerID);
    }

    /**
     * Steps must run in order: the header, then payment info, then transactions, with CtrlSum last
     * because the total is only known after the loop. GrpHdr must already contain a CtrlSum child,
     * or getChild returns null and the addContent call fails. An empty list produces no
     * transactions and a CtrlSum of 0.00.
     */
    public String packPayXmlACH(List<PaymentInfo> paymentInfos, String connectCustomerID) {
        Element root = JDomUtils.createRoot("Document");
        // Every element is explicitly moved into this default namespace with setNamespace, because
        // a JDOM child left in no namespace would serialize with xmlns="".
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);
        Element GrpHdr = HSBC_CMP_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn,connectCustomerID);
        Element PmtInf = HSBC_CMP_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);
        // Starting at scale 2 keeps the sum at two or more decimals, since BigDecimal addition
        // takes the larger scale: 0.00 + 100.5 + 20.25 gives 120.75.
        BigDecimal totalAmount = new BigDecimal("0.00");
        for (PaymentInfo info : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            totalAmount = totalAmount.add(HSBC_CMP_CommonPacker.packPayXmlTxAmt(CdtTrfTxInf, info));

            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
            // An HSBC_CMP payment with service level NURG (any case) and a CNAPS code identifies
            // the creditor bank only by that clearing member ID, with no BIC. Otherwise the BIC
            // and the local clearing code are each added only when non-empty, so both may be
            // absent.
            if ("HSBC_CMP".equals(info.getBankVersionID()) && "NURG".equalsIgnoreCase(info.getServiceLevel())
                    && StringUtils.isNotEmpty(info.getIncomeCnaps())) {
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", info.getIncomeCnaps()).setNamespace(ns1); //收款方联行号
            } else {
                if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                    JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", info.getIncomeSwiftCode()).setNamespace(ns1); //收款方银行SWIFT
                }
                if (!StringUtils.isEmpty(info.getIncomeBankLocalClearingCode())) {
                    Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                    JDomUtils.addChild(ClrSysMmbId, "MmbId", info.getIncomeBankLocalClearingCode()).setNamespace(ns1); //收款方联行号
                }
            }
            // The bank name is written even when empty.
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm",
                    info.getIncomeBankName()).setNamespace(ns1); //收款方银行名称
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);//收款方银行地址
            // The fully qualified PaymentUtil here is the dc utility, not the imported one. Its
            // addressSplit fills the postal address from the single address string.
            kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.addressSplit(CdtrAgt_FinInstnId_PstlAdr, info.getIncomeBankAddress());
            // The beneficiary country is resolved once and reused for both the creditor bank and
            // creditor Ctry. An unmatched country aborts the whole batch with a service exception.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            if(null == code){
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("收款方国家：%1$s格式不对，或未能从国家代码表中匹配。",
                                "PaymentImpl_11", "ebg-aqap-banks-hsbc-cmp",
                                new Object[0]), info.getIncomeCountry()));
            }
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1); //收款方银行国家代码
            // The intermediary block appears only with a proxy SWIFT code, and pain.001 puts it
            // before CdtrAgt, so CdtrAgt moves after it. A proxy country missing from the code
            // table is silently dropped rather than failing the batch.
            if (!StringUtils.isEmpty(info.getProxyBankSwiftCode())) { //中转行
                Element IntrmyAgt1 = JDomUtils.addChild(CdtTrfTxInf, "IntrmyAgt1").setNamespace(ns1);
                CdtTrfTxInf.addContent(CdtrAgt.detach());
                Element IntrmyAgt1_FinInstnId = JDomUtils.addChild(IntrmyAgt1, "FinInstnId").setNamespace(ns1);
                JDomUtils.addChild(IntrmyAgt1_FinInstnId, "BIC", info.getProxyBankSwiftCode()).setNamespace(ns1); //中转行SWIFT
                if (!StringUtils.isEmpty(info.getProxyBankName())) {
                    JDomUtils.addChild(IntrmyAgt1_FinInstnId, "Nm", info.getProxyBankName()).setNamespace(ns1); //中转行名称
                }
                if (!StringUtils.isEmpty(info.getProxyBankCountry())) { //中转行国家
                    CountryISOCode proxyCode = ISOCountryUtils.getInstance().getCountryInfo(info.getProxyBankCountry());
                    if(null != proxyCode) {
                        Element IntrmyAgt1_PstlAdr = JDomUtils.addChild(IntrmyAgt1_FinInstnId, "PstlAdr").setNamespace(ns1);
                        JDomUtils.addChild(IntrmyAgt1_PstlAdr, "Ctry",proxyCode.geteChart2()).setNamespace(ns1);
                    }
                }
            }
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            // The creditor name is passed through formatStringByLength with a length of 100.
            JDomUtils.addChild(Cdtr, "Nm", kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.formatStringByLength (info.getIncomeAccName(),100)).setNamespace(ns1); //收款方名称
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);//收款方地址
            kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.addressSplit(Cdtr_PstlAdr, info.getIncomeAddress());
             // The city and province fill TwnNm and CtrySubDvsn only when addressSplit left those
             // elements missing or empty.
             Element twnNmElement = Cdtr_PstlAdr.getChild("TwnNm", ns1);
            // 处理TwnNm字段（如果不存在或为空）
            if (twnNmElement == null || StringUtils.isEmpty( twnNmElement.getText() )) {
                if (!StringUtils.isEmpty(info.getIncomeCity())) { //Locality收款方所在城市
                    JDomUtils.addChild(Cdtr_PstlAdr, "TwnNm", info.getIncomeCity()).setNamespace(ns1);
                }
            }
            // 处理CtrySubDvsn字段（如果不存在或为空）
            Element ctrySubDvsnElement = Cdtr_PstlAdr.getChild("CtrySubDvsn", ns1 );
            if ( (ctrySubDvsnElement == null || StringUtils.isEmpty( ctrySubDvsnElement.getText() )
               ) && !StringUtils.isEmpty( info.getIncomeProvince() ) ) {
                JDomUtils.addChild(Cdtr_PstlAdr, "CtrySubDvsn", info.getIncomeProvince()).setNamespace(ns1); //State收款方所在州
            }
            // Ctry is appended after the split address parts and the optional town and state, so
            // it is always the last address element.
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1); //收款方国家代码
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            Element CdtrAcct_Id_Othr =JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", info.getIncomeAccNo()).setNamespace(ns1); //收款方账户
            // Regulatory reporting is added only for the HSBCTW_DC bank version, and only when
            // transaction remarks exist.
            if ( "HSBCTW_DC".equalsIgnoreCase( info.getBankVersionID() )
                    && !StringUtils.isEmpty(info.getTransactionRemarks())) {
                Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(ns1); //Regulatory Reporting 监管报告
                Element Dtls = JDomUtils.addChild(RgltryRptg, "Dtls").setNamespace(ns1); //Details 详情
                JDomUtils.addChild(Dtls, "Inf", info.getTransactionRemarks()).setNamespace(ns1); //Information 信息
            }
            // The purpose code and the unstructured remittance text are each optional and omitted
            // when empty.
            if (!StringUtils.isEmpty(info.getBusinessTypeCode())) {
                Element Purp = JDomUtils.addChild(CdtTrfTxInf, "Purp").setNamespace(ns1); //业务类型
                JDomUtils.addChild(Purp, "Cd", info.getBusinessTypeCode()).setNamespace(ns1);
            }
            if (!StringUtils.isEmpty(info.getExplanation())) {
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                JDomUtils.addChild(RmtInf, "Ustrd", info.getExplanation()).setNamespace(ns1);
            }
        }
        //控制总和=所有交易明细的交易金额相加
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1); //控制总和
        // Sets the control sum from the accumulated total, e.g. "120.75" for two payments of
        // 100.50 and 20.25.
        CtrlSum.addContent(totalAmount.toString());
        // Serialized with the charset taken from the current request context.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Uses the first payment's batch sequence ID, e.g. B001 becomes B001.xml. An empty payment
     * list makes get(0) throw.
     */
    public String getPayFileName(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        return paymentInfo.getBankBatchSeqID() + ".xml";
    }


}

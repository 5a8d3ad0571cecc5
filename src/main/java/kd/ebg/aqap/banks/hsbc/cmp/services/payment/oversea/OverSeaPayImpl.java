/*
 * Implements IPay for oversea payments by rendering a whole batch as a single pain.001.001.03 XML
 * string. The output has a Document root that declares the default and xsi namespaces, a group
 * header, one PmtInf, and one CdtTrfTxInf per PaymentInfo. Batch-level values come from the first
 * entry and per-transaction values from each entry in list order. The amounts are summed with
 * BigDecimal and the total is written into CtrlSum only after the loop. Batch size comes from
 * BankBusinessConfig, status queries go to QueryPaymentImpl, and the file name is derived from the
 * batch sequence id.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.queryPay.QueryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverSeaPayImpl extends AbstractOverseaPayImpl implements IPay {

    private static Logger logger = LoggerFactory.getLogger(OverSeaPayImpl.class);

    public OverSeaPayImpl() {
    }

    /**
     * The number of payments grouped into one request, read from bank config.
     */
    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    /**
     * Results of payments packed here are queried through QueryPaymentImpl.
     */
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

    /**
     * Returns false for every PaymentInfo, so match never selects this implementation.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Requires a non-empty payment list, since the header values come from get(0). Returns the
     * document serialised with the context charset.
     */
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        Element root = JDomUtils.createRoot("Document");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);
        new Document(root);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns1);
        JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqID()).setNamespace(ns1);
        // Nanoseconds are cleared before formatting, so the timestamp carries whole seconds only.
        JDomUtils.addChild(GrpHdr, "CreDtTm", DateTimeUtils.toFixedString(LocalDateTime.now().withNano(0))).setNamespace(ns1);
        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns1);
        NbOfTxs.addContent(String.valueOf(paymentInfos.size()));
        // Created empty here and filled only after the loop has summed every amount.
        Element CtrlSum = JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns1);
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns1);
        Element Id = JDomUtils.addChild(InitgPty, "Id").setNamespace(ns1);
        Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(ns1);
        Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(ns1);
        EBContext ebContext = EBContext.getContext();
        // The initiating party id is the connection-level CONNECT_CUSTOMER_ID bank parameter of
        // the current context.
        JDomUtils.addChild(Othr, "Id", ebContext.getParameter().getBankParameter("CONNECT_CUSTOMER_ID")).setNamespace(ns1);
        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns1);
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqID()).setNamespace(ns1);
        // Every batch packed here uses payment method TRF with service level URGP.
        JDomUtils.addChild(PmtInf, "PmtMtd", "TRF").setNamespace(ns1);
        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns1);
        Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns1);
        JDomUtils.addChild(SvcLvl, "Cd", "URGP").setNamespace(ns1);
        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns1);
        JDomUtils.addChild(Dbtr, "Nm", "Sample Payer Corp").setNamespace(ns1);
        Element PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns1);
        JDomUtils.addChild(PstlAdr, "StrtNm", "1/F, Sample Building").setNamespace(ns1);
        JDomUtils.addChild(PstlAdr, "Ctry", "HK").setNamespace(ns1);
        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns1);
        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns1);
        Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns1);
        JDomUtils.addChild(DbtrAcct_Othr, "Id", paymentInfo.getAccNo()).setNamespace(ns1);
        // The debtor account currency is the first payment's pay currency, while each InstdAmt
        // carries its own item's currency.
        JDomUtils.addChild(DbtrAcct, "Ccy", paymentInfo.getPayCurrency()).setNamespace(ns1);
        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns1);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns1);
        JDomUtils.addChild(FinInstnId, "BIC", "HSBCHKHH").setNamespace(ns1);
        JDomUtils.addChild(FinInstnId, "Nm", "THE HONGKONG AND SHANGHAI BANKING CORPORATION LTD").setNamespace(ns1);
        Element FinInstnId_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns1);
        JDomUtils.addChild(FinInstnId_PstlAdr, "Ctry", "HK").setNamespace(ns1);
        // The running total starts at scale 2, and BigDecimal addition keeps the larger scale, so
        // 100.5 plus 20.25 gives 120.75.
        BigDecimal totalAmount = new BigDecimal("0.00");

        for (PaymentInfo item : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
            // Runs on each item before its BankDetailSeqID is written as both InstrId and
            // EndToEndId.
            PaymentUtil.setKdFlagIDByBankDetailSeqID(item);
            JDomUtils.addChild(PmtId, "InstrId", item.getBankDetailSeqID()).setNamespace(ns1);
            JDomUtils.addChild(PmtId, "EndToEndId", item.getBankDetailSeqID()).setNamespace(ns1);
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            // The amount text comes from BigDecimal.toString, and the same value is added to the
            // running total.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", item.getAmount().toString()).setNamespace(ns1);
            totalAmount = totalAmount.add(item.getAmount());
            InstdAmt.setAttribute("Ccy", item.getCurrency());
            JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", item.getFeeType()).setNamespace(ns1);
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
            JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", item.getIncomeSwiftCode()).setNamespace(ns1);
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", item.getIncomeBankName()).setNamespace(ns1);
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", item.getIncomeCountry()).setNamespace(ns1);
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            JDomUtils.addChild(Cdtr, "Nm", item.getIncomeAccName()).setNamespace(ns1);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
            // The payee's own address is split into street elements before Ctry is appended after
            // them.
            kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.addressSplit(Cdtr_PstlAdr, item.getIncomeAddress());
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", item.getIncomeCountry()).setNamespace(ns1);
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", item.getIncomeAccNo()).setNamespace(ns1);
            Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
            JDomUtils.addChild(RmtInf, "Ustrd", item.getExplanation()).setNamespace(ns1);
        }

        // The total is written after the loop, so payments of 100.00 and 50.50 give "150.50".
        CtrlSum.addContent(totalAmount.toString());
        return JDomUtils.root2String(root, ebContext.getCharsetName());
    }

    /**
     * The file name is the first payment's batch sequence id plus ".xml", so batch B1 gives
     * "B1.xml".
     */
    public String getPayFileName(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        return paymentInfo.getBankBatchSeqID() + ".xml";
    }
}

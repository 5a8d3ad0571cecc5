/*
 * Builds the ISO 20022 pain.001.001.03 document of a batch of cheque payments (payment method
 * CHK). HSBC_CMP_CommonPacker writes the group header and the payment information block, where a
 * cheque gets PmtMtd CHK and LclInstrm/Prtry with the payment's chequeUsage system field. Each
 * payment then gets one CdtTrfTxInf with PmtId, Amt and ChrgBr as the other oversea packers write
 * them, the payee (Cdtr) name and postal address as the PP packer writes them, and RmtInf when
 * there is an explanation; a cheque names no creditor agent or account. CtrlSum is filled last
 * with the total of the actual amounts. Batch size, query class and file name are those of the
 * other oversea implementations, inherited from the PP packer.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.check;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.HSBC_CMP_CommonPacker;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 支票付款
 */
public class PaymentImpl extends kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.pp.PaymentImpl {

    /**
     * Only the packing differs from the PP packer. The connect customer ID comes from the current
     * request context's bank parameters, as in the other oversea packers.
     */
    @Override
    public String pack(BankPayRequest request) {
        String connectCustomerID = RequestContextUtils.getBankParameterValue("CONNECT_CUSTOMER_ID");
        return packPayXmlCHK(request.getPaymentInfos(), connectCustomerID);
    }

    /**
     * The header, then the payment information, then one transaction per payment, and CtrlSum
     * last because the total is only known after the loop. A payee country missing from the
     * country table aborts the batch, as in the other oversea packers.
     */
    public String packPayXmlCHK(List<PaymentInfo> paymentInfos, String connectCustomerID) {
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element root = JDomUtils.createRoot("Document").setNamespace(ns1);
        root.addNamespaceDeclaration(Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);
        Element GrpHdr = HSBC_CMP_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, connectCustomerID);
        Element PmtInf = HSBC_CMP_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        BigDecimal totalAmount = new BigDecimal("0.00");
        for (PaymentInfo item : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            totalAmount = totalAmount.add(HSBC_CMP_CommonPacker.packPayXmlTxAmt(CdtTrfTxInf, item));
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(item.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%1$s格式不对，或未能从国家代码表中匹配。", "PaymentImpl_11", "ebg-aqap-banks-hsbc-cmp", new Object[0]), item.getIncomeCountry()));
            }
            // The payee's name and postal address; a cheque has no creditor agent or account.
            HSBC_CMP_CommonPacker.packPayXmlCdtr(CdtTrfTxInf, item, code);
            if (!StringUtils.isEmpty(item.getExplanation())) {
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);//附言
                JDomUtils.addChild(RmtInf, "Ustrd", item.getExplanation()).setNamespace(ns1);
            }
        }

        //控制总和=所有交易明细的交易金额相加
        GrpHdr.getChild("CtrlSum", ns1).addContent(totalAmount.toString());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}

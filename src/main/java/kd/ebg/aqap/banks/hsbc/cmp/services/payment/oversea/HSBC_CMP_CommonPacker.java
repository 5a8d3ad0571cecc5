/*
 * Builds the two shared parts of an ISO 20022 pain.001.001.03 credit transfer request, the group
 * header and the payment information block, as children of a caller-supplied CstmrCdtTrfInitn
 * element in the default namespace. Both methods take batch-level data from the first PaymentInfo
 * in the list, so all entries are treated as sharing one debtor account, batch sequence id,
 * payment method and service level. Per-account settings come from BankBusinessConfig, keyed by
 * that account number. Children keep insertion order, so packPayXmlhead must run before
 * packPayXmlPmtInfo for GrpHdr to precede PmtInf, and the caller then appends transactions to the
 * returned PmtInf. packPayXmlTxAmt and packPayXmlCdtr write the parts of a transaction that more
 * than one packer shares, and getBankCnap reads an account's bank_cnap setting.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.services.ObjectPropertyOpService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class HSBC_CMP_CommonPacker {

    public HSBC_CMP_CommonPacker() {
    }

    /**
     * Fills GrpHdr from the first payment and the batch size, then returns it. An empty list fails
     * at get(0).
     */
    public static Element packPayXmlhead(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn, String connectCustomerID) {
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns1);
        JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqID()).setNamespace(ns1);
        JDomUtils.addChild(GrpHdr, "CreDtTm", DateTimeUtils.getNowFixedString()).setNamespace(ns1);
        String payProtocol = BankBusinessConfig.getPayProtocol();
        // Authstn is written only when a pay protocol is configured; otherwise the whole element
        // is omitted rather than left empty.
        if (!StringUtils.isEmpty(payProtocol)) {
            Element Authstn = JDomUtils.addChild(GrpHdr, "Authstn").setNamespace(ns1);
            JDomUtils.addChild(Authstn, "Cd", payProtocol).setNamespace(ns1);
        }

        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns1);
        // Counts every entry in the list, so a batch of three payments writes "3".
        NbOfTxs.addContent(String.valueOf(paymentInfos.size()));
        // CtrlSum gets no content here; a caller that needs a total can reach it through the
        // returned GrpHdr.
        JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns1);
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns1);
        JDomUtils.addChild(InitgPty, "Nm", paymentInfo.getAccName()).setNamespace(ns1);
        Element Id = JDomUtils.addChild(InitgPty, "Id").setNamespace(ns1);
        Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(ns1);
        Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(ns1);
        String customerId = BankBusinessConfig.getCustomerId(paymentInfo.getAccNo());
        // The per-account customer id takes priority, and connectCustomerID is used only when that
        // value is null or empty.
        if (StringUtils.isEmpty(customerId)) {
            customerId = connectCustomerID;
        }

        JDomUtils.addChild(Othr, "Id", customerId).setNamespace(ns1);
        return GrpHdr;
    }

    /**
     * Builds PmtInf with the method, type info, requested execution date, debtor, debtor account
     * and debtor agent, and returns it so the caller can add transaction entries. It throws a
     * service exception when the debtor bank's BIC or name is not configured, or when the
     * account country is not in the country table.
     */
    public static Element packPayXmlPmtInfo(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn) {
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String serviceLevel = paymentInfo.getServiceLevel();
        String pmtMtd = paymentInfo.getPaymentMethod();
        String accNo = paymentInfo.getAccNo();
        // The cheque usage from the system fields is written only when the method is a cheque.
        String checkUsage = PaymentInfoSysFiled.get(paymentInfo, "chequeUsage");
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns1);
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqID()).setNamespace(ns1);
        JDomUtils.addChild(PmtInf, "PmtMtd", pmtMtd).setNamespace(ns1);
        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns1);
        Element LclInstrm;
        // Cheques ("CHK" in any case) carry LclInstrm/Prtry with the cheque usage instead of
        // SvcLvl. Other methods get a SvcLvl code, and for version HSBCUS_DC a non-urgent "NURG"
        // level also adds the proprietary local instrument "CCD".
        if ("CHK".equalsIgnoreCase(pmtMtd)) {
            LclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
            JDomUtils.addChild(LclInstrm, "Prtry", checkUsage).setNamespace(ns1);
        } else {
            Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns1);
            JDomUtils.addChild(SvcLvl, "Cd", serviceLevel).setNamespace(ns1);
            if ("HSBCUS_DC".equals(paymentInfo.getBankVersionID()) && "NURG".equalsIgnoreCase(serviceLevel)) {
                LclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
                JDomUtils.addChild(LclInstrm, "Prtry", "CCD").setNamespace(ns1);
            }
        }

        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        // A missing booking time becomes the current time, so it can never count as a future date.
        if (bookingTime == null) {
            bookingTime = LocalDateTime.now();
        }

        // Only a strictly future booking time writes its own date and flags the batch as booked.
        // For example, tomorrow 09:00 writes tomorrow's date and sets the flag, while an hour ago
        // writes today's date.
        if (bookingTime != null && bookingTime.isAfter(LocalDateTime.now())) {
            JDomUtils.addChild(PmtInf, "ReqdExctnDt", bookingTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns1);
            PaymentUtil.setBookPayFlag(paymentInfos);
        } else {
            JDomUtils.addChild(PmtInf, "ReqdExctnDt", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns1);
        }

        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns1);
        JDomUtils.addChild(Dbtr, "Nm", BankBusinessConfig.getCompany(accNo)).setNamespace(ns1);
        Element PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns1);
        // The configured street is split into address elements first. TwnNm and CtrySubDvsn are
        // added from config only when the split did not already produce them, which keeps each
        // element unique.
        kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.addressSplit(PstlAdr, BankBusinessConfig.getStreet(accNo));
        String payTownName = BankBusinessConfig.getPayTownName(accNo);
        if (PstlAdr.getChild("TwnNm", ns1) == null && StringUtils.isNotEmpty(payTownName)) {
            JDomUtils.addChild(PstlAdr, "TwnNm", payTownName).setNamespace(ns1);
        }

        String payCtrySubDvsn = BankBusinessConfig.getPayCtrySubDvsn(accNo);
        if (PstlAdr.getChild("CtrySubDvsn", ns1) == null && StringUtils.isNotEmpty(payCtrySubDvsn)) {
            JDomUtils.addChild(PstlAdr, "CtrySubDvsn", payCtrySubDvsn).setNamespace(ns1);
        }

        // Ctry is appended after the optional town and subdivision elements.
        JDomUtils.addChild(PstlAdr, "Ctry", BankBusinessConfig.getCountry(accNo)).setNamespace(ns1);
        // A debtor Id with scheme "PSET" is added only for TRF with NURG and only when the DBRTID
        // list has entries. Only the first entry is used.
        if ("TRF".equalsIgnoreCase(pmtMtd) && "NURG".equalsIgnoreCase(serviceLevel)) {
            List<String> membids = BankBusinessConfig.getDBRTID(accNo);
            if (membids != null && membids.size() > 0) {
                Element Id = JDomUtils.addChild(Dbtr, "Id").setNamespace(ns1);
                Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(ns1);
                Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(ns1);
                JDomUtils.addChild(Othr, "Id", membids.get(0)).setNamespace(ns1);
                Element SchmeNm = JDomUtils.addChild(Othr, "SchmeNm").setNamespace(ns1);
                JDomUtils.addChild(SchmeNm, "Prtry", "PSET").setNamespace(ns1);
            }
        }

        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns1);
        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns1);
        Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns1);
        // For version HSBCHK_CMP, the debtor account id is the account number mapped through
        // MappingAcctService with the currency, so it can differ from accNo. All other versions
        // send accNo unchanged.
        if ("HSBCHK_CMP".equals(paymentInfo.getBankVersionID())) {
            MappingAcctService service = MappingAcctService.getInstance();
            JDomUtils.addChild(DbtrAcct_Othr, "Id", service.mapping(accNo, paymentInfo.getCurrency())).setNamespace(ns1);
        } else {
            JDomUtils.addChild(DbtrAcct_Othr, "Id", accNo).setNamespace(ns1);
        }

        JDomUtils.addChild(DbtrAcct, "Ccy", paymentInfo.getCurrency()).setNamespace(ns1);
        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns1);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns1);
        // For HSBC_CMP or HSBCUS_DC with NURG, the agent is identified by a clearing member id
        // from the account's "bank_cnap" property, looked up under BANK_BUSINESS and the current
        // custom id. If the list is empty or its first value is empty, the configured BIC is used
        // instead, and an empty BIC throws.
        if (("HSBC_CMP".equals(paymentInfo.getBankVersionID()) || "HSBCUS_DC".equals(paymentInfo.getBankVersionID())) && "NURG".equalsIgnoreCase(serviceLevel)) {
            List<String> propertyValues = getBankCnap(accNo);
            if (CollectionUtil.isNotEmpty(propertyValues) && StringUtils.isNotEmpty(propertyValues.get(0))) {
                Element ClrSysMmbId = JDomUtils.addChild(FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", propertyValues.get(0)).setNamespace(ns1);
            } else {
                String bicCode = BankBusinessConfig.getBicCode(accNo);
                if (StringUtils.isEmpty(bicCode)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的BIC swift code不能为空，请在[银企账户]页面维护", "HSBC_CMP_CommonPacker_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
                }

                JDomUtils.addChild(FinInstnId, "BIC", bicCode).setNamespace(ns1);
            }
        } else {
            // Every other combination requires a BIC, and an empty one throws.
            String bicCode = BankBusinessConfig.getBicCode(accNo);
            if (StringUtils.isEmpty(bicCode)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的BIC swift code不能为空，请在[银企账户]页面维护", "HSBC_CMP_CommonPacker_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
            }

            JDomUtils.addChild(FinInstnId, "BIC", bicCode).setNamespace(ns1);
        }

        String name = BankBusinessConfig.getBankName(accNo);
        // The debtor bank name is mandatory, and an empty value throws before any name or address
        // is written.
        if (StringUtils.isEmpty(name)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的名称不能为空，请在[银企账户]页面维护。", "HSBC_CMP_CommonPacker_1", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        } else {
            JDomUtils.addChild(FinInstnId, "Nm", name).setNamespace(ns1);
            Element FinInstnId_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns1);
            // The account country is first resolved as a country name, then through getCountryInfo
            // with the same value. Its two-letter form is written as Ctry, and a country found by
            // neither aborts the batch with a service exception, as an unmatched payee country does.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getAccCountry());
            if (code == null) {
                code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getAccCountry());
            }
            if (code == null) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("付款方国家：%1$s格式不对，或未能从国家代码表中匹配。", "HSBC_CMP_CommonPacker_2", "ebg-aqap-banks-hsbc-cmp", new Object[0]), paymentInfo.getAccCountry()));
            }

            JDomUtils.addChild(FinInstnId_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);
            return PmtInf;
        }
    }

    /**
     * The account's "bank_cnap" values, looked up under BANK_BUSINESS and the current custom id.
     */
    public static List<String> getBankCnap(String accNo) {
        ObjectPropertyOpService objectPropertyService = SpringContextUtil.getBean(ObjectPropertyOpService.class);
        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setAttrKey("bank_cnap");
        key.setObjectID(accNo);
        key.setObjectName("BANK_BUSINESS");
        key.setCustomID(EBContext.getContext().getCustomID());
        return objectPropertyService.getPropertyValues(key);
    }

    /**
     * Adds a payment's PmtId, Amt and ChrgBr to its CdtTrfTxInf and returns the actual amount
     * written, for the caller's CtrlSum total.
     */
    public static BigDecimal packPayXmlTxAmt(Element CdtTrfTxInf, PaymentInfo info) {
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
        // Called per payment before the bank detail sequence ID is written. That ID fills both
        // InstrId and EndToEndId.
        PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
        JDomUtils.addChild(PmtId, "InstrId", info.getBankDetailSeqID()).setNamespace(ns1);
        JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqID()).setNamespace(ns1);
        Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
        Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", info.getActualAmount().toString()).setNamespace(ns1);
        InstdAmt.setAttribute("Ccy", info.getPayCurrency());

        // A fee type other than 01, 02 or 03 leaves ChrgBr out entirely.
        if (info.getPayerFeeType().equalsIgnoreCase("01")) { //01=全部费用由付款人承担
            JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
        } else if (info.getPayerFeeType().equalsIgnoreCase("02")) { //02=全部费用由收款人承担
            JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
        } else if (info.getPayerFeeType().equalsIgnoreCase("03")) {// 03=费用由付款人和收款人共同承担
            JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
        }
        return info.getActualAmount();
    }

    /**
     * Adds the payee (Cdtr) to a CdtTrfTxInf: its name cut to 70 characters and its postal
     * address, with code, the payee country the caller resolved, as Ctry.
     */
    public static void packPayXmlCdtr(Element CdtTrfTxInf, PaymentInfo item, CountryISOCode code) {
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
        JDomUtils.addChild(Cdtr, "Nm", kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.formatStringByLength(item.getIncomeAccName(), 70)).setNamespace(ns1);
        Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
        kd.ebg.aqap.banks.hsbc.dc.utils.PaymentUtil.addressSplit(Cdtr_PstlAdr, item.getIncomeAddress());
        // The city is used as town only when the address split produced no TwnNm or an
        // empty one. This keeps an address-derived town from being overwritten.
        Element twnNmElement = Cdtr_PstlAdr.getChild("TwnNm", ns1);
        if (twnNmElement == null || StringUtils.isEmpty(twnNmElement.getText())) {
            if (!StringUtils.isEmpty(item.getIncomeCity())) {
                JDomUtils.addChild(Cdtr_PstlAdr, "TwnNm", item.getIncomeCity()).setNamespace(ns1);
            }
        }
        // The province fills CtrySubDvsn under the same rule as the city fills TwnNm.
        Element ctrySubDvsnElement = Cdtr_PstlAdr.getChild("CtrySubDvsn", ns1);
        if (ctrySubDvsnElement == null || StringUtils.isEmpty(ctrySubDvsnElement.getText())) {
            if (!StringUtils.isEmpty(item.getIncomeProvince())) {
                JDomUtils.addChild(Cdtr_PstlAdr, "CtrySubDvsn", item.getIncomeProvince()).setNamespace(ns1);
            }
        }
        // Ctry is appended after the optional town and subdivision, so it always comes
        // last among the elements added here.
        JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);//ISO标准二位国家代码
    }
}

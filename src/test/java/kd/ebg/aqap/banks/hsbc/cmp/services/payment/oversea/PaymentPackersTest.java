/*
 * pain.001 payment files packed by the ACH and PP PaymentImpl (over HSBC_CMP_CommonPacker) and by
 * OverSeaPayImpl, read back with JDOM2; the dc PaymentUtil.addressSplit is checked through them.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea;

import static kd.ebg.aqap.banks.hsbc.cmp.HostSetup.setting;
import static kd.ebg.aqap.banks.hsbc.cmp.Payments.NS;
import static kd.ebg.aqap.banks.hsbc.cmp.Payments.pack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaymentPackersTest {

    private static final IPay ACH = new kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.ach.PaymentImpl();
    private static final IPay PP = new kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.pp.PaymentImpl();

    @BeforeEach
    void settings() {
        // These settings are per account, keyed by ACC1; ACC2 has none of them.
        HostSetup.context();
        setting("HSBC_CMP_BICCODE", "ACC1", "HSBCCNSHXXX");
        setting("HSBC_CMP_BANKNAME", "ACC1", "HSBC BANK (CHINA)");
        setting("HSBC_CMP_PAY_COMPANY_ACNT", "ACC1", "PAYER CO");
        setting("HSBC_CMP_PAY_COMPANY_STREET_ACNT", "ACC1", "8 CENTURY AVE,PUDONG,SHANGHAI");
        setting("HSBC_CMP_PAY_COMPANY_TOWN_ACNT", "ACC1", "PUDONG NEW AREA");
        setting("HSBC_CMP_PAY_COMPANY_CTRY_ACNT", "ACC1", "CN");
    }

    private static PaymentInfo payment(String detailId, String amount, String feeType) {
        // Every payment shares batch bt000051 and CNY/USD currencies. The fee code is set as both
        // payer and payee fee type, and the payee address has four comma-separated parts.
        PaymentInfo payment = new PaymentInfo();
        payment.setBankVersionID("HSBC_CMP");
        payment.setBankBatchSeqID("bt000051");
        payment.setBankDetailSeqID(detailId);
        payment.setAccNo("ACC1");
        payment.setAccCountry("China");
        payment.setCurrency("CNY");
        payment.setPayCurrency("USD");
        payment.setAmount(new BigDecimal(amount));
        payment.setActualAmount(new BigDecimal(amount));
        payment.setPaymentMethod("TRF");
        payment.setServiceLevel("URGP");
        payment.setPayerFeeType(feeType);
        payment.setFeeType(feeType);
        payment.setIncomeAddress("1 QUEEN'S RD, UNIT 2,CENTRAL,HONG KONG ISLAND");
        payment.setIncomeCity("KOWLOON");
        payment.setIncomeProvince("KL");
        payment.setIncomeCountry("HK");
        payment.setIncomeSwiftCode("HSBCHKHHXXX");
        return payment;
    }

    private static List<Element> all(Element root, String name) {
        List<Element> found = new ArrayList<>();
        // Descendants are returned in document order, so list positions follow the file.
        root.getDescendants(Filters.element(name, NS)).forEach(found::add);
        return found;
    }

    private static List<String> texts(Element root, String name) {
        return all(root, name).stream().map(Element::getText).toList();
    }

    /** The names of the n-th transaction's own elements, in document order. */
    private static List<String> transaction(Element root, int n) {
        return all(root, "CdtTrfTxInf").get(n).getChildren().stream().map(Element::getName).toList();
    }

    /** The lines, in the pain.001 namespace, of the first address under the n-th such element. */
    private static List<String> address(Element root, String owner, int n) {
        // Only direct children in the pain.001 namespace of the first PstlAdr are listed, each as
        // name=text.
        return all(all(root, owner).get(n), "PstlAdr").get(0).getContent(Filters.element(NS)).stream()
                .map(e -> e.getName() + "=" + e.getText()).toList();
    }

    @Test
    void achPacksABatchWithItsSumChargeBearersAndAddresses() throws Exception {
        PaymentInfo viaIntermediary = payment("akd00000052", "20.25", "02");
        viaIntermediary.setProxyBankSwiftCode("CITIUS33XXX");
        Element doc = pack(ACH, payment("akd00000051", "100.50", "01"), viaIntermediary);
        // NbOfTxs counts both payments, and CtrlSum is 100.50 + 20.25 = 120.75.
        assertEquals(List.of("2", "120.75"), List.of(texts(doc, "NbOfTxs").get(0), texts(doc, "CtrlSum").get(0)));
        assertEquals(List.of("100.50", "20.25"), texts(doc, "InstdAmt"));
        // ACH takes the amount currency from payCurrency (USD), not from currency (CNY).
        assertEquals("USD", all(doc, "InstdAmt").get(1).getAttributeValue("Ccy"));
        // Fee code 01 becomes DEBT and 02 becomes CRED, one ChrgBr for each transaction.
        assertEquals(List.of("DEBT", "CRED"), texts(doc, "ChrgBr"));
        // The order is debtor agent, then the first creditor agent, then the second transaction's
        // intermediary and creditor agent; the first payment has no intermediary.
        assertEquals(List.of("HSBCCNSHXXX", "HSBCHKHHXXX", "CITIUS33XXX", "HSBCHKHHXXX"), texts(doc, "BIC"));
        assertEquals(List.of("PmtId", "Amt", "ChrgBr", "IntrmyAgt1", "CdtrAgt", "Cdtr", "CdtrAcct"), transaction(doc, 1));
        // The street setting "8 CENTURY AVE,PUDONG,SHANGHAI" is split into street, town and
        // subdivision. The separate town setting does not appear.
        assertEquals(List.of("StrtNm=8 CENTURY AVE", "TwnNm=PUDONG", "CtrySubDvsn=SHANGHAI", "Ctry=CN"),
                address(doc, "Dbtr", 0));
        // The debtor agent's address holds only the payer country.
        assertEquals(List.of("Ctry=CN"), address(doc, "DbtrAgt", 0));
        // The four-part payee address keeps "1 QUEEN'S RD, UNIT 2" as the street, and the income
        // city and province are not used.
        assertEquals(List.of("StrtNm=1 QUEEN'S RD, UNIT 2", "TwnNm=CENTRAL", "CtrySubDvsn=HONG KONG ISLAND",
                "Ctry=HK"), address(doc, "Cdtr", 1));
        assertTrue(texts(doc, "Id").contains("CONNECT01"));
    }

    @Test
    void ppPacksSharedChargesAShortAddressAndABookingDate() throws Exception {
        PaymentInfo booked = payment("akd00000053", "10.5", "03");
        // Booking for tomorrow makes the packer request a later execution date.
        booked.setBookingTime(LocalDateTime.now().plusDays(1));
        booked.setIncomeBankAddress(" ");
        booked.setProxyBankSwiftCode("CITIUS33XXX");
        PaymentInfo shortAddress = payment("akd00000054", "3", "09");
        shortAddress.setIncomeAddress("9 NATHAN RD, FLAT 1");
        Element doc = pack(PP, booked, shortAddress);
        // 10.5 + 3 = 13.50, written with two decimals.
        assertEquals(List.of("13.50"), texts(doc, "CtrlSum"));
        // Fee codes 03 and 09 both give SHAR, and the file holds a single ChrgBr.
        assertEquals(List.of("SHAR"), texts(doc, "ChrgBr"));
        assertEquals(List.of(LocalDate.now().plusDays(1).toString()), texts(doc, "ReqdExctnDt"));
        // Both payments of the batch are marked as booked, not only the one with a booking time.
        assertTrue(booked.isBookPay() && shortAddress.isBookPay());
        // A blank payee bank address leaves the creditor agent with only the country.
        assertEquals(List.of("Ctry=HK"), address(doc, "CdtrAgt", 0));
        assertEquals(List.of("PmtId", "Amt", "ChrgBr", "IntrmyAgt1", "CdtrAgt", "Cdtr", "CdtrAcct"), transaction(doc, 0));
        // A two-part address stays whole as the street, and town and subdivision come from the
        // income city and province.
        assertEquals(List.of("StrtNm=9 NATHAN RD, FLAT 1", "TwnNm=KOWLOON", "CtrySubDvsn=KL", "Ctry=HK"),
                address(doc, "Cdtr", 1));
    }

    @Test
    void overseaPayPacksTheItemCurrencyFeeTypeAndPayeeAddressAsGiven() throws Exception {
        PaymentInfo second = payment("akd00000056", "50.50", "DEBT");
        second.setIncomeAddress("9 NATHAN RD, FLAT 1");
        // OverSeaPayImpl takes the fee types as given, SHAR and DEBT, with no code mapping.
        Element doc = pack(new OverSeaPayImpl(), payment("akd00000055", "100.00", "SHAR"), second);
        assertEquals(List.of("150.50"), texts(doc, "CtrlSum"));
        assertEquals(List.of("SHAR", "DEBT"), texts(doc, "ChrgBr"));
        // The amount currency here is the payment's currency (CNY), unlike ACH.
        assertEquals("CNY", all(doc, "InstdAmt").get(0).getAttributeValue("Ccy"));
        // With no extra parts, the payee address has just the street and the country; the income
        // city is not added.
        assertEquals(List.of("StrtNm=9 NATHAN RD, FLAT 1", "Ctry=HK"), address(doc, "Cdtr", 1));
        assertTrue(texts(doc, "Id").contains("CONNECT01"));
    }

    @Test
    void nonUrgentPaymentsNameBanksByClearingCode() throws Exception {
        setting("bank_cnap", "ACC1", "501290000012");
        // DBRT_ID holds a comma list; the assertion below finds PSET1 among the Id values.
        setting("DBRT_ID", "ACC1", "PSET1,PSET2");
        PaymentInfo payment = payment("akd00000057", "1.00", "01");
        payment.setServiceLevel("NURG");
        payment.setIncomeCnaps("102100099996");
        Element doc = pack(ACH, payment);
        // A NURG payment names the debtor bank by its bank_cnap setting and the payee bank by
        // incomeCnaps, and writes no BIC at all.
        assertEquals(List.of("501290000012", "102100099996"), texts(doc, "MmbId"));
        assertEquals(List.of(), texts(doc, "BIC"));
        assertTrue(texts(doc, "Id").contains("PSET1"));
    }

    @Test
    void missingDebtorBicOrUnknownPayeeOrPayerCountryStopsTheBatch() {
        PaymentInfo noBic = payment("akd00000058", "1.00", "01");
        noBic.setAccNo("ACC2");
        PaymentInfo badCountry = payment("akd00000059", "1.00", "01");
        badCountry.setIncomeCountry("ATLANTIS");
        PaymentInfo badPayerCountry = payment("akd00000060", "1.00", "01");
        badPayerCountry.setAccCountry("ATLANTIS");
        // ACC2 has no BIC setting, so packing throws with a message that mentions BIC.
        assertTrue(assertThrows(EBServiceException.class, () -> pack(ACH, noBic)).getMessage().contains("BIC"));
        assertThrows(EBServiceException.class, () -> pack(PP, badCountry));
        // An unknown payer country also throws, and the message names the country as given.
        assertTrue(assertThrows(EBServiceException.class, () -> pack(PP, badPayerCountry)).getMessage().contains("ATLANTIS"));
    }
}

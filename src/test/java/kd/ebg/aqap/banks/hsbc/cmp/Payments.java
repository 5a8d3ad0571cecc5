/*
 * Test helper: a payment with the fields the packers read, and a packed batch read back as XML.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Arrays;

import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

public final class Payments {

    public static final Namespace NS = Namespace.getNamespace("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

    private Payments() {
    }

    /**
     * A TRF payment of amount USD from accNo, a CN account, to a US payee, fee type 01.
     */
    public static PaymentInfo payment(String accNo, String serviceLevel, String amount) {
        PaymentInfo payment = new PaymentInfo();
        payment.setBankVersionID("HSBC_CMP");
        payment.setBankBatchSeqID("b0000001");
        payment.setAccNo(accNo);
        payment.setAccCountry("CN");
        payment.setCurrency("USD");
        payment.setPayCurrency("USD");
        payment.setPaymentMethod("TRF");
        payment.setServiceLevel(serviceLevel);
        payment.setActualAmount(new BigDecimal(amount));
        payment.setPayerFeeType("01");
        payment.setIncomeAccNo("998877");
        payment.setIncomeAccName("PAYEE INC");
        payment.setIncomeAddress("1 MAIN ST,SPRINGFIELD,IL");
        payment.setIncomeCountry("US");
        return payment;
    }

    /**
     * The CstmrCdtTrfInitn of the batch pay packs.
     */
    public static Element pack(IPay pay, PaymentInfo... payments) throws Exception {
        String xml = pay.pack(new BankPayRequest(Arrays.asList(payments)));
        return new SAXBuilder().build(new StringReader(xml)).getRootElement().getChild("CstmrCdtTrfInitn", NS);
    }

    /**
     * The text at a slash-separated path of pain.001 elements below element.
     */
    public static String text(Element element, String path) {
        for (String name : path.split("/")) {
            element = element.getChild(name, NS);
        }
        return element.getText();
    }
}

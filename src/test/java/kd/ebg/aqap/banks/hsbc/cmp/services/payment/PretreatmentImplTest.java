/*
 * Tests that the pretreatment sends each kind of payment to its pay implementation.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import kd.ebg.aqap.banks.hsbc.cmp.Payments;
import kd.ebg.aqap.business.payment.atomic.IPretreatment;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.Test;

/**
 * Each payment's routing is read from getPayImplClass; no payment is packed.
 */
class PretreatmentImplTest {

    @Test
    void routesChequeAchCrossBorderAndOtherPayments() {
        IPretreatment pretreatment = new PretreatmentImpl();
        // Every payment here is from a CN account to a US payee unless changed.
        PaymentInfo cheque = Payments.payment("ACC1", "NURG", "1");
        // Payment method CHK sends the payment to the cheque packer even though its service level
        // is NURG.
        cheque.setPaymentMethod("CHK");
        PaymentInfo border = Payments.payment("ACC1", "URGP", "1");
        // A CN payer account in this routing goes to the cross-border packer.
        border.setAccCountry("China");
        PaymentInfo domestic = Payments.payment("ACC1", "URGP", "1");
        // A CHN payee on a URGP payment goes to the PP packer.
        domestic.setIncomeCountry("CHN");

        assertEquals(kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.check.PaymentImpl.class, pretreatment.getPayImplClass(cheque));
        // An unchanged NURG payment goes to the ACH packer.
        assertEquals(kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.ach.PaymentImpl.class,
                pretreatment.getPayImplClass(Payments.payment("ACC1", "NURG", "1")));
        assertEquals(kd.ebg.aqap.banks.hsbc.cmp.services.payment.border.PaymentImpl.class, pretreatment.getPayImplClass(border));
        assertEquals(kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.pp.PaymentImpl.class, pretreatment.getPayImplClass(domestic));
    }
}

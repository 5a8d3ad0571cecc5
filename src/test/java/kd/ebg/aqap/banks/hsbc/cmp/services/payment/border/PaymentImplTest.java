/*
 * Tests the cross-border packer: a PP file carrying the regulatory reporting.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.border;

import static kd.ebg.aqap.banks.hsbc.cmp.Payments.NS;
import static kd.ebg.aqap.banks.hsbc.cmp.Payments.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.banks.hsbc.cmp.Payments;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * The cross-border packer is run through Payments.pack, and one element of the packed transaction
 * is read back.
 */
class PaymentImplTest {

    @Test
    void packsThePpFileWithTheRemarksCutTo35Characters() throws Exception {
        HostSetup.context();
        // The debtor BIC is set for ACC1 before packing.
        HostSetup.setting("HSBC_CMP_BICCODE", "ACC1", "HSBCCNSH");
        PaymentInfo payment = Payments.payment("ACC1", "URGP", "10");
        payment.setTransactionRemarks("121010 GOODS TRADE, CONTRACT NO.2025-0001 BATCH 7");

        Element tx = Payments.pack(new PaymentImpl(), payment).getChild("PmtInf", NS).getChild("CdtTrfTxInf", NS);

        // The first 35 characters are kept: "121010 " is 7, up to "TRADE, " is 20, up to "CONTRACT
        // " is 29, and "NO.202" reaches 35.
        assertEquals("121010 GOODS TRADE, CONTRACT NO.202", text(tx, "RgltryRptg/Dtls/Inf"));
    }
}

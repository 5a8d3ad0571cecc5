/*
 * Tests the cheque packer on a batch of two cheques.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.oversea.check;

import static kd.ebg.aqap.banks.hsbc.cmp.Payments.NS;
import static kd.ebg.aqap.banks.hsbc.cmp.Payments.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.banks.hsbc.cmp.Payments;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

class PaymentImplTest {

    /**
     * Two cheques on account ACC1 for 100.25 and 50 go into one batch, so the group header's
     * CtrlSum is expected as 100.25 + 50 = 150.25.
     */
    @Test
    void packsChequesWithTheirPayeesAndTheBatchTotal() throws Exception {
        HostSetup.context();
        // The BIC setting is keyed to ACC1, the account both payments are built on.
        HostSetup.setting("HSBC_CMP_BICCODE", "ACC1", "HSBCCNSH");
        PaymentInfo first = Payments.payment("ACC1", null, "100.25");
        PaymentInfo second = Payments.payment("ACC1", null, "50");
        // Each cheque gets method CHK and chequeUsage CHQ1, which the packed PmtInf is expected to
        // carry in PmtMtd and LclInstrm/Prtry.
        for (PaymentInfo cheque : List.of(first, second)) {
            cheque.setPaymentMethod("CHK");
            cheque.getSysFields().put("chequeUsage", "CHQ1");
        }
        // Only the first cheque has an explanation, so only the first transaction is expected to
        // end with RmtInf.
        first.setExplanation("INVOICE 7");

        Element initn = Payments.pack(new PaymentImpl(), first, second);

        Element pmtInf = initn.getChild("PmtInf", NS);
        assertEquals("CHK", text(pmtInf, "PmtMtd"));
        assertEquals("CHQ1", text(pmtInf, "PmtTpInf/LclInstrm/Prtry"));
        assertEquals("150.25", text(initn, "GrpHdr/CtrlSum"));
        // Both cheques sit under the one PmtInf, in the order they were passed to pack.
        List<Element> txs = pmtInf.getChildren("CdtTrfTxInf", NS);
        // A cheque names no creditor agent or account, and RmtInf only with an explanation.
        assertEquals(List.of("PmtId", "Amt", "ChrgBr", "Cdtr", "RmtInf"), txs.get(0).getChildren().stream().map(Element::getName).toList());
        assertEquals(List.of("PmtId", "Amt", "ChrgBr", "Cdtr"), txs.get(1).getChildren().stream().map(Element::getName).toList());
        assertEquals("100.25", text(txs.get(0), "Amt/InstdAmt"));
        // Payee name, town and country are set nowhere in this test; they come from what
        // Payments.payment fills in.
        assertEquals("PAYEE INC", text(txs.get(0), "Cdtr/Nm"));
        assertEquals("SPRINGFIELD", text(txs.get(0), "Cdtr/PstlAdr/TwnNm"));
        assertEquals("US", text(txs.get(0), "Cdtr/PstlAdr/Ctry"));
        assertEquals("INVOICE 7", text(txs.get(0), "RmtInf/Ustrd"));
    }
}

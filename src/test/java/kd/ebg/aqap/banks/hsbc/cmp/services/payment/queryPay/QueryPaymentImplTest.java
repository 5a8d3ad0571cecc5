/*
 * Payment-state queries answered from the payment store, with the pay-state timeout.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment.queryPay;

import static kd.ebg.aqap.banks.hsbc.cmp.Fixtures.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QueryPaymentImplTest {

    @BeforeEach
    void context() {
        HostSetup.context();
    }

    /**
     * Sends the payments as one batch, lets the query update them in place, and reads back each
     * state in argument order, since query itself returns nothing.
     */
    private static List<PaymentState> query(PaymentInfo... payments) {
        new QueryPaymentImpl().query(new BankPayRequest(List.of(payments)));
        return List.of(payments).stream().map(PaymentInfo::getPaymentState).toList();
    }

    @Test
    void queryReadsTheStoredState() {
        PaymentInfo stored = stored("akd00000041", "bt000041", "1.00");
        EBGBusinessUtils.setPaymentState(stored, PaymentState.SUCCESS, "done", "PAY_SUCCESS", "bank done");
        // The asked payment is a separate object sharing only the bank detail sequence ID with the
        // stored one; its SUBMITED state is expected to be replaced by the stored SUCCESS and all
        // three messages.
        PaymentInfo asked = new PaymentInfo();
        asked.setBankDetailSeqID("akd00000041");
        asked.setPaymentState(PaymentState.SUBMITED);
        assertEquals(List.of(PaymentState.SUCCESS), query(asked));
        assertEquals(List.of("done", "PAY_SUCCESS", "bank done"),
                List.of(asked.getReportMsg(), asked.getBankStatus(), asked.getBankMsg()));
    }

    @Test
    void onlyAWaitingPaymentPastTheTimeoutBecomesUnknown() {
        // With the timeout set to 1 and no account, a payment submitted two hours ago is expected
        // to be past it and one submitted now is not.
        HostSetup.setting("HSBC_CMP_PAY_STATE_TIMEOUT", null, "1");
        PaymentInfo late = stored("akd00000042", "bt000042", "1.00");
        // All three share batch bt000042, so the timeout is judged per payment, not per batch.
        PaymentInfo recent = stored("akd00000043", "bt000042", "1.00");
        PaymentInfo failed = stored("akd00000044", "bt000042", "1.00");
        late.setSubmitSuccessTime(LocalDateTime.now().minusHours(2));
        recent.setSubmitSuccessTime(LocalDateTime.now());
        failed.setSubmitSuccessTime(LocalDateTime.now().minusHours(2));
        // The failed payment is as old as the late one but already FAIL, so only a payment still
        // waiting is moved to UNKNOWN.
        failed.setPaymentState(PaymentState.FAIL);
        assertEquals(List.of(PaymentState.UNKNOWN, PaymentState.SUBMITED, PaymentState.FAIL),
                query(late, recent, failed));
        // A payment turned UNKNOWN by the timeout carries bank status PAY_STATE_TIMEOUT.
        assertEquals("PAY_STATE_TIMEOUT", late.getBankStatus());
    }
}

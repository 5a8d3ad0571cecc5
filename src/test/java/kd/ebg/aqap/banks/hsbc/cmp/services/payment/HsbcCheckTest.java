/*
 * Tests the check before packing: it refuses, in the packers' words, what a packer would throw on,
 * and passes the rest.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.banks.hsbc.cmp.Payments;
import kd.ebg.aqap.business.payment.atomic.IPayCheck;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HsbcCheckTest {

    private static final String NO_BIC = "付款银行的BIC swift code不能为空，请在[银企账户]页面维护";

    private final IPayCheck check = new HsbcCheck();

    @BeforeEach
    void accounts() {
        HostSetup.context();
        HostSetup.setting("HSBC_CMP_BICCODE", "GOOD", "HSBCCNSH");
        HostSetup.setting("HSBC_CMP_BICCODE", "NONAME", "HSBCCNSH");
        HostSetup.setting("HSBC_CMP_BANKNAME", "NONAME", "");
        HostSetup.setting("bank_cnap", "CNAP", "501290000012");
    }

    @Test
    void refusesWhatThePackerWouldThrowOn() {
        PaymentInfo nowhere = Payments.payment("GOOD", "URGP", "1");
        nowhere.setIncomeCountry("Atlantis");

        assertEquals(NO_BIC, check.check(Payments.payment("NOBIC", "NURG", "1")));
        // A clearing member ID stands in for the BIC only in a NURG payment.
        assertEquals(NO_BIC, check.check(Payments.payment("CNAP", "URGP", "1")));
        assertEquals("付款银行的名称不能为空，请在[银企账户]页面维护。", check.check(Payments.payment("NONAME", "URGP", "1")));
        assertEquals("收款方国家：Atlantis格式不对，或未能从国家代码表中匹配。", check.check(nowhere));
    }

    @Test
    void passesAGoodPaymentAndANurgOneWithAClearingMemberId() {
        assertNull(check.check(Payments.payment("GOOD", "URGP", "1")));
        assertNull(check.check(Payments.payment("CNAP", "NURG", "1")));
    }
}

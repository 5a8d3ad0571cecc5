/*
 * BankBusinessConfig rules the packers and the state query rest on: per-account settings falling
 * back to the global item, and the pay-state timeout.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import static kd.ebg.aqap.banks.hsbc.cmp.HostSetup.setting;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BankBusinessConfigTest {

    @BeforeEach
    void context() {
        // This sets the thread's request context for customer CUST01. Every setting the tests
        // store is kept under that customer, so each test starts from the same context.
        HostSetup.context();
    }

    /**
     * Returns the company, street and country lookups in that order, so one list comparison checks
     * all three lookups for an account.
     */
    private static List<String> debtor(String accNo) {
        return List.of(BankBusinessConfig.getCompany(accNo), BankBusinessConfig.getStreet(accNo),
                BankBusinessConfig.getCountry(accNo));
    }

    @Test
    void accountSettingsFallBackToTheGlobalItem() {
        // Global items are stored with a null account. The per-account items use the _ACNT keys
        // and are stored under A1. A1 should get its own three values, while A2, which has none of
        // its own, should fall back to the global ones.
        setting("HSBC_CMP_PAY_COMPANY", null, "GLOBAL CO");
        setting("HSBC_CMP_PAY_COMPANY_STREET", null, "1 GLOBAL RD");
        setting("HSBC_CMP_PAY_COMPANY_CTRY", null, "CN");
        setting("HSBC_CMP_PAY_COMPANY_ACNT", "A1", "A1 CO");
        setting("HSBC_CMP_PAY_COMPANY_STREET_ACNT", "A1", "1 A1 RD");
        setting("HSBC_CMP_PAY_COMPANY_CTRY_ACNT", "A1", "HK");
        assertEquals(List.of("A1 CO", "1 A1 RD", "HK"), debtor("A1"));
        assertEquals(List.of("GLOBAL CO", "1 GLOBAL RD", "CN"), debtor("A2"));
    }

    @Test
    void payStateNeverTimesOutWithoutAPositiveHourCount() {
        // This submit time lies in the past, so the setting's value alone decides whether it
        // counts as timed out.
        LocalDateTime threeHoursAgo = LocalDateTime.now().minusHours(3);
        // A null submit time should never time out, whatever the setting holds.
        assertFalse(BankBusinessConfig.isPayStateTimeout(null));
        // Both zero and a value that is not a number should leave the timeout off. The tried value
        // is the assertion message, to show which one failed.
        for (String off : List.of("0", "abc")) {
            setting("HSBC_CMP_PAY_STATE_TIMEOUT", null, off);
            assertFalse(BankBusinessConfig.isPayStateTimeout(threeHoursAgo), off);
        }
    }
}

/*
 * Tests the batch and detail sequence ID creators: the form and uniqueness of their IDs, and the
 * detail prefix by service level.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

import org.junit.jupiter.api.Test;

class HSBC_CMP_SeqIdCreatorTest {

    private final IBankBatchSeqIDCreator batchCreator = new HSBC_CMP_BankBatchSeqIdCreator();
    private final IBankDetailSeqIDCreator detailCreator = new HSBC_CMP_BankDetailSeqIdCreator();

    @Test
    void idsAreNewLowerCaseAndPrefixedByServiceLevel() {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            String batchId = batchCreator.getBankBatchSeqID(new ArrayList<>());
            String priorityId = detailCreator.getBankDetailSeqID(Payments.payment("ACC1", "urgp", "1"));
            String otherId = detailCreator.getBankDetailSeqID(Payments.payment("ACC1", "nurg", "1"));
            assertTrue(batchId.matches("[0-9a-z]{8}"), batchId);
            assertTrue(priorityId.matches("pkd[0-9a-z]{8}"), priorityId);
            assertTrue(otherId.matches("akd[0-9a-z]{8}"), otherId);
            // No two IDs share their 8 characters, whichever creator made them.
            assertTrue(seen.add(batchId) && seen.add(priorityId.substring(3)) && seen.add(otherId.substring(3)));
        }
        // Without a service level the payment goes to the PP packer, so it is no ACH "akd" one.
        assertTrue(detailCreator.getBankDetailSeqID(Payments.payment("ACC1", null, "1")).startsWith("pkd"));
    }
}

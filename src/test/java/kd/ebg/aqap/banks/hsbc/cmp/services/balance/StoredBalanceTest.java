/*
 * Balance queries answered from stored statement balances: BalanceImpl (current balance) and
 * HisBalanceImpl (one entry per day of a range).
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.hsbc.cmp.HostSetup;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.BankHeader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StoredBalanceTest {

    /**
     * The first day of every request, and the day the stored balances fall on; a history request
     * of n days runs from here to DAY.plusDays(n - 1).
     */
    private static final LocalDate DAY = LocalDate.of(2024, 1, 5);

    @BeforeEach
    void context() {
        HostSetup.context();
    }

    /** Stores a statement balance of the HSBC_CMP version; current, available and last-day. */
    private static void store(String accNo, String currency, LocalDateTime at, String... amounts) {
        // Only amounts[0] to amounts[2] are read, so a call needs at least three amounts or it
        // throws ArrayIndexOutOfBoundsException. Each call saves a new row; the version is always
        // HSBC_CMP, even for the Hong Kong test.
        OverseaBalance balance = new OverseaBalance();
        balance.setNumber(accNo);
        balance.setCurrency(currency);
        balance.setBankVersion("HSBC_CMP");
        balance.setBalanceDate(at);
        balance.setCurrentBalance(new BigDecimal(amounts[0]));
        balance.setAvailableBalance(new BigDecimal(amounts[1]));
        balance.setLastDayBalance(new BigDecimal(amounts[2]));
        SpringContextUtil.getBean(OverseaBalanceRepository.class).save(balance);
    }

    private static BankBalanceRequest request(String version, String accNo, String currency, int days) {
        // The end date is inclusive: days = 1 asks for DAY alone, and days = 3 asks for 2024-01-05
        // to 2024-01-07. The currency argument is the one under test, and the second currency is
        // fixed at USD.
        return new BankBalanceRequest(new BankHeader(version, HostSetup.CUSTOM_ID), new BankAcnt(accNo), currency,
                "USD", DAY, DAY.plusDays(days - 1));
    }

    /** Each entry as "account currency current/available/last-day time". */
    private static List<String> show(List<BalanceInfo> balances) {
        // String concatenation prints a missing amount as "null". LocalDateTime.toString drops
        // zero seconds, which gives 2024-01-05T18:00.
        return balances.stream().map(b -> b.getBankAcnt().getAccNo() + " " + b.getBankCurrency() + " "
                + b.getCurrentBalance() + "/" + b.getAvailableBalance() + "/" + b.getLastDayAvlBalance() + " "
                + b.getBalanceDateTime()).toList();
    }

    private static List<String> current(BankBalanceRequest request) {
        return show(new BalanceImpl().balance(request).getBalances());
    }

    @Test
    void currentBalanceAnswersTheStoredOneAndNoneIsAServiceError() {
        store("ACC1", "USD", DAY.atTime(18, 0), "200", "190", "100");
        // The stored current, available and last-day amounts come back unchanged, together with
        // the stored time.
        assertEquals(List.of("ACC1 USD 200/190/100 2024-01-05T18:00"), current(request("HSBC_CMP", "ACC1", "USD", 1)));
        // An account with no stored balance is an EBServiceException, not an empty list.
        assertThrows(EBServiceException.class, () -> new BalanceImpl().balance(request("HSBC_CMP", "NONE", "USD", 1)));
    }

    @Test
    void hongKongVersionReadsTheAccountMappedByCurrency() {
        // HK1 with USD maps to the stored number HK1-USD. The request still names HK1 and currency
        // "840", and the answer reports HK1 and USD, not the mapped number.
        MappingAcctService.getInstance().addMapping("HK1", "USD", "HK1-USD");
        store("HK1-USD", "USD", DAY.atTime(18, 0), "7", "7", "7");
        assertEquals(List.of("HK1 USD 7/7/7 2024-01-05T18:00"), current(request("HSBCHK_CMP", "HK1", "840", 1)));
    }

    @Test
    void historyGivesEveryDayAndLeavesAGapDayEmpty() {
        store("ACC2", "USD", DAY.atTime(18, 0), "10", "9", "8");
        // Rows exist for Jan 5 and Jan 7 only, so the three-day range has a gap on Jan 6.
        store("ACC2", "USD", DAY.plusDays(2).atTime(18, 0), "30", "29", "10");
        // The gap day still gets an entry, in date order, with null amounts and a midnight time.
        assertEquals(List.of("ACC2 USD 10/9/8 2024-01-05T18:00", "ACC2 USD null/null/null 2024-01-06T00:00",
                "ACC2 USD 30/29/10 2024-01-07T18:00"),
                show(new HisBalanceImpl().hisBalance(request("HSBC_CMP", "ACC2", "USD", 3)).getBalances()));
    }
}

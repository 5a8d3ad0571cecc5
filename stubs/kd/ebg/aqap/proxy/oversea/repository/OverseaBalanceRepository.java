/*
 * Stand-in for the host framework's balance store, kept in memory. Saving stamps the record with
 * the context's customer, as the host does.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.egf.common.context.EBContext;

public class OverseaBalanceRepository {

    private final List<OverseaBalance> balances = new CopyOnWriteArrayList<>();

    public void save(OverseaBalance balance) {
        balance.setCustomId(EBContext.getContext().getCustomID());
        balances.add(balance);
    }

    public OverseaBalance getLastestBalance(String accNo, String customId, String bankVersion, String currency) {
        return select(accNo, customId, bankVersion, currency).reduce((a, b) -> b.getBalanceDate().isBefore(a.getBalanceDate()) ? a : b).orElse(null);
    }

    public OverseaBalance getBalanceByDate(String accNo, String customId, String bankVersion, String currency, LocalDate date) {
        return select(accNo, customId, bankVersion, currency).filter(b -> b.getBalanceDate().toLocalDate().equals(date))
                .reduce((a, b) -> b.getBalanceDate().isBefore(a.getBalanceDate()) ? a : b).orElse(null);
    }

    private Stream<OverseaBalance> select(String accNo, String customId, String bankVersion, String currency) {
        return balances.stream().filter(b -> Objects.equals(accNo, b.getNumber()) && Objects.equals(customId, b.getCustomId())
                && Objects.equals(bankVersion, b.getBankVersion()) && Objects.equals(currency, b.getCurrency()));
    }
}

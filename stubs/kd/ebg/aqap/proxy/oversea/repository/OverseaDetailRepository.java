/*
 * Stand-in for the host framework's transaction-detail store, kept in memory; the host saves here
 * what the statement handlers' detail lists gained.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

public class OverseaDetailRepository {

    private final List<OverseaDetail> details = new CopyOnWriteArrayList<>();

    public void save(OverseaDetail detail) {
        details.add(detail);
    }

    /**
     * The stored details of the account, customer, version and currency whose transaction date
     * lies in the range, both ends included, in the order they were saved.
     */
    public List<OverseaDetail> findDetails(String accNo, String customId, String bankVersion, String currency, LocalDate startDate, LocalDate endDate) {
        return details.stream().filter(d -> Objects.equals(accNo, d.getNumber()) && Objects.equals(customId, d.getCustomId())
                && Objects.equals(bankVersion, d.getPayBankVersion()) && Objects.equals(currency, d.getCurrency())
                && d.getTxDate() != null && !d.getTxDate().isBefore(startDate) && !d.getTxDate().isAfter(endDate))
                .collect(Collectors.toList());
    }
}

/*
 * Stand-in for the host framework's transaction-detail store, kept in memory; the host saves here
 * what the statement handlers' detail lists gained. It keeps one row per transaction: a detail
 * with a bank reference replaces a stored one of the same customer, version, account, currency,
 * bank reference, transaction date, direction and amount, as when a statement repeats a line of
 * an interim report.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.utils.string.StringUtils;

public class OverseaDetailRepository {

    private final List<OverseaDetail> details = new CopyOnWriteArrayList<>();

    public void save(OverseaDetail detail) {
        if (StringUtils.isNotEmpty(detail.getBankOrderid())) {
            for (int i = 0; i < details.size(); i++) {
                if (sameTransaction(details.get(i), detail)) {
                    details.set(i, detail);
                    return;
                }
            }
        }
        details.add(detail);
    }

    private static boolean sameTransaction(OverseaDetail a, OverseaDetail b) {
        return Objects.equals(a.getCustomId(), b.getCustomId()) && Objects.equals(a.getPayBankVersion(), b.getPayBankVersion())
                && Objects.equals(a.getNumber(), b.getNumber()) && Objects.equals(a.getCurrency(), b.getCurrency())
                && Objects.equals(a.getBankOrderid(), b.getBankOrderid()) && Objects.equals(a.getTxDate(), b.getTxDate())
                && Objects.equals(a.getCordFlag(), b.getCordFlag()) && a.getTxAmt() != null && b.getTxAmt() != null
                && a.getTxAmt().compareTo(b.getTxAmt()) == 0;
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

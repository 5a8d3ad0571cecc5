/*
 * Answers history balance queries from stored OverseaBalance records, one lookup per calendar day.
 * It applies the same per-currency account remapping as BalanceImpl for "HSBCHK_CMP". It then
 * walks from start date to end date inclusive and emits one BalanceInfo per day, whether or not a
 * record exists. Unlike the current-balance service, it never throws for missing data.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * 历史余额查询
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    @Override
    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();

        // 这个版本的账户需要转换
        if ("HSBCHK_CMP".equals(request.getHeader().getBankVersionID())) {
            // 按币种映射账号
            MappingAcctService mappingAcctService = MappingAcctService.getInstance();
            // Same currency-to-ISO conversion and account remapping as the current-balance
            // service, applied only for "HSBCHK_CMP".
            String iso = CurrencyUtils.convert2Iso(request.getCurrency(), request.getHeader().getBankVersionID(), request.getHeader().getCustomerID());
            accNo = mappingAcctService.mapping(accNo, iso);
        }

        EBContext context = EBContext.getContext();
        OverseaBalanceRepository overseaBalanceRepository = SpringContextUtil.getBean(OverseaBalanceRepository.class);
        // Both dates must be non-null, because the loop calls isAfter and plusDays on them.
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();

        // Capacity 10 is only an initial size; the list grows to one entry per day.
        List<BalanceInfo> balanceInfoList = new ArrayList<>(10);
        // Inclusive range: start day 1 and end day 3 gives three lookups and three entries. A
        // start after the end gives no lookups and an empty response.
        for (LocalDate balanceDate = startDate; !balanceDate.isAfter(endDate); balanceDate = balanceDate.plusDays(1)) {
            // One repository call per day, keyed by the context's customer and version plus the
            // request's bank currency.
            OverseaBalance overseaBalance = overseaBalanceRepository.getBalanceByDate(accNo,
                    context.getCustomID(),
                    context.getBankVersionID(),
                    request.getBankCurrency(),
                    balanceDate);

            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankAcnt(acnt);
            balanceInfo.setBankCurrency(request.getBankCurrency());
            // A day with no record still yields an entry with account, currency and a midnight
            // timestamp but no balances and no error. Gaps therefore show as empty days rather
            // than failing the whole query.
            if (overseaBalance == null) {
                balanceInfo.setBalanceDateTime(balanceDate.atStartOfDay());
            } else {
                if (overseaBalance.getCurrentBalance() != null) {
                    balanceInfo.setCurrentBalance(overseaBalance.getCurrentBalance());
                }
                if (overseaBalance.getAvailableBalance() != null) {
                    balanceInfo.setAvailableBalance(overseaBalance.getAvailableBalance());
                }
                if (overseaBalance.getLastDayBalance() != null) {
                    balanceInfo.setLastDayAvlBalance(overseaBalance.getLastDayBalance());
                }
                // The timestamp comes from the stored record, not the loop's day.
                balanceInfo.setBalanceDateTime(overseaBalance.getBalanceDate());
            }

            balanceInfoList.add(balanceInfo);
        }

        return new EBBankBalanceResponse(balanceInfoList);
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        return null;
    }

    /**
     * No limit date is imposed here.
     */
    @Override
    public LocalDate limitDate() {
        return null;
    }

    /**
     * Reports 30 as this service's query span in days.
     */
    @Override
    public int queryDays() {
        return 30;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Returns an empty business code, unlike the "Balance" code of the current-balance
        // service.
        return "";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}

/*
 * Serves the current balance from balance records already stored in OverseaBalanceRepository,
 * without sending a request to the bank. Only when the request's version is "HSBCHK_CMP" is the
 * account first remapped per currency. The latest record for the account, customer, version and
 * currency is then copied into a single BalanceInfo. pack and parse return null, and getBizCode
 * reports "Balance".
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.balance;

import com.google.common.collect.Lists;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();

        // 这个版本的账户需要转换
        if ("HSBCHK_CMP".equals(request.getHeader().getBankVersionID())) {
            // 按币种映射账号
            MappingAcctService mappingAcctService = MappingAcctService.getInstance();
            // Converts the request currency to its ISO code for this version and customer. mapping
            // then swaps accNo for the account number tied to that currency. For every other
            // version the raw account number is used unchanged.
            String iso = CurrencyUtils.convert2Iso(request.getCurrency(), request.getHeader().getBankVersionID(), request.getHeader().getCustomerID());
            accNo = mappingAcctService.mapping(accNo, iso);
        }

        // The lookup uses the context's customer ID and version ID; the request header is read
        // only for the mapping test above.
        EBContext context = EBContext.getContext();
        OverseaBalanceRepository overseaBalanceRepository = SpringContextUtil.getBean(OverseaBalanceRepository.class);
        OverseaBalance lastestBalance = overseaBalanceRepository.getLastestBalance(accNo,
                context.getCustomID(),
                context.getBankVersionID(),
                request.getBankCurrency());

        // No stored record is an error, not an empty response. The message asks the user to check
        // whether the bank delivered the file.
        if (lastestBalance == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("汇丰银行余额记录不存在，请先确认银行是否推送了对应的文件数据。",
                    "BalanceImpl_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        }

        BalanceInfo balanceInfo = new BalanceInfo();
        // A missing current balance does not throw: the info carries an error text while the other
        // fields are still filled.
        if (lastestBalance.getCurrentBalance() != null) {
            balanceInfo.setCurrentBalance(lastestBalance.getCurrentBalance());
        } else {
            balanceInfo.setError(ResManager.loadKDString("银行返回的当前余额为空。",
                    "BalanceUtils_0", "ebg-aqap-banks-hsbc-cmp", new Object[0]));
        }
        // The bank currency is always set from the request, whatever the stored record holds.
        balanceInfo.setBankCurrency(request.getBankCurrency());
        if (lastestBalance.getAvailableBalance() != null) {
            balanceInfo.setAvailableBalance(lastestBalance.getAvailableBalance());
        }
        balanceInfo.setBankAcnt(acnt);
        // The stored last-day balance is reported as the last-day available balance.
        if (lastestBalance.getLastDayBalance() != null) {
            balanceInfo.setLastDayAvlBalance(lastestBalance.getLastDayBalance());
        }
        // The timestamp comes from the stored record, so it reflects when the bank data applied,
        // not when the query ran.
        balanceInfo.setBalanceDateTime(lastestBalance.getBalanceDate());

        // Always exactly one BalanceInfo in the response.
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }


    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Business code this service registers under.
        return "Balance";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}

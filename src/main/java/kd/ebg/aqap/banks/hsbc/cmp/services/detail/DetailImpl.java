/*
 * Answers transaction-detail queries from the OverseaDetail records the statement handlers
 * stored, without sending a request to the bank. It applies the same per-currency account
 * remapping as the balance services for "HSBCHK_CMP". It then reads the account's details in the
 * request's bank currency over the date range, both ends included, and copies each into one
 * DetailInfo. No stored detail gives an empty response, not an error.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.detail;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.DetailInfo;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;

/**
 * 交易明细查询
 */
public class DetailImpl implements IDetail {
    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        String accNo = request.getAcnt().getAccNo();

        // 这个版本的账户需要转换
        if ("HSBCHK_CMP".equals(request.getHeader().getBankVersionID())) {
            // 按币种映射账号
            // Same currency-to-ISO conversion and account remapping as the balance services.
            String iso = CurrencyUtils.convert2Iso(request.getCurrency(), request.getHeader().getBankVersionID(), request.getHeader().getCustomerID());
            accNo = MappingAcctService.getInstance().mapping(accNo, iso);
        }

        // One repository call for the whole range, keyed by the context's customer and version
        // plus the request's bank currency; the details come back in the order they were saved.
        EBContext context = EBContext.getContext();
        OverseaDetailRepository overseaDetailRepository = SpringContextUtil.getBean(OverseaDetailRepository.class);
        List<OverseaDetail> overseaDetails = overseaDetailRepository.findDetails(accNo,
                context.getCustomID(),
                context.getBankVersionID(),
                request.getBankCurrency(),
                request.getStartDate(),
                request.getEndDate());

        List<DetailInfo> detailInfoList = new ArrayList<>(overseaDetails.size());
        for (OverseaDetail overseaDetail : overseaDetails) {
            DetailInfo detailInfo = new DetailInfo();
            // The account is the stored one, so a mapped account shows under its mapped number.
            detailInfo.setAccNo(overseaDetail.getNumber());
            detailInfo.setCurrency(overseaDetail.getCurrency());
            detailInfo.setTransDate(overseaDetail.getTxDate());
            detailInfo.setAmount(overseaDetail.getTxAmt());
            detailInfo.setCdFlag(overseaDetail.getCordFlag());
            detailInfo.setBalance(overseaDetail.getBalance());
            // 对方账号、户名、开户行
            detailInfo.setOppAccNo(overseaDetail.getBenefitAccNo());
            detailInfo.setOppAccName(overseaDetail.getBenefitAccName());
            detailInfo.setOppBankName(overseaDetail.getBenefitBankName());
            detailInfo.setExplanation(overseaDetail.getExplanation());
            detailInfo.setUseDesc(overseaDetail.getUseDesc());
            // The bank reference and the payid the handlers linked to a payment or batch.
            detailInfo.setBankDetailNo(overseaDetail.getBankOrderid());
            detailInfo.setPayId(overseaDetail.getPayid());
            detailInfo.setTransType(overseaDetail.getTransType());
            detailInfo.setDetailType(overseaDetail.getDetailType());
            // The handlers keep a charge's amount text in extField3.
            detailInfo.setFee(overseaDetail.getExtField3());
            detailInfoList.add(detailInfo);
        }

        return new EBBankDetailResponse(detailInfoList);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}

/*
 * Turns HSBC statement files into transaction details, payment status updates and balance records.
 * processFile filters by file name, hands BAI2 files to BAI2FileParser and reads every other
 * accepted file as SWIFT MT940 text blocks. Each block goes through parseHistoryDetails, which
 * reads the header tags, builds one detail per tag 61 together with its tag 86 narrative, attaches
 * bank fees, computes running balances and appends one balance record. The three caller-supplied
 * lists are only ever appended to, and the inherited context must be set through initContext
 * before processFile runs.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.handler;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsbc.cmp.services.utils.BAI2FileParser;
import kd.ebg.aqap.banks.hsbc.cmp.services.utils.HsbcUtil;
import kd.ebg.aqap.business.detail.item.TransTypeEnum;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.AbstractMT940Handler;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.aqap.proxy.swift.model.Tag;
import kd.ebg.aqap.proxy.swift.model.field.Field20;
import kd.ebg.aqap.proxy.swift.model.field.Field25;
import kd.ebg.aqap.proxy.swift.model.field.Field28C;
import kd.ebg.aqap.proxy.swift.model.field.Field60F;
import kd.ebg.aqap.proxy.swift.model.field.Field60M;
import kd.ebg.aqap.proxy.swift.model.field.Field61;
import kd.ebg.aqap.proxy.swift.model.field.Field62F;
import kd.ebg.aqap.proxy.swift.model.field.Field64;
import kd.ebg.aqap.proxy.swift.model.field.Field86;
import kd.ebg.aqap.proxy.swift.utils.SwiftTagsUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Apart from the static logger, the handler keeps only the inherited context, so all results of a
 * file live in the lists passed to processFile.
 */
public class HSBC_CMP_MT940_Handler extends AbstractMT940Handler {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(HSBC_CMP_MT940_Handler.class);

    /**
     * The checks are case-sensitive. A name such as "stmt_x" or "x_bai2" is therefore rejected,
     * while "STMT_BAI2" passes both the first rule and the BAI2 rule.
     */
    @Override
    public boolean isNeedToProcessFile(String fileName) {
        // 以STMT开头，或带有SHK、SCN、MT940、BAI2的文件需要处理
        if (fileName.startsWith("STMT")) {
            return true;
        }
        if (fileName.contains("SHK") || fileName.contains("SCN") || fileName.contains("MT940")){
            return true;
        }
        if (fileName.contains("BAI2")){
            return true;
        }
        return false;
    }

    /**
     * parseHistoryDetails reads the bank version from this inherited field, and the BAI2 branch
     * passes it on to the parser. Call this before processFile.
     */
    public void initContext(EBContext ebContext) {
        context = ebContext;
    }

    /**
     * The name is checked again here, so callers may pass any file. A rejected file leaves all
     * three lists untouched.
     */
    public void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        String name = file.getName();
        if (!isNeedToProcessFile(name)) {
            return;
        }
        // BAI2 is tested before the MT940 path because names such as "STMT_BAI2" are accepted by
        // both rules. Parser errors are logged and swallowed, so the caller carries on with its
        // next file.
        if (file.getName().contains("BAI2")){
            try {
                BAI2FileParser.parse(file, context, detailInfoList, payInfoList, balanceInfoList);
            } catch (Exception e) {
                logger.error(String.format(ResManager.loadKDString("处理BAI2对账单文件【%1$s】出错：%2$s。","HSBC_CMP_MT940_Handler_5","ebg-aqap-banks-hsbc-cmp",new Object[0]), name, e.getMessage()), e);
            }
            return;
        }
        // One try covers every block. An exception in one block skips the remaining blocks of this
        // file, but details and balances added by earlier blocks stay in the lists.
        try {
            for (SwiftTextBlock block : super.readFileContentAsString(file)) {
                parseHistoryDetails(block, name, detailInfoList, payInfoList,  balanceInfoList);
            }
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("处理前日交易明细报告【%1$s】出错：%2$s。","HSBC_CMP_MT940_Handler_2","ebg-aqap-banks-hsbc-cmp",new Object[0]), name, e.getMessage()), e);
        }
    }
    /**
     *
     * @param swiftTextBlock 一个block的对象
     * @param fileName 文件名
     * @param detailInfoList 历史明细
     * @param payInfoList    支付信息
     * @param balanceInfoList 余额信息
     * @throws Exception 获取期初余额失败
     */
    private void parseHistoryDetails( SwiftTextBlock swiftTextBlock, String fileName, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,   List<OverseaBalance> balanceInfoList) throws Exception {
        // Tags 20 and 28C are only logged. The values used later come from 25 (account), 60F/60M
        // (opening balance and currency) and 62F (closing balance and date).
        Field20 field20 = new Field20(swiftTextBlock.getTagValue("20"));
        Field25 field25 = new Field25(swiftTextBlock.getTagValue("25"));
        Field28C field28C = new Field28C(swiftTextBlock.getTagValue("28C"));
        Field60F field60F = new Field60F(swiftTextBlock.getTagValue("60F"));
        Field60M field60M = new Field60M(swiftTextBlock.getTagValue("60M"));
        Field62F field62F = new Field62F(swiftTextBlock.getTagValue("62F"));
        logger.info("Field62F:" + field62F.toString());
        logger.info("Field20:" + field20.toString());
        logger.info("Field25:" + field25.toString());
        logger.info("Field28C:" + field28C.toString());
        logger.info("Field60F:" + field60F.toString());
        logger.info("Field60M:" + field60M.toString());
        //账号与币种
        String acntNumber = field25.getComponent1();
        // Currency is taken from the first opening balance 60F and falls back to the intermediate
        // opening balance 60M when empty.
        String currency = field60F.getComponent3();
        if (StringUtils.isEmpty(currency)){
            currency = field60M.getComponent3();
        }
        // The 62F closing date, converted in the JVM default zone, becomes the transaction date of
        // every detail in this block. Each 61's own value date is not used.
        LocalDate date = field62F.getComponent2AsCalendar().getTime().toInstant()
                .atZone(ZoneId.systemDefault()).toLocalDate();
        // map pairs a lower-cased customer reference with fee amount text, and gatherMap pairs the
        // payment list of one batch with fee amount text. Both are filled by parse61To86Tags and
        // used only by the two charge steps below.
        Map<String, String> map = new HashMap<String, String>();
        Map<List<PaymentInfo>, String> gatherMap = new HashMap<List<PaymentInfo>, String>();
        //获取交易明细对象集合
        int firstDetail = detailInfoList.size();
        parse61To86Tags(swiftTextBlock, acntNumber, currency, fileName, detailInfoList, payInfoList, map, gatherMap,date);
        //处理单笔银行手续费
        if (map.size()>0){
            // Fees are attached only after every 61 of the block is in the list. Matching runs
            // against the whole list, so the order of the charge line and its transaction does not
            // matter.
            dealCharge(detailInfoList, map);
        }
        //处理汇总收费
        if (gatherMap.size() > 0) {
            // Batch fees go through dealChargeGather, which stops at its first match.
            dealChargeGather(detailInfoList, gatherMap);
        }
        //获取余额对象并计算每笔明细余额
        Field64 field64 = new Field64(swiftTextBlock.getTagValue("64"));
        logger.info("Field64:" + field64.toString());
        BigDecimal openingBalance;
        // The 60F amount and mark are used unless the 60F amount is null, in which case both come
        // from 60M. A D mark makes the balance negative, so D with 500.00 gives -500.00. A failure
        // here is wrapped in a localized exception and rethrown, so no balance record is added for
        // this block.
        try {
            openingBalance = field60F.getComponent4AsBigDecimal();
            String balSign = field60F.getComponent1AsString();
            if (null==openingBalance){
                openingBalance = field60M.getComponent4AsBigDecimal();
                balSign = field60M.getComponent1AsString();
            }
            if ("D".equalsIgnoreCase(balSign)) {
                openingBalance = openingBalance.multiply(new BigDecimal("-1"));
            }
        } catch (Exception ex) {
            Exception e = new Exception(ResManager.loadKDString("获取历史明细Opening Balance 余额失败。","HSBC_CMP_MT940_Handler_0","ebg-aqap-banks-hsbc-cmp",new Object[0]),ex);
            logger.info("",e);
            throw e;
        }
        // The running balance starts from the signed opening balance and is written into each
        // detail of this account that this block added, in list order.
        calcBalance(detailInfoList.subList(firstDetail, detailInfoList.size()), openingBalance, acntNumber);
        Calendar balanceDate = field62F.getComponent2AsCalendar();
        LocalDateTime localDateTime = balanceDate.getTime().toInstant()
                .atZone(ZoneId.systemDefault()).toLocalDateTime();
        // The closing book balance is 62F's amount component and the available balance is tag
        // 64's. The signed opening balance becomes the previous-day balance.
        BigDecimal closingBalance = field62F.getComponent4AsBigDecimal();
        BigDecimal closingAvailableBalance = field64.getComponent4AsBigDecimal();
        OverseaBalance balanceInfo = new OverseaBalance();
        balanceInfo.setNumber(acntNumber);
        balanceInfo.setCurrency(currency);
        balanceInfo.setCurrentBalance(closingBalance);
        balanceInfo.setAvailableBalance(closingAvailableBalance);
        balanceInfo.setLastDayBalance(openingBalance);
        balanceInfo.setBalanceDate(localDateTime);
        balanceInfo.setUpdateSource(fileName);
        balanceInfo.setBankVersion(super.context.getBankVersionID());
        balanceInfoList.add(balanceInfo);
    }
    /**
     *
     * @param swiftTextBlock 一个block的对象
     * @param acntNumber  账号
     * @param currency    币种
     * @param fileName    文件名
     * @param detailInfoList 历史交易明细
     * @param payInfoList 支付信息
     * @param map         银行扣收费用
     * @param gatherMap   银行汇总收费
     * @param transTime 交易时间
     */
    protected void parse61To86Tags(SwiftTextBlock swiftTextBlock, String acntNumber,  String currency, String fileName, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, Map<String, String> map, Map<List<PaymentInfo>, String> gatherMap,LocalDate transTime) {
        // Each tag 61 yields exactly one detail, appended in statement order, even when its mark
        // is unknown or a database lookup fails. A block without any 61 adds nothing.
        List<Tag> tags = swiftTextBlock.getTags();
        int[] tag61Index = SwiftTagsUtils.getTagsIndex(tags, "61");
        if (0 == tag61Index.length) {
            return;
        }
        for (int aTag61Index : tag61Index) {
            Field61 field61 = new Field61(tags.get(aTag61Index).getTagValue());
            OverseaDetail detail = new OverseaDetail();
            // 银行账号
            detail.setNumber(acntNumber);
            detail.setBenefitAccNo("");
            detail.setPayBankName("HSBC");
            detail.setPayBankVersion("HSBC_CMP");
            detail.setDetailFileName(fileName);
            // The customer ID comes from the static EBContext.getContext() and not from the field
            // set by initContext.
            detail.setCustomId(EBContext.getContext().getCustomID());
            detail.setCreatetime(LocalDateTime.now());
            //补充信息，支票交易时作为payid
            String oppInfo = field61.getComponent9();
            detail.setTxDate(transTime);
            detail.setCurrency(currency);
            BigDecimal amount = field61.getComponent5AsBigDecimal();
            String creditOrDebit = field61.getComponent3();
            // C and EC are plain credits, and D and ED are plain debits. RC stays CREDIT but with
            // the amount negated, so 20.00 becomes -20.00 and lowers the running balance. RD is a
            // CREDIT refund with a positive amount. An unknown mark is only logged, leaving flag
            // and amount unset.
            if ("C".equalsIgnoreCase(creditOrDebit)||"EC".equalsIgnoreCase(creditOrDebit)) {
                detail.setCordFlag("CREDIT");
                detail.setTxAmt(amount);
            } else if ("D".equalsIgnoreCase(creditOrDebit)||"ED".equalsIgnoreCase(creditOrDebit)) {
                detail.setCordFlag("DEBIT");
                detail.setTxAmt(amount);
            } else if("RC".equalsIgnoreCase(creditOrDebit)){
                detail.setCordFlag("CREDIT");
                detail.setTxAmt(amount.multiply(new BigDecimal("-1")));
            }else if("RD".equalsIgnoreCase(creditOrDebit)){
                detail.setCordFlag("CREDIT");
                detail.setTxAmt(amount);
                detail.setDetailType(TransTypeEnum.REFUND.getName());
            }else{
                //没有借贷标记提示信息
                logger.info(String.format(ResManager.loadKDString("未能确定借贷标志【%1$s】所属的类型，无法设置金额借贷方向。","HSBC_CMP_MT940_Handler_3","ebg-aqap-banks-hsbc-cmp",new Object[0]),creditOrDebit));
            }
            // The customer reference is trimmed and lower-cased. The lookups, the akd/pkd prefix
            // checks and both charge maps all work on this form. extField1 keeps it as the key
            // that dealCharge and dealChargeGather match on.
            String custRef = (null == field61.getComponent7()) ? "" : field61.getComponent7().trim().toLowerCase();
            detail.setExtField1(custRef);
            // Every slash is removed, so "//ABC/1" becomes "ABC1".
            String bankRef = field61.getComponent8AsString();
            bankRef = bankRef.replaceAll("/", "");
            detail.setBankOrderid(bankRef);
            logger.info("Field61:" + field61.toString());
            // The repository is fetched from the Spring context again for each 61.
            PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
            String batchId = "";
            try {
                //要写进读取交易明细的支付总表的集合
                PaymentInfo paymentInfo = paymentInfoRepository.findByBankDetailSeqID(custRef);
                if (paymentInfo != null) {
                    batchId = paymentInfo.getBankBatchSeqID();
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功","HSBC_CMP_MT940_Handler_1","ebg-aqap-banks-hsbc-cmp",new Object[0]), "PAY_SUCCESS", ResManager.loadKDString("交易成功","HSBC_CMP_MT940_Handler_1","ebg-aqap-banks-hsbc-cmp",new Object[0]));
                    payInfoList.add(paymentInfo);
                }
                String transType = field61.getComponent6();
                detail.setTransType(transType);
                // Cheques use the supplementary details (component 9) as payid. The other branches
                // below apply only to transfers and charges.
                if ("NCHK".equals(transType)) {
                    detail.setPayid(oppInfo);
                } else if ("NTRF".equals(transType)) {
                    // "AKD12345678" lower-cases to "akd12345678", which has 11 characters. The
                    // payid then becomes the batch ID of the payment found above, or empty when
                    // none was found.
                    if (custRef.startsWith("akd") && custRef.length() == 11) {
                        detail.setPayid(batchId);
                    } else if (custRef.startsWith("pkd") && custRef.length() == 11) {
                        // For pkd references the raw component 8 is used with "//" removed. The
                        // batch ID is used instead when component 8 is empty.
                        String id = field61.getComponent8();
                        if (StringUtils.isEmpty(id)) {
                            detail.setPayid(batchId);
                        } else {
                            id = id.replace("//", "");
                            detail.setPayid(id);
                        }
                    } else {
                        // An eight-character transfer reference is treated as a batch sequence ID.
                        // Every payment of that batch is marked successful and the reference
                        // becomes the payid. If no payment matches, the payid stays unset.
                        if (custRef.length() == 8) {
                            List<PaymentInfo> lists = paymentInfoRepository.findByBankBatchSeqID(custRef);
                            if (CollectionUtil.isNotEmpty(lists)) {
                                EBGBusinessUtils.setPaymentState(lists, PaymentState.SUCCESS, ResManager.loadKDString("交易成功","HSBC_CMP_MT940_Handler_1","ebg-aqap-banks-hsbc-cmp",new Object[0]), "PAY_SUCCESS", ResManager.loadKDString("交易成功","HSBC_CMP_MT940_Handler_1","ebg-aqap-banks-hsbc-cmp",new Object[0]));
                                payInfoList.addAll(lists);
                                detail.setPayid(custRef);
                            }
                        }
                    }
                } else if ("NCHG".equals(transType)) {
                    // An eight-character charge reference becomes a batch fee keyed by that
                    // batch's payment list, and any other reference becomes a per-reference fee.
                    // The values are component 5 amount text. A repeated reference overwrites the
                    // earlier fee.
                    if (custRef.length() == 8) {
                        List<PaymentInfo> lists = paymentInfoRepository.findByBankBatchSeqID(custRef);
                        if (!CollectionUtil.isEmpty(lists)) {
                            gatherMap.put(lists, field61.getComponent5());
                        }
                    } else {
                        map.put(custRef, field61.getComponent5());
                    }
                }

            } catch (Exception e) {
                logger.info(String.format(ResManager.loadKDString("查询数据库中的付款数据失败，无法更新付款状态%1$s。","HSBC_CMP_MT940_Handler_4","ebg-aqap-banks-hsbc-cmp",new Object[0]),e.getMessage()), e);
            }
            // The narrative is looked up by SwiftTagsUtils.getTagBetween for positions aTag61Index
            // to aTag61Index + 1. When nothing is returned, the detail keeps no explanation or
            // counterparty name.
            Tag tag86 = SwiftTagsUtils.getTagBetween(tags, "86", aTag61Index, aTag61Index + 1);
            if (null != tag86) {
                deal86Tags(tag86, detail, fileName, currency, custRef);
            }
            detailInfoList.add(detail);
        }
    }
    /**
     * 处理86标签，逻辑较复杂
     *
     * @param tag86    tag86的值
     * @param detail   明细
     * @param fileName 文件名
     * @param currency 币种
     * @param custRef  客户参考号
     */
    private void deal86Tags(Tag tag86, OverseaDetail detail, String fileName, String currency, String custRef) {
        Field86 field86 = new Field86(tag86.getTagValue());
        logger.info("Field86:" + field86.toString());
        List<String> field86List = field86.getComponents();
        // A first line starting with /BENM/ routes to the reject parser. Otherwise the first
        // matching test wins: second line /BENM/ for cheque receipts, second line /ORDP/ for
        // receipts, third line exactly "PAYMENT CHARGES" for charges, third line /BENM/ for
        // payments, and anything else for the generic parser.
        String line1 = field86List.get(0);
        if(null != line1 && line1.startsWith("/BENM/")) {
            parseField86Rjct(field86List, detail, fileName);
        }else {
            String line2 = field86List.get(1);
            String line3 = field86List.get(2);
            if(null != line2 && line2.startsWith("/BENM/")) {
                parseField86CHKPayment(field86List,detail);
            }else if(null != line2 && line2.startsWith("/ORDP/")) {
                parseField86Get(field86List,detail);
            }else if(null != line3 && "PAYMENT CHARGES".equalsIgnoreCase(line3)) {
                parseField86PaymentCharge(field86List,detail);
            }else if(null != line3 && line3.startsWith("/BENM/")) {
                parseField86Payment(field86List,detail);
            }else {
                parseField86Other(field86List, detail, currency);
            }
        }
        // After the specific parser has run, credits on non-Chinese accounts (file name without
        // "CN" and currency not CNY) may have their counterparty name replaced.
        if (detail.getCordFlag().equals("CREDIT")) {
            if (!fileName.contains("CN") && !("CNY".equalsIgnoreCase(currency))) {
                //境外账户的收款，从/ORDP/或首行中取对方户名
                String name = null;
                // The last line holding /ORDP/ wins, and its text is cut at the next slash. For
                // example, "/ORDP/ACME LTD/HK" gives "ACME LTD".
                for (String line : field86List) {
                    if (!StringUtils.isEmpty(line)) {
                        if (line.contains("/ORDP/")) {
                            name = line.substring(line.indexOf("/ORDP/") + 6, line.length());
                            if (name.contains("/")) {
                                name = name.substring(0, name.indexOf("/"));
                            }
                        }
                    }
                }
                if (name == null) {
                    // Without /ORDP/, SG and HK files use cut86 on the first line. AU files use
                    // cut86 on the second line for an NTRF with reference "nonref", and otherwise
                    // the first line with all digits removed. Files from other regions keep the
                    // name set by the parser.
                    if (fileName.contains("SG") || fileName.contains("HK")) {
                        detail.setBenefitAccName(cut86(field86List.get(0)));
                    } else if (fileName.contains("AU")) {
                        if ("NTRF".equals(detail.getTransType()) && "NONREF".equalsIgnoreCase(custRef)) {
                            detail.setBenefitAccName(cut86(field86List.get(1)));
                        } else {
                            detail.setBenefitAccName(field86List.get(0).replaceAll("\\d+",""));
                        }
                    }
                } else {
                    detail.setBenefitAccName(name);
                }
            }
        }
        // The placeholder NONREF, in any letter case, is never kept as a name.
        if("NONREF".equalsIgnoreCase(detail.getBenefitAccName())){
            detail.setBenefitAccName("");
        }
    }
    /**
     *处理某一笔扣银行收费(即根据客户参考号归属的明细进行扣费操作)
     * @param list         历史交易明细
     * @param map          客户参考号与手续费的映射
     */
    protected void dealCharge(List<OverseaDetail> list,Map<String,String> map){
        // Every detail whose extField1 equals a fee's reference gets the fee text in extField3.
        // That includes the NCHG detail itself, since it carries the same reference, and any
        // earlier-block detail already in the list.
        for (Map.Entry<String,String> fee : map.entrySet()) {
            for (OverseaDetail info : list) {
                if (info.getExtField1().equals(fee.getKey())) {
                    info.setExtField3(fee.getValue());
                }
            }
        }
    }
    /**
     * 处理某一笔扣银行多笔汇总数据
     * @param detailList 历史明细
     * @param map 待扣银行费用的映射
     */
    protected void dealChargeGather(List<OverseaDetail> detailList, Map<List<PaymentInfo>, String> map) {
        // The first detail whose extField1 equals any payment's bank detail sequence ID gets the
        // fee text, and the method then returns. At most one detail receives a batch fee per call,
        // even when several batches are present.
        for (Map.Entry<List<PaymentInfo>, String> batchFee : map.entrySet()) {
            for (OverseaDetail info : detailList) {
                for (PaymentInfo payment : batchFee.getKey()) {
                    if (info.getExtField1().equals(payment.getBankDetailSeqID())) {
                        info.setExtField3(batchFee.getValue());
                        return;
                    }
                }
            }
        }
    }
    /**
     * 处理RJCT为退票数据
     * @param field86List 86标签的内容
     * @param detail 历史明细
     * @param fileName 文件名
     */
    private void parseField86Rjct(List<String> field86List, OverseaDetail detail, String fileName) {
        // HK layout: all non-empty lines, joined with newlines, become the explanation and use
        // description. The name is the first line past the /BENM/ prefix.
        if (fileName.contains(".HK.")){
            StringBuilder sb = new StringBuilder();
            for (String line : field86List) {
                if(!StringUtils.isEmpty(line)){
                    sb.append(line).append("\n");
                }
            }
            String exp = sb.toString();
            detail.setBenefitAccName(HsbcUtil.safelySubstring(field86List.get(0),"/BENM/".length()));
            detail.setExplanation(exp);
            detail.setUseDesc(exp);
        }else if (fileName.contains(".AU.")){
            StringBuilder sb = new StringBuilder();
            for (String line : field86List) {
                if(!StringUtils.isEmpty(line)){
                    sb.append(line).append("\n");
                }
            }
            String exp = sb.toString();
            detail.setExplanation(exp);
            if (field86List.get(0).contains("/BBK/")){
                detail.setBenefitAccName(field86List.get(0).substring("/BENM/".length(),field86List.get(0).indexOf("/BBK/")));
            }else {
                detail.setBenefitAccName(HsbcUtil.safelySubstring(field86List.get(0), "/BENM/".length()));
            }
        }else {
            // Other regions: the name line may continue on the next line unless that line starts
            // /RJCT/, and the reject reason follows. A /REMI/ line after it is put in front with a
            // full-width comma, and other text is appended. For example,
            // ["/BENM/ACME","/RJCT/AC01","/REMI/INV9", …] gives the explanation "INV9，AC01".
            int index=0;
            String curLine = field86List.get(index);
            String BENM = curLine;
            index++;
            curLine = field86List.get(index);// /RJCT/
            if (null != curLine && !curLine.startsWith("/RJCT/")) {
                BENM = BENM + curLine;
                index++;
            }
            curLine = field86List.get(index);
            String RJCT = curLine.trim();
            index++;
            curLine = field86List.get(index);
            if (!StringUtils.isEmpty(curLine)) {
                if (curLine.startsWith("/REMI/")) {
                    RJCT = curLine.trim() + "，" + RJCT;
                } else {
                    RJCT = RJCT + curLine.trim();
                }
            }
            index++;
            curLine = field86List.get(index);
            if (!StringUtils.isEmpty(curLine)){
                if(curLine.startsWith("/REMI/")){
                    RJCT = curLine.trim() + "，" + RJCT;
                }
            }
            // The markers are stripped only after assembly, so the remark-first order is kept. The
            // flag is forced to CREDIT whatever the 61 mark said.
            RJCT = RJCT.replace("/RJCT/","").replace("/REMI/","");
            detail.setCordFlag("CREDIT");
            detail.setBenefitAccName(HsbcUtil.safelySubstring(BENM,"/BENM/".length()));
            detail.setExplanation(RJCT);
            detail.setUseDesc(RJCT);
        }

    }
    /**
     * 将个别收付款下其他无收付款信息的86进行处理
     * @param field86List 86标签的内容
     * @param detail 历史交易明细
     * @param currency 币种
     */
    private void parseField86Other(List<String> field86List, OverseaDetail detail, String currency) {
        // Every non-empty line, newline-joined and trimmed, becomes the explanation and use
        // description. A /BBK/ line sets the bank name, and the last such line wins.
        StringBuilder exp = new StringBuilder();
        for (int j = 0; j < field86List.size(); j++) {
            String line = field86List.get(j);
            if (!StringUtils.isEmpty(line)) {
                exp.append(line).append("\n");
                if (line.startsWith("/BBK/")){
                    detail.setBenefitBankName(HsbcUtil.safelySubstring(line, "/BBK/".length()));
                }
            }
        }
        detail.setExplanation(exp.toString().trim());
        detail.setUseDesc(exp.toString().trim());
        // Only CNY accounts take the first line verbatim as the counterparty name, or empty when
        // that line is empty.
        if (currency.equalsIgnoreCase("CNY")) {
            String line1 = field86List.get(0);
            if (!StringUtils.isEmpty(line1)) {
                    detail.setBenefitAccName(line1);

            } else {
                detail.setBenefitAccName("");
            }
        }
    }

    /**
     * Skips leading digits ('0' to '9') and keeps the text up to, but excluding, the next digit,
     * then trims it. For example, "123ACME456" gives start 3 and end 7, which yields "ACME". With
     * no later digit, the text runs to the end.
     */
    private String cut86(String str) {
        int start = 0;
        int end = str.length();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                continue;
            } else {
                start = i;
                break;
            }
        }
        for (int i = start; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                end = i;
                break;
            }
        }
        // For an all-digit string, start stays 0 and the first digit sets end to 0, so "" is
        // returned through substring(0, 0), as it is for an empty string.
        return str.substring(start, end).trim();
    }
    /**
     *  支票收款 Field 86 structure
     *    /REMI/SAMPLE REMARK/SAMPLE REF
     *    /BENM/SAMPLE COMPANY LTD/TL/0.00/TCN/
     *    SAMPLE000000001/
     * @param field86List  86标签对应的列表数据
     * @param detail 历史交易明细
     */
    private void parseField86CHKPayment(List<String> field86List, OverseaDetail detail) {
        // The first line is taken as the remark with its /REMI/ prefix kept. The second line is
        // the /BENM/ name, and the third line is appended without a separator unless it starts
        // /REMI/, or the detail is NCHG and the line starts with LOCAL.
        int index=0;
        String curLine = field86List.get(index);
        String REMI = curLine;
        index++;
        curLine = field86List.get(index);
        String BENM = curLine;
        index++;
        curLine = field86List.get(index);
        if (null != curLine && !curLine.startsWith("/REMI/")) {
            if(!"NCHG".equals(detail.getTransType())||!curLine.startsWith("LOCAL")) {
                BENM = BENM + curLine;
            }
        }
        detail.setBenefitAccName(HsbcUtil.safelySubstring(BENM, "/BENM/".length()));
        detail.setExplanation(REMI);
        detail.setUseDesc(REMI);
    }

    /**
     * The first line is skipped. The layout is /AC/ account, then the remark (the "PAYMENT
     * CHARGES" text that routed here), then /BENM/ and an optional fifth line appended to the
     * name. For example, [x,"/AC/123","PAYMENT CHARGES","/BENM/ACME"," LTD"] gives account "123"
     * and a name taken from "/BENM/ACME LTD".
     */
    private void parseField86PaymentCharge(List<String> field86List, OverseaDetail detail) {
        int index=1;
        String curLine = field86List.get(index);
        String AC = curLine;
        index++;
        curLine = field86List.get(index);
        String REMI = curLine;
        index++;
        curLine = field86List.get(index);
        String BENM = curLine;
        index++;
        if (index < field86List.size() && !StringUtils.isEmpty(field86List.get(index))) {
            curLine = field86List.get(index);
            BENM = BENM + curLine;
        }
        detail.setBenefitAccNo(HsbcUtil.safelySubstring(AC, "/AC/".length()).trim());
        detail.setBenefitAccName(HsbcUtil.safelySubstring(BENM, "/BENM/".length()));
        detail.setExplanation(REMI);
        detail.setUseDesc(REMI);
    }

    /**
     * The first line is skipped and the second is the trimmed /ORDP/ payer. A continuation line is
     * appended trimmed and moves the remark down one line, and a non-empty line after the remark
     * is appended to it. For example, [x,"/ORDP/ACME","LTD","/REMI/INV 9"] gives a name taken from
     * "/ORDP/ACMELTD" and the explanation "INV 9".
     */
    private void parseField86Get(List<String> field86List, OverseaDetail detail) {
        int index=1;
        String curLine = field86List.get(index);
        String ORDP = curLine.trim();
        index++;
        curLine = field86List.get(index);
        if (null != curLine && !curLine.startsWith("/REMI/")) {
            if(!"NCHG".equals(detail.getTransType())||!curLine.startsWith("LOCAL")) {
                ORDP = ORDP + curLine.trim();
                index++;
            }
        }
        curLine = field86List.get(index);
        String REMI = curLine;
        index++;
        if (index < field86List.size()) {
            curLine = field86List.get(index);
            if(!StringUtils.isEmpty(curLine)){
                REMI = REMI + curLine;
            }
        }
        detail.setBenefitAccName(HsbcUtil.safelySubstring(ORDP, "/ORDP/".length()));
        if (!StringUtils.isEmpty(REMI) && REMI.startsWith("/REMI/")){
            REMI = HsbcUtil.safelySubstring(REMI, "/REMI/".length());
        }
        detail.setExplanation(REMI);
        detail.setUseDesc(REMI);
    }
    /**
     *  Field 86 structure
     *   /AC/000000000000
     *   /BENM/SAMPLE COMPANY
     *   /REMI/SAMPLE REMARK
     * @param field86List 86标签的内容
     * @param detail 历史交易明细
     */
    private void parseField86Payment(List<String> field86List, OverseaDetail detail) {
        // This follows the same pattern as parseField86Get, with an /AC/ account on the second
        // line and /BENM/ on the third. When no continuation is appended, the index is not
        // advanced, so the remark is read from the fourth line.
        int index=1;
        String curLine = field86List.get(index);
        String AC = curLine;
        index++;
        curLine = field86List.get(index);
        String BENM = curLine;
        index++;
        curLine = field86List.get(index);
        if (null != curLine && !curLine.startsWith("/REMI/")) {
            if(!"NCHG".equals(detail.getTransType())||!curLine.startsWith("LOCAL")) {
                BENM = BENM + curLine;
                index++;
            }
        }
        curLine = field86List.get(index);
        String REMI = curLine;
        index++;
        if (index < field86List.size()) {
            curLine = field86List.get(index);
            if(!StringUtils.isEmpty(curLine)) {
                REMI = REMI + curLine;
            }
        }
        detail.setBenefitAccNo(HsbcUtil.safelySubstring(AC,"/AC/".length()).trim());
        detail.setBenefitAccName(HsbcUtil.safelySubstring(BENM, "/BENM/".length()));
        if (!StringUtils.isEmpty(REMI) && REMI.startsWith("/REMI/")){
            REMI = HsbcUtil.safelySubstring(REMI, "/REMI/".length());
        }
        detail.setExplanation(REMI);
        detail.setUseDesc(REMI);
    }



    /**
     * 计算余额
     * @param detailList 根据收付款生成对应的历史交易明细集合
     * @param currentValue 期初余额
     * @param accNo 具体的账号
     */
    private void calcBalance(List<OverseaDetail> detailList, BigDecimal currentValue, String accNo) {

        // For example, an opening balance of 100.00 followed by CREDIT 50.00, DEBIT 30.00 and an
        // RC detail (CREDIT -20.00) gives balances of 150.00, 120.00 and 100.00. Any flag other
        // than CREDIT subtracts, and details of other accounts neither change the running value
        // nor receive a balance.
        for (OverseaDetail info : detailList) {
            if (!info.getNumber().equals(accNo))
                continue;
            final BigDecimal txAmt = info.getTxAmt();

            if ("CREDIT".equals(info.getCordFlag())){
                currentValue = currentValue.add(txAmt);
            } else {
                currentValue = currentValue.subtract(txAmt);
            }

            info.setBalance(currentValue);
        }
    }
}

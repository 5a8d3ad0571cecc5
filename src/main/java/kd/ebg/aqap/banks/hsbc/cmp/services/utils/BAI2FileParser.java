/*
 * Turns a BAI2 bank file into per-account transaction details and one balance entry per account,
 * and marks matching stored payments as successful. parse gets logical records from
 * readAndMergeRecords, which joins continuation lines, then walks them in file order. A 03 record
 * opens an account with its balance summary, and 16 records become details through
 * parseTransaction. A 49 record, a new 03, or the end of the file hands the account to
 * finalizeAccount. The current account, currency, balances, date and pending details are local
 * state carried from record to record. The three output lists come from the caller and are only
 * appended to.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.utils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Every member is static and the only shared fields are the logger and the tag list, so parse
 * calls keep their parsing state in locals.
 */
public class BAI2FileParser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BAI2FileParser.class);

    /**
     * extractTag treats each tag here, other than the one being read, as a possible end of that
     * tag's value. A tag missing from this list would run on into the value of the tag before it.
     */
    private static final String[] KNOWN_TEXT_TAGS =
        {"ORDP", "BENM", "AC", "REMI", "BREF", "EREF", "CREF", "VA"};

    private BAI2FileParser() {
    }

    /**
     * The caller must pass a non-null context and three mutable lists. Read failures surface as
     * IOException before any record is processed. Details, balances and written-back payments are
     * appended in file order.
     */
    public static void parse(File file, EBContext context, List<OverseaDetail> detailList,
        List<PaymentInfo> payInfoList, List<OverseaBalance> balanceList)
        throws Exception {

        String fileName = file.getName();
        logger.info(String.format(ResManager.loadKDString("开始解析BAI2文件：%1$s。",
                "BAI2FileParser_0", "ebg-aqap-banks-hsbc-cmp",
                new Object[0]), fileName));

        List<String> records = readAndMergeRecords(file);

        // asOfDate is not reset when an account closes. It carries over to later accounts until
        // another 02 record replaces it.
        String currentAccount = null;
        String currentCurrency = null;
        BigDecimal openingLedger = null;
        BigDecimal closingLedger = null;
        BigDecimal closingAvailable = null;
        List<OverseaDetail> accountDetails = new ArrayList<>();
        LocalDate asOfDate = null;

        for (String record : records) {
            if (record.isEmpty()) {
                continue;
            }
            // Only the text before the first comma counts as the record type. A record with no
            // comma is matched on its whole trimmed content.
            int commaIdx = record.indexOf(',');
            String recordType = commaIdx >= 0 ? record.substring(0, commaIdx).trim() : record.trim();

            switch (recordType) {
                case "02":
                {
                    // A limit of -1 keeps trailing empty fields, so field positions stay fixed. An
                    // unparsable date makes asOfDate null instead of keeping the earlier one.
                    String[] fields = record.split(",", -1);
                    if (fields.length > 4 && !fields[4].trim().isEmpty()) {
                        asOfDate = parseDate(fields[4].trim());
                    }
                    break;
                }

                case "03":
                {
                    // A 03 record arriving without an earlier 49 still closes the previous
                    // account, so its details and balance are not lost.
                    if (currentAccount != null) {
                        finalizeAccount(currentAccount, currentCurrency, openingLedger, closingLedger,
                            closingAvailable, asOfDate, fileName, context, accountDetails, detailList,
                            balanceList);
                    }

                    String[] fields = record.split(",", -1);
                    currentAccount = fields.length > 1 ? fields[1].trim() : "";
                    currentCurrency = fields.length > 2 ? fields[2].trim() : "";
                    // Each account needs a new list because finalizeAccount copies the old one
                    // into detailList. Reusing it would mix the running balances of different
                    // accounts.
                    accountDetails = new ArrayList<>();

                    // Slots 0, 1 and 3 come from codes 010, 015 and 045. Slot 2 is filled from 040
                    // but is not used here. A code missing from the record leaves its balance
                    // null.
                    BigDecimal[] balances = parseBalanceSummaries(fields, currentCurrency);
                    openingLedger = balances[0];
                    closingLedger = balances[1];
                    closingAvailable = balances[3];

                    logger.info(String.format(ResManager.loadKDString(
                                    "BAI2账户: 账号=%1$s, 币种=%2$s, 期初=%3$s, 期末=%4$s, 可用=%5$s",
                                    "BAI2FileParser_1", "ebg-aqap-banks-hsbc-cmp",
                                    new Object[0]),
                            currentAccount, currentCurrency, openingLedger, closingLedger, closingAvailable));
                    break;
                }

                case "16":
                {
                    // Transaction records that come before any 03, or after a 49 has closed the
                    // account, are ignored.
                    if (currentAccount != null) {
                        OverseaDetail detail = parseTransaction(record, currentAccount,
                            currentCurrency, asOfDate, fileName, context, payInfoList);
                        if (detail != null) {
                            accountDetails.add(detail);
                        }
                    }
                    break;
                }

                case "49":
                {
                    if (currentAccount != null) {
                        finalizeAccount(currentAccount, currentCurrency, openingLedger, closingLedger,
                            closingAvailable, asOfDate, fileName, context, accountDetails, detailList,
                            balanceList);
                        // Clearing the account makes the end-of-file check skip this account, so
                        // it is not finalized twice.
                        currentAccount = null;
                        currentCurrency = null;
                    }
                    break;
                }

                default:
                    break;
            }
        }

        // Covers files that end without a closing 49 record.
        if (currentAccount != null) {
            finalizeAccount(currentAccount, currentCurrency, openingLedger, closingLedger,
                closingAvailable, asOfDate, fileName, context, accountDetails, detailList,
                balanceList);
        }

        logger.info(String.format(ResManager.loadKDString(
                        "BAI2文件解析完成：%1$s，明细记录数=%2$d，余额记录数=%3$d",
                        "BAI2FileParser_2", "ebg-aqap-banks-hsbc-cmp",
                        new Object[0]),
                fileName, detailList.size(), balanceList.size()));
    }

    /**
     * Reads the file as UTF-8, trims each line and skips blank ones. It strips one trailing slash
     * and appends each 88 line's content to the record before it, with no separator. For example,
     * "16,175,1000,0,R1,C1," followed by "88,/ORDP/ACME/" yields "16,175,1000,0,R1,C1,/ORDP/ACME".
     */
    private static List<String> readAndMergeRecords(File file)
        throws IOException {

        List<String> rawLines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);

        if (!rawLines.isEmpty()) {
            String firstLine = rawLines.get(0);
            // A leading byte-order mark would stay attached to the first record type, and that
            // record would then fail to match in parse's switch.
            if (firstLine.startsWith("\uFEFF")) {
                rawLines.set(0, firstLine.substring(1));
            }
        }

        List<String> mergedRecords = new ArrayList<>();
        StringBuilder currentRecord = null;

        for (String line : rawLines) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }

            // An 88 line that appears before any record has nothing to join to and is dropped.
            if (line.startsWith("88,")) {
                if (currentRecord != null) {
                    String continuation = line.substring(3);
                    if (continuation.endsWith("/")) {
                        continuation = continuation.substring(0, continuation.length() - 1);
                    }
                    currentRecord.append(continuation);
                }
            } else {
                if (currentRecord != null) {
                    mergedRecords.add(currentRecord.toString());
                }
                currentRecord = new StringBuilder();

                String content = line;
                if (content.endsWith("/")) {
                    content = content.substring(0, content.length() - 1);
                }
                currentRecord.append(content);
            }
        }

        // The last record has no following line to flush it, so it is added here. Empty records
        // added earlier are skipped by parse.
        if (currentRecord != null && currentRecord.length() > 0) {
            mergedRecords.add(currentRecord.toString());
        }

        return mergedRecords;
    }


    /**
     * Scans from field 3 onward and reads the field that follows each code as an amount. The loop
     * stops one field early so that i + 1 stays in range. For example, "010","150000" in USD puts
     * 1500.00 in slot 0. If a code appears twice, the later value wins.
     */
    private static BigDecimal[] parseBalanceSummaries(String[] fields, String currencyCode) {

        int decimalPlaces = getDecimalPlaces(currencyCode);

        BigDecimal[] result = new BigDecimal[4];

        for (int i = 3; i < fields.length - 1; i++) {
            String field = fields[i].trim();

            switch (field) {
                case "010":
                    result[0] = parseAmount(fields[i + 1].trim(), decimalPlaces);
                    break;
                case "015":
                    result[1] = parseAmount(fields[i + 1].trim(), decimalPlaces);
                    break;
                case "040":
                    result[2] = parseAmount(fields[i + 1].trim(), decimalPlaces);
                    break;
                case "045":
                    result[3] = parseAmount(fields[i + 1].trim(), decimalPlaces);
                    break;
                default:
                    break;
            }
        }

        return result;
    }


    /**
     * Builds one detail from a 16 record, or returns null when the record has fewer than three
     * fields or a non-numeric type code. As a side effect, matching payments may be set to SUCCESS
     * and added to payInfoList.
     */
    private static OverseaDetail parseTransaction(String record, String accountNumber,
        String currency, LocalDate txDate, String fileName,
        EBContext context, List<PaymentInfo> payInfoList) {

        String[] fields = record.split(",", -1);
        if (fields.length < 3) {
            return null;
        }

        String typeCode = fields[1].trim();
        String amountStr = fields[2].trim();

        int decimalPlaces = getDecimalPlaces(currency);
        // The amount uses the same currency scaling as the balances. A blank or bad amount becomes
        // zero rather than dropping the record.
        BigDecimal amount = parseAmount(amountStr, decimalPlaces);

        int typeNum;
        try {
            typeNum = Integer.parseInt(typeCode);
        } catch (NumberFormatException e) {
            logger.info(String.format(ResManager.loadKDString(
                            "无法解析BAI2交易类型码：%1$s", "BAI2FileParser_3",
                            "ebg-aqap-banks-hsbc-cmp",
                            new Object[0]),
                    typeCode));
            return null;
        }

        String cordFlag;
        // 175 falls in the first range and is a CREDIT, and 475 is a DEBIT. Any other code, such
        // as 890, is logged and also treated as CREDIT, so it adds to the running balance.
        if (typeNum >= 100 && typeNum <= 399) {
            cordFlag = "CREDIT";
        } else if (typeNum >= 400 && typeNum <= 699) {
            cordFlag = "DEBIT";
        } else {
            logger.info(String.format(ResManager.loadKDString(
                            "未知的BAI2交易类型码范围：%1$s，默认为贷方",
                            "BAI2FileParser_4", "ebg-aqap-banks-hsbc-cmp",
                            new Object[0]),
                    typeCode));
            cordFlag = "CREDIT";
        }


        String bankRef = "";
        String custRef = "";
        String text = "";

        // The bank reference sits at the returned index and the customer reference directly after
        // it. Either one stays empty when the record is too short.
        int bankRefIndex = determineBankRefIndex(fields);

        if (bankRefIndex < fields.length) {
            bankRef = fields[bankRefIndex].trim();
        }

        if (bankRefIndex + 1 < fields.length) {
            custRef = fields[bankRefIndex + 1].trim();
        }

        // Everything after the customer reference is free text. split removed its commas, so they
        // are joined back in to restore the text as it appeared.
        int textStartIdx = bankRefIndex + 2;
        if (textStartIdx < fields.length) {
            StringBuilder sb = new StringBuilder();
            for (int i = textStartIdx; i < fields.length; i++) {
                if (i > textStartIdx) {
                    sb.append(",");
                }
                sb.append(fields[i]);
            }
            text = sb.toString();
        }

        OverseaDetail detail = new OverseaDetail();
        detail.setNumber(accountNumber);
        detail.setCurrency(currency);
        detail.setTxDate(txDate);
        detail.setTxAmt(amount);
        detail.setCordFlag(cordFlag);
        detail.setTransType(typeCode);
        detail.setBankOrderid(bankRef);
        detail.setBenefitAccNo("");
        detail.setPayBankName("HSBC");
        detail.setPayBankVersion("HSBC_CMP");
        detail.setDetailFileName(fileName);
        detail.setCustomId(context.getCustomID());
        detail.setCreatetime(LocalDateTime.now());

        // The lower-cased value is what gets stored and what handlePaymentWriteback uses for
        // lookups and for its "akd" and "pkd" prefix checks.
        String custRefLower = custRef.toLowerCase(Locale.ENGLISH).trim();
        detail.setExtField1(custRefLower);

        parseAndApplyTextTags(text, detail, cordFlag);

        logger.info(String.format(
            "BAI2交易: 账号=%s, 类型=%s, 金额=%s, 借贷=%s, 银行参考=%s, 客户参考=%s",
            accountNumber, typeCode, amount, cordFlag, bankRef, custRef));

        // Writeback runs after the flag and amount are set, because the 8-character batch match
        // reads both from the detail.
        handlePaymentWriteback(detail, custRefLower, bankRef, payInfoList);

        return detail;
    }

    /**
     * Returns where the bank reference starts, based on the funds type in field 3. An empty value,
     * 0, 1, 2, Z or any unknown value gives 4. S gives 7, which skips its three availability
     * fields 4 to 6, and V gives 6, which skips the value date and time in fields 4 and 5.
     */
    private static int determineBankRefIndex(String[] fields) {
        if (fields.length <= 3) {
            return 4;
        }

        String fundsType = fields[3].trim();

        if (fundsType.isEmpty() || "0".equals(fundsType) || "1".equals(fundsType)
            || "2".equals(fundsType) || "Z".equals(fundsType)) {
            return 4;
        } else if ("S".equalsIgnoreCase(fundsType)) {
            return 7;
        } else if ("V".equalsIgnoreCase(fundsType)) {
            return 6;
        } else if ("D".equalsIgnoreCase(fundsType)) {
            // Field 4 is a count, and each entry takes two fields. For
            // "16,175,100000,D,2,0,5000,1,5000,B1,C1" the count is 2, so the index is 5 + 4 = 9,
            // which points at B1. A non-numeric count gives 5.
            int numDist = 0;
            if (fields.length > 4) {
                try {
                    numDist = Integer.parseInt(fields[4].trim());
                } catch (NumberFormatException e) {
                    // non-numeric distribution count: treat as none
                }
            }
            return 5 + 2 * numDist;
        }

        return 4;
    }

    /**
     * Copies tagged parts of the free text onto the detail. VA goes to extField2, AC to the
     * beneficiary account number, and REMI to both the explanation and the use description.
     */
    private static void parseAndApplyTextTags(String text, OverseaDetail detail, String cordFlag) {

        if (StringUtils.isEmpty(text)) {
            return;
        }

        String ordp = extractTag(text, "ORDP");
        String benm = extractTag(text, "BENM");
        String ac = extractTag(text, "AC");
        String remi = extractTag(text, "REMI");
        String va = extractTag(text, "VA");

        if (!StringUtils.isEmpty(va)) {
            detail.setExtField2(va);
        }

        // For a credit, the ORDP name is used when present. Debits, and credits without ORDP, fall
        // back to BENM. If neither tag is present, the name is left unset.
        if ("CREDIT".equals(cordFlag) && !StringUtils.isEmpty(ordp)) {
            detail.setBenefitAccName(ordp);
        } else if (!StringUtils.isEmpty(benm)) {
            detail.setBenefitAccName(benm);
        }

        if (!StringUtils.isEmpty(ac)) {
            detail.setBenefitAccNo(ac);
        }

        if (!StringUtils.isEmpty(remi)) {
            detail.setExplanation(remi);
            detail.setUseDesc(remi);
        } else {
            // With no REMI tag, the whole raw text, tags included, becomes the explanation and the
            // use description.
            detail.setExplanation(text);
            detail.setUseDesc(text);
        }
    }

    /**
     * Returns the trimmed text between "/TAG/" and the nearest later known tag, or the end of the
     * text. Only the first occurrence is read. For "/ORDP/ACME LTD/REMI/INV 42", ORDP gives "ACME
     * LTD" and REMI gives "INV 42". A missing tag gives null.
     */
    private static String extractTag(String text, String tagName) {
        String prefix = "/" + tagName + "/";
        int start = text.indexOf(prefix);
        if (start < 0) {
            return null;
        }

        start += prefix.length();

        int end = text.length();
        for (String otherTag : KNOWN_TEXT_TAGS) {
            if (!otherTag.equals(tagName)) {
                String otherPrefix = "/" + otherTag + "/";
                int idx = text.indexOf(otherPrefix, start);
                if (idx >= 0 && idx < end) {
                    end = idx;
                }
            }
        }

        return text.substring(start, end).trim();
    }

    /**
     * Empty and "nonref" references are skipped. Otherwise it first looks up a single payment by
     * detail sequence ID, and only if none is found does it try a batch match.
     */
    private static void handlePaymentWriteback(OverseaDetail detail, String custRef,
            String bankRef, List<PaymentInfo> payInfoList) {
        if (StringUtils.isEmpty(custRef) || "nonref".equalsIgnoreCase(custRef)) {
            return;
        }

        PaymentInfoRepository repo = SpringContextUtil.getBean(PaymentInfoRepository.class);
        String successMsg = ResManager.loadKDString("交易成功",
                "HSBC_CMP_MT940_Handler_1", "ebg-aqap-banks-hsbc-cmp",
                new Object[0]);

        try {
            PaymentInfo paymentInfo = repo.findByBankDetailSeqID(custRef);
            if (paymentInfo != null) {
                String batchId = paymentInfo.getBankBatchSeqID();
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                        successMsg, "PAY_SUCCESS", successMsg);
                payInfoList.add(paymentInfo);
                // An 11-character "akd" reference links the detail to the payment's batch ID. An
                // 11-character "pkd" reference prefers the bank reference and falls back to the
                // batch ID. Other matches update the payment state but set no payid.
                if (custRef.startsWith("akd") && custRef.length() == 11) {
                    detail.setPayid(batchId);
                } else if (custRef.startsWith("pkd") && custRef.length() == 11) {
                    if (!StringUtils.isEmpty(bankRef)) {
                        detail.setPayid(bankRef);
                    } else {
                        detail.setPayid(batchId);
                    }
                }
            } else if (custRef.length() == 8 && "DEBIT".equals(detail.getCordFlag())) {
                List<PaymentInfo> list = repo.findByBankBatchSeqID(custRef);
                if (CollectionUtil.isNotEmpty(list)) {
                    BigDecimal totalAmount = PaymentAmountUtils.getTotalActualAmount(list);
                    if (totalAmount.compareTo(detail.getTxAmt()) == 0) {
                        EBGBusinessUtils.setPaymentState(list, PaymentState.SUCCESS,
                                successMsg, "PAY_SUCCESS", successMsg);
                        payInfoList.addAll(list);
                        detail.setPayid(custRef);
                    }
                }
            }
        } catch (Exception e) {
            logger.info("BAI2付款状态回写异常：" + e.getMessage(), e);
        }
    }


    /**
     * Adds running balances, moves the account's details into the shared list, and appends one
     * balance entry. Null balances from the summary pass through unchanged.
     */
    private static void finalizeAccount(String accountNumber, String currency,
        BigDecimal openingLedger, BigDecimal closingLedger, BigDecimal closingAvailable,
        LocalDate asOfDate, String fileName, EBContext context,
        List<OverseaDetail> accountDetails, List<OverseaDetail> allDetailList,
        List<OverseaBalance> balanceList) {

        // Running balances need a starting value. Without an opening balance from code 010, the
        // details are added without any balance.
        if (openingLedger != null && !accountDetails.isEmpty()) {
            calcBalance(accountDetails, openingLedger);
        }

        allDetailList.addAll(accountDetails);

        OverseaBalance balance = new OverseaBalance();
        balance.setNumber(accountNumber);
        balance.setCurrency(currency);
        balance.setCurrentBalance(closingLedger);
        balance.setAvailableBalance(closingAvailable);
        balance.setLastDayBalance(openingLedger);
        // Without a usable date, the balance is stamped with the current time instead of the
        // statement date.
        if (asOfDate != null) {
            balance.setBalanceDate(asOfDate.atStartOfDay());
        } else {
            balance.setBalanceDate(LocalDateTime.now());
        }
        balance.setUpdateSource(fileName);
        balance.setBankVersion(context.getBankVersionID());

        balanceList.add(balance);

        logger.info(String.format(
            "BAI2账户汇总: 账号=%s, 币种=%s, 期初余额=%s, 期末余额=%s, 明细数=%d",
            accountNumber, currency, openingLedger, closingLedger, accountDetails.size()));
    }

    /**
     * Applies the details in record order. Starting from 1000.00, a 200.00 credit followed by a
     * 50.00 debit gives balances of 1200.00 and then 1150.00. Any flag other than CREDIT is
     * subtracted.
     */
    private static void calcBalance(List<OverseaDetail> detailList, BigDecimal openingBalance) {
        BigDecimal currentBalance = openingBalance;
        for (OverseaDetail detail : detailList) {
            BigDecimal txAmt = detail.getTxAmt();
            if ("CREDIT".equals(detail.getCordFlag())) {
                currentBalance = currentBalance.add(txAmt);
            } else {
                currentBalance = currentBalance.subtract(txAmt);
            }
            detail.setBalance(currentBalance);
        }
    }


    /**
     * The text holds minor units and an optional sign. The value is shifted left by the currency's
     * decimal places, so "12345" in USD gives 123.45 and "-500" in JPY gives -500. Empty or
     * non-numeric text gives zero.
     */
    private static BigDecimal parseAmount(String amountStr, int decimalPlaces) {
        if (amountStr == null || amountStr.isEmpty()) {
            return BigDecimal.ZERO;
        }

        boolean negative = amountStr.startsWith("-");
        if (negative) {
            amountStr = amountStr.substring(1);
        } else if (amountStr.startsWith("+")) {
            amountStr = amountStr.substring(1);
        }

        try {
            BigDecimal amount = new BigDecimal(amountStr).movePointLeft(decimalPlaces);
            return negative ? amount.negate() : amount;
        } catch (NumberFormatException e) {
            logger.info("解析BAI2金额失败：" + amountStr);
            return BigDecimal.ZERO;
        }
    }

    /**
     * Uses the ISO currency's default fraction digits, for example 2 for USD and 0 for JPY. An
     * empty code gives 2, and so does a code that Currency rejects, after logging it.
     */
    private static int getDecimalPlaces(String currencyCode) {
        if (StringUtils.isEmpty(currencyCode)) {
            return 2;
        }
        try {
            return Currency.getInstance(currencyCode).getDefaultFractionDigits();
        } catch (IllegalArgumentException e) {
            logger.info("未知币种：" + currencyCode + "，使用默认2位小数");
            return 2;
        }
    }

    /**
     * Expects a six-digit yyMMdd value. Empty or unparsable input returns null, which
     * finalizeAccount replaces with the current time.
     */
    private static LocalDate parseDate(String dateStr) {
        if (StringUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            return LocalDate.parse(dateStr, DateTimeFormatter.ofPattern("yyMMdd"));
        } catch (DateTimeParseException e) {
            logger.info("解析BAI2日期失败：" + dateStr);
            return null;
        }
    }
}

/*
 * Does the host framework's part, and no more, so the plug-in can be started without it. Given a
 * folder with settings.properties, optionally payments.json and an inbox/ of bank files, it loads
 * the connector the way the host does, packs the payments into pain.001 files under
 * target/outbox/, offers every inbox file to every handler, and then runs the payment-state,
 * balance, history-balance and detail queries, printing each step and its result.
 */

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.hsbc.cmp.HSBC_CMPMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.DetailInfo;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPayCheck;
import kd.ebg.aqap.business.payment.atomic.IPretreatment;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.framework.services.ObjectPropertyOpService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.BankHeader;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.utils.string.StringUtils;

public class HostExample {

    /**
     * Expects the data folder as args[0] and runs every step in one pass; any exception, from a
     * missing settings.properties to a failing service, ends the run, and nothing after that step
     * happens.
     */
    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[0]);
        Properties settings = new Properties();
        // Reading through a Reader decodes the file as UTF-8, unlike Properties.load(InputStream),
        // which reads ISO-8859-1.
        try (Reader reader = Files.newBufferedReader(folder.resolve("settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }

        // The connector's declaration, read as the host reads it.
        EBContext context = new EBContext();
        context.setCustomID(settings.getProperty("custom_id"));
        // The context is installed before the metadata and services are built, because services
        // read it back statically: DetailImpl takes the customer and bank version from
        // EBContext.getContext().
        EBContext.setContext(context);
        HSBC_CMPMetaDataImpl metaData = new HSBC_CMPMetaDataImpl();
        metaData.baseConfigInit();
        metaData.metaDataInit();
        // The version and charset are copied only after both init calls; the charset later encodes
        // every packed pain.001 file.
        context.setBankVersionID(metaData.getBankVersionID());
        context.setCharsetName(metaData.getCharSet());
        System.out.println("== connector: " + metaData.getBankName() + ", version " + metaData.getBankVersionID() + ", charset " + metaData.getCharSet());
        // A new list, so the PGP supplement is added to this method's own copy rather than to the
        // list the metadata returned.
        List<BankLoginConfig> loginConfigs = new ArrayList<>(metaData.getBankLoginExtraConfig());
        loginConfigs.addAll(metaData.getPgpConfigSupplement());
        // Only a settings name equal to a login key counts as a login parameter; no prefix is
        // split off.
        Set<String> loginKeys = loginConfigs.stream().map(BankLoginConfig::getKey).collect(Collectors.toSet());
        List<String> itemKeys = metaData.getPropertyConfig().getAllPropertyConfigItems().stream().map(PropertyConfigItem::getKey).collect(Collectors.toList());
        System.out.println("   login settings: " + loginKeys);
        System.out.println("   business settings: " + itemKeys);

        // Settings: login parameters go to the context, business settings to the settings store,
        // a global one as KEY, a per-account one as KEY.ACCOUNT.
        ObjectPropertyOpService store = SpringContextUtil.getBean(ObjectPropertyOpService.class);
        // The TreeSet visits the names in sorted order, so settings are applied and reported the
        // same way on every run.
        for (String name : new TreeSet<>(settings.stringPropertyNames())) {
            String value = settings.getProperty(name);
            // With limit 2 only the first dot splits: "LIMIT.123.456" gives key "LIMIT" and
            // account "123.456", and "LIMIT" alone gives a one-element array.
            String[] keyAndAccount = name.split("\\.", 2);
            // Login keys are tested first, so a name that is a login key never reaches the store
            // even when its part before the dot is also a business key.
            if (loginKeys.contains(name)) {
                context.getParameter().setBankParameter(name, value);
            } else if (itemKeys.contains(keyAndAccount[0])) {
                ObjectPropertiesKey key = new ObjectPropertiesKey();
                key.setCustomID(context.getCustomID());
                key.setObjectName("BANK_BUSINESS");
                // A null object ID stores the value as the global setting; an account suffix
                // stores it for that account only.
                key.setObjectID(keyAndAccount.length > 1 ? keyAndAccount[1] : null);
                key.setAttrKey(keyAndAccount[0]);
                store.setPropertyValue(key, value);
            } else if (!"custom_id".equals(name)) {
                System.out.println("   not a setting of this connector, ignored: " + name);
            }
        }
        // The count covers every entry in the file, including custom_id and ignored names.
        System.out.println("== settings loaded: " + settings.size());

        // Every class the connector lists, created once; only these instances are used below.
        List<IBankService> services = create(metaData.getBizImplClasses());
        // Only the first listed creator is used; an empty class list makes get(0) throw.
        IBankBatchSeqIDCreator batchSeqIDCreator = create(metaData.getBatchSeqIDClasses()).get(0);
        IBankDetailSeqIDCreator detailSeqIDCreator = create(metaData.getDetailSeqIDClasses()).get(0);
        List<AbstractBizHandler> handlers = create(metaData.getOverseaHandlerClasses());
        // Each lookup returns the first matching service in the order getBizImplClasses listed
        // them.
        IPayCheck check = find(services, IPayCheck.class);
        IPretreatment pretreatment = find(services, IPretreatment.class);
        System.out.println("== created " + services.size() + " services, 2 ID creators, " + handlers.size() + " handlers");

        PaymentInfoRepository payments = SpringContextUtil.getBean(PaymentInfoRepository.class);
        List<PaymentInfo> submitted = new ArrayList<>();
        File paymentsFile = folder.resolve("payments.json").toFile();
        if (paymentsFile.exists()) {
            // JavaTimeModule lets the java.time fields of PaymentInfo be read, and JSON fields
            // PaymentInfo lacks are skipped instead of failing the read.
            ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule())
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Insertion order keeps the pay implementations in the order their first payment
            // appeared, so batches are packed in that order.
            Map<Class<? extends IPay>, List<PaymentInfo>> byImpl = new LinkedHashMap<>();
            for (PaymentInfo payment : Arrays.asList(mapper.readValue(paymentsFile, PaymentInfo[].class))) {
                // A refused payment is marked FAIL here but never saved or added to submitted, so
                // neither the handlers nor the state query see it.
                String refusal = check.check(payment);
                if (StringUtils.isNotEmpty(refusal)) {
                    EBGBusinessUtils.setPaymentState(payment, PaymentState.FAIL, refusal, "CHECK_FAIL", refusal);
                    System.out.println("== check refused " + payment.getIncomeAccName() + ": " + refusal);
                    continue;
                }
                // A detail sequence ID already in the JSON is kept; otherwise the creator gives
                // "akd" or "pkd" plus 8 base-36 characters.
                if (StringUtils.isEmpty(payment.getBankDetailSeqID())) {
                    payment.setBankDetailSeqID(detailSeqIDCreator.getBankDetailSeqID(payment));
                }
                Class<? extends IPay> impl = pretreatment.getPayImplClass(payment);
                System.out.println("== " + payment.getBankDetailSeqID() + " (" + payment.getIncomeAccName() + ") goes through " + impl.getName());
                byImpl.computeIfAbsent(impl, k -> new ArrayList<>()).add(payment);
            }
            Path outbox = Paths.get("target", "outbox");
            Files.createDirectories(outbox);
            for (Map.Entry<Class<? extends IPay>, List<PaymentInfo>> entry : byImpl.entrySet()) {
                // The exact class: one pay implementation may extend another.
                AbstractOverseaPayImpl pay = (AbstractOverseaPayImpl) services.stream().filter(s -> s.getClass() == entry.getKey()).findFirst().orElseThrow();
                List<PaymentInfo> all = entry.getValue();
                // Payments are cut into slices of the implementation's batch size: 5 payments with
                // size 2 give slices [0,2), [2,4) and [4,5).
                for (int from = 0; from < all.size(); from += pay.getBatchSize()) {
                    List<PaymentInfo> batch = all.subList(from, Math.min(all.size(), from + pay.getBatchSize()));
                    // A batch ID preset on the slice's first payment is given to the whole slice,
                    // replacing any other preset IDs; without one the creator makes a new ID.
                    String batchId = batch.get(0).getBankBatchSeqID();
                    if (StringUtils.isEmpty(batchId)) {
                        batchId = batchSeqIDCreator.getBankBatchSeqID(batch);
                    }
                    for (PaymentInfo payment : batch) {
                        payment.setBankBatchSeqID(batchId);
                    }
                    BankPayRequest request = new BankPayRequest(batch);
                    // Files.write creates the file or truncates an existing one of the same name,
                    // so a rerun replaces earlier output.
                    Path file = outbox.resolve(pay.getPayFileName(request));
                    Files.write(file, pay.pack(request).getBytes(context.getCharsetName()));
                    System.out.println("== packed batch " + batchId + " of " + batch.size() + " into " + file + " (" + Files.size(file) + " bytes)");
                    for (PaymentInfo payment : batch) {
                        // Payments are saved as SUBMITED only after their file is written, and
                        // before the inbox is read, so the status-report handler finds them by
                        // detail or batch sequence ID.
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.SUBMITED, "submitted", "SUBMITED", "");
                        payment.setSubmitSuccessTime(LocalDateTime.now());
                        payments.save(payment);
                        submitted.add(payment);
                    }
                }
            }
        }

        // The bank's files, in name order, offered to every handler.
        List<OverseaDetail> details = new ArrayList<>();
        List<OverseaBalance> balances = new ArrayList<>();
        // listFiles returns null when inbox/ is missing or not a folder; that case becomes an
        // empty array, so no handler runs.
        File[] inbox = folder.resolve("inbox").toFile().listFiles();
        inbox = inbox == null ? new File[0] : inbox;
        // Sorting by name fixes the order in which files update the stored payments.
        Arrays.sort(inbox, Comparator.comparing(File::getName));
        String pattern = context.getParameter().getBankParameter(HSBC_CMPMetaDataImpl.DETAIL_FILE_MATCH_PATTERN);
        for (File file : inbox) {
            // find() needs only a partial match: pattern "MT94" accepts "HK_MT940_01.txt". An
            // unset or empty pattern lets every file through.
            if (StringUtils.isNotEmpty(pattern) && !Pattern.compile(pattern).matcher(file.getName()).find()) {
                System.out.println("== inbox " + file.getName() + ": skipped, " + HSBC_CMPMetaDataImpl.DETAIL_FILE_MATCH_PATTERN + " does not match");
                continue;
            }
            // Every handler that accepts the name processes the file, each with its own fresh
            // lists, so one file can feed several handlers.
            for (AbstractBizHandler handler : handlers) {
                if (handler.isNeedToProcessFile(file.getName())) {
                    List<OverseaDetail> fileDetails = new ArrayList<>();
                    List<PaymentInfo> filePayments = new ArrayList<>();
                    List<OverseaBalance> fileBalances = new ArrayList<>();
                    // The context is passed before each processFile call, so the handler always
                    // works with the current context.
                    handler.initContext(context);
                    handler.processFile(file, fileDetails, filePayments, fileBalances);
                    // Results are saved right after each file, so a handler reading the
                    // repositories for a later file sees them.
                    fileDetails.forEach(SpringContextUtil.getBean(OverseaDetailRepository.class)::save);
                    fileBalances.forEach(SpringContextUtil.getBean(OverseaBalanceRepository.class)::save);
                    filePayments.forEach(payments::save);
                    details.addAll(fileDetails);
                    balances.addAll(fileBalances);
                    System.out.println("== inbox " + file.getName() + " by " + handler.getClass().getSimpleName() + ": "
                            + fileDetails.size() + " details, " + fileBalances.size() + " balances, " + filePayments.size() + " payment states");
                }
            }
        }

        // The query runs even when no payment was submitted; the loop below prints the same
        // PaymentInfo objects that were handed to it.
        IQueryPay query = find(services, IQueryPay.class);
        query.query(new BankPayRequest(submitted));
        for (PaymentInfo payment : submitted) {
            System.out.println("== payment " + payment.getBankDetailSeqID() + " of batch " + payment.getBankBatchSeqID() + ": " + payment.getPaymentState() + " " + payment.getReportMsg());
        }

        // Balance, history-balance and detail queries for each account and currency the
        // statements brought, over the statement dates.
        Map<String, List<OverseaBalance>> byAccount = balances.stream().collect(Collectors.groupingBy(b -> b.getNumber() + " " + b.getCurrency(), TreeMap::new, Collectors.toList()));
        for (List<OverseaBalance> accountBalances : byAccount.values()) {
            OverseaBalance first = accountBalances.get(0);
            // The start is the earliest balance date of the group; get() cannot fail because a
            // group is never empty.
            LocalDate start = accountBalances.stream().map(b -> b.getBalanceDate().toLocalDate()).min(LocalDate::compareTo).get();
            // The end is the latest detail date of that account number in any currency, seeded
            // with start so it is never earlier: balances on days 3 and 5 with details on days 4
            // and 7 give start 3, end 7.
            LocalDate end = details.stream().filter(d -> first.getNumber().equals(d.getNumber()) && d.getTxDate() != null)
                    .map(OverseaDetail::getTxDate).reduce(start, (a, b) -> a.isAfter(b) ? a : b);
            // The statement currency is passed as both currency and bank currency; DetailImpl maps
            // the account with the first and finds stored details by the second.
            BankDetailRequest request = new BankDetailRequest(new BankHeader(context.getBankVersionID(), context.getCustomID()),
                    new BankAcnt(first.getNumber()), first.getCurrency(), first.getCurrency(), start, end);
            System.out.println("== account " + first.getNumber() + " " + first.getCurrency() + ", " + start + " to " + end);
            // Each service is looked up again on every account, always the first matching
            // instance.
            for (BalanceInfo info : find(services, IBalance.class).balance(request).getBalances()) {
                System.out.println("   balance: " + info.getCurrentBalance() + ", available " + info.getAvailableBalance() + " at " + info.getBalanceDateTime());
            }
            for (BalanceInfo info : find(services, IHisBalance.class).hisBalance(request).getBalances()) {
                System.out.println("   history: " + info.getBalanceDateTime() + " " + info.getCurrentBalance());
            }
            // The fee is printed only when the detail carries one.
            for (DetailInfo info : find(services, IDetail.class).detail(request).getDetails()) {
                System.out.println("   detail: " + info.getTransDate() + " " + info.getCdFlag() + " " + info.getAmount() + " balance " + info.getBalance()
                        + " " + info.getOppAccName() + " payid " + info.getPayId() + (info.getFee() == null ? "" : " fee " + info.getFee()));
            }
        }
    }

    /**
     * Each class needs a no-argument constructor that can be called from here; otherwise a
     * ReflectiveOperationException ends main. Instances keep the listed order.
     */
    private static <T> List<T> create(List<Class<? extends T>> classes) throws ReflectiveOperationException {
        List<T> instances = new ArrayList<>();
        for (Class<? extends T> type : classes) {
            instances.add(type.getDeclaredConstructor().newInstance());
        }
        return instances;
    }

    /**
     * Returns the first service of the given type in list order; with none, orElseThrow raises
     * NoSuchElementException.
     */
    private static <T> T find(List<IBankService> services, Class<T> type) {
        return services.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }
}

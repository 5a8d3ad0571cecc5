/*
 * Tests the connector's declaration as the host reads it: every listed class can be created and
 * together they serve each host contract, and the settings list drops the host's two items and
 * shows bank_cnap only under this bank version.
 */
package kd.ebg.aqap.banks.hsbc.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPayCheck;
import kd.ebg.aqap.business.payment.atomic.IPretreatment;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.junit.jupiter.api.Test;

class HSBC_CMPMetaDataImplTest {

    @Test
    void everyListedClassIsCreatedAndEachHostContractIsServed() throws Exception {
        HSBC_CMPMetaDataImpl metaData = new HSBC_CMPMetaDataImpl();
        // Both init calls run before any class list or login config is read.
        metaData.baseConfigInit();
        metaData.metaDataInit();

        List<Object> created = new ArrayList<>();
        // The business implementations, both sequence ID creators and the oversea handlers are
        // gathered into one list, so one loop creates them all.
        List<Class<?>> classes = new ArrayList<>(metaData.getBizImplClasses());
        classes.addAll(metaData.getBatchSeqIDClasses());
        classes.addAll(metaData.getDetailSeqIDClasses());
        classes.addAll(metaData.getOverseaHandlerClasses());
        for (Class<?> type : classes) {
            // Each class is created through its no-argument constructor. A class that has no such
            // constructor, or whose constructor throws, fails the test here.
            created.add(type.getDeclaredConstructor().newInstance());
        }
        // Each host contract needs at least one created instance that implements it. The
        // contract's simple name is the failure message.
        for (Class<?> contract : List.of(IBalance.class, IHisBalance.class, IDetail.class, IPay.class, IPayCheck.class, IPretreatment.class, IQueryPay.class)) {
            assertTrue(created.stream().anyMatch(contract::isInstance), contract.getSimpleName());
        }
        List<String> loginKeys = new ArrayList<>();
        // The login extra keys come first and the PGP supplement keys follow. They are compared as
        // one ordered list, so the order within both lists matters.
        metaData.getBankLoginExtraConfig().forEach(c -> loginKeys.add(c.getKey()));
        metaData.getPgpConfigSupplement().forEach(c -> loginKeys.add(c.getKey()));
        assertEquals(List.of("CONNECT_CUSTOMER_ID", "detail_file_match_pattern", "is_need_pgp", "bank_pgp_public_key",
                "custom_pgp_private_key", "custom_pgp_private_key_ciper"), loginKeys);
    }

    @Test
    void settingsDropTheHostReceiptItemsAndShowBankCnapOnlyUnderThisVersion() {
        // The context sets the version to HSBC_CMP, the version under which bank_cnap should be
        // listed.
        HostSetup.context();
        List<String> keys = keys(new HSBC_CMPMetaDataImpl().getPropertyConfig().getAllPropertyConfigItems());
        // There should be sixteen items, with the batch number first and bank_cnap last. No key
        // may start with IS_.
        assertEquals(16, keys.size());
        assertEquals("HSBC_CMP_BATCH_NUMBER", keys.get(0));
        assertEquals("bank_cnap", keys.get(15));
        assertTrue(keys.stream().noneMatch(k -> k.startsWith("IS_")));

        // A new context with version HSBCHK_CMP replaces the thread's context. A freshly built
        // BankBusinessConfig read under it must not list bank_cnap.
        HostSetup.context().setBankVersionID("HSBCHK_CMP");
        assertTrue(!keys(new BankBusinessConfig().getAllPropertyConfigItems()).contains("bank_cnap"));
    }

    /**
     * Returns the keys in the items' own order, which the index checks above rely on.
     */
    private static List<String> keys(List<PropertyConfigItem> items) {
        return items.stream().map(PropertyConfigItem::getKey).collect(Collectors.toList());
    }
}

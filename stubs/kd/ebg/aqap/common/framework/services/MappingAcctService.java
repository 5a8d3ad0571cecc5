/*
 * Stand-in for the host framework's account mapping: an account with a currency may be configured
 * to stand for another account number; an account with no mapping stands for itself.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MappingAcctService {

    private static final MappingAcctService INSTANCE = new MappingAcctService();

    private final Map<String, String> table = new ConcurrentHashMap<>();

    public static MappingAcctService getInstance() {
        return INSTANCE;
    }

    public void addMapping(String accNo, String currency, String mappedAccNo) {
        table.put(accNo + "|" + currency, mappedAccNo);
    }

    public String mapping(String accNo, String currency) {
        return table.getOrDefault(accNo + "|" + currency, accNo);
    }
}

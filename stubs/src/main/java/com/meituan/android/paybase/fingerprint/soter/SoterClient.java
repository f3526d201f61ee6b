// Stand-in for the Soter client (the phone maker's TEE-backed biometric key service wrapped by the
// pay SDK); no phone here has that service. It only names the keys a module would use.
package com.meituan.android.paybase.fingerprint.soter;

public final class SoterClient {

    private static final SoterClient INSTANCE = new SoterClient();

    public static SoterClient getInstance() {
        return INSTANCE;
    }

    /** The key name of an alias: "soter_auth_key" plus the alias. */
    public String toKeyName(String alias) {
        return "soter_auth_key" + (alias == null ? "" : alias);
    }

    /** Whether the phone has the Soter key service; no phone here has it. */
    public boolean isSupported(android.content.Context context) {
        return false;
    }

    /** A business's module id is its app id. */
    public String getModuleId(String appId) {
        return appId;
    }
}

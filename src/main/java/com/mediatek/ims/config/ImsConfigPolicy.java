package com.mediatek.ims.config;

/**
 * Base of the operator config policies. A policy may give a default value for a config item.
 */
public class ImsConfigPolicy {
    protected final String mPolicyName;

    /**
     * A config item's default value, which a policy may set.
     */
    public static class DefaultConfig {
        public String defVal;
    }

    public ImsConfigPolicy(String policyName) {
        mPolicyName = policyName;
    }

    /**
     * Returns true only when the policy wrote a default into value; this base sets none.
     */
    public boolean onSetDefaultValue(int configId, DefaultConfig value) {
        return false;
    }
}

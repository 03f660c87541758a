/*
 * Holds preference key names shared across the SDK.
 */
package com.weltario.play.support;

public class NutsConstant {

    /**
     * Preference key: false from a Google purchase until the SDK's server credits it.
     */
    public static final String exchange = "exchange";
}

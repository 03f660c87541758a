/*
 * Looks up player-facing text by message id in a fixed, immutable map. findMessage returns null
 * for any id not in the map, such as "20".
 */
package com.weltario.play.support;

import java.util.Map;

/**
 * The player-facing messages by id.
 */
public class NutsLangConfig {

    private static final NutsLangConfig mNutsLangConfig = new NutsLangConfig();
    private final Map<String, String> messages = Map.of("19", "Payment successful");

    public static NutsLangConfig getInstance() {
        return mNutsLangConfig;
    }

    public String findMessage(String id) {
        return messages.get(id);
    }
}

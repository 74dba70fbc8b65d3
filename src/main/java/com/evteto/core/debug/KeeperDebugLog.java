package com.evteto.core.debug;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * One log line per debug event, tagged with its category.
 */
public final class KeeperDebugLog {
    private static final Logger LOGGER = LogUtils.getLogger();

    private KeeperDebugLog() {
    }

    /**
     * The category goes first in brackets, so log lines can be filtered by it.
     */
    public static void append(String category, String message) {
        LOGGER.info("[{}] {}", category, message);
    }
}

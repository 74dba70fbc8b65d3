package com.evteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loadWritesConfigAndFillsFields() throws Exception {
        TestHost host = TestHost.server();
        assertTrue(Files.readString(host.runDir.resolve("config/evteto-common.toml")).contains("farmerCombatRange = 8.0"));
        assertEquals(8.0, EvteToConfig.farmerCombatRange);
    }
}

/*
 * Checks the TOML string-array reader and the config reload. The first test fixes the lexical
 * rules the reader follows. The second writes a settings file and reloads it. It expects the valid
 * keys to change, the invalid ban list to keep its old value, and a check opened under the earlier
 * epoch to be refused.
 */
package com.IxvoTia.createschematicchecker.FancyConfig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IxvoTia.createschematicchecker.Schematics;
import com.IxvoTia.createschematicchecker.audit.ScanEpoch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void tomlStringArraysFollowTheLexicalRules() {
        assertArrayEquals(new String[] {"a\"b\u00e9", "c\\d", "x]y"},
                TomlStringArray.parse("[\"a\\\"b\\u00e9\", # note ]\n 'c\\d', \"x]y\",] # end"));
        // isComplete ignores a ] inside a string or after #, so only a bare closing bracket ends
        // the array.
        assertTrue(TomlStringArray.isComplete("[\"a]\" ]"));
        assertFalse(TomlStringArray.isComplete("[\"a]b\", # x]"));
        // Rejected inputs: a bare word, an unclosed array, two strings with no comma, a lone
        // surrogate escape, text after the closing bracket, and a newline inside a basic string.
        for (String bad : new String[] {"[a]", "[\"a\"", "[\"a\" \"b\"]", "[\"\\uD800\"]", "[\"a\"] x", "[\"a\nb\"]"}) {
            assertThrows(IllegalArgumentException.class, () -> TomlStringArray.parse(bad), bad);
        }
    }

    @Test
    void reloadReadsTheFileAndEndsOlderChecks() throws IOException {
        Schematics.startLayer();
        Path file = Path.of("config", "createschematicchecker-common.toml").toAbsolutePath();
        Files.createDirectories(file.getParent());
        Files.writeString(file, "# settings\nwhite_list_mod_enable = true # on\nwhite_list_mod = [\n  \"minecraft\", # base\n  \"ae2\"\n]\n"
                + "ban_list = [minecraft:tnt]\n");
        String[] banList = ConfigRegister.ban_list;
        long epoch = ScanEpoch.snapshot();
        try {
            ConfigRegister.CSC_RELOAD();
            assertTrue(ConfigRegister.white_list_mod_enable);
            assertArrayEquals(new String[] {"minecraft", "ae2"}, ConfigRegister.white_list_mod);
            // [minecraft:tnt] holds a bare word, so parsing fails and the previous ban list stays.
            assertArrayEquals(banList, ConfigRegister.ban_list);
            IOException changed = assertThrows(IOException.class, () -> ScanEpoch.beginCheck(epoch));
            assertEquals("Scanner configuration changed during batch", changed.getMessage());
        } finally {
            Files.delete(file);
            // Restores the shared statics for the other tests; ban_list needs no reset because the
            // reload left it unchanged.
            ConfigRegister.white_list_mod_enable = false;
            ConfigRegister.white_list_mod = new String[] {"minecraft", "create"};
        }
    }
}

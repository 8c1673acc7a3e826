/*
 * Holds the live scan settings as public statics and reloads them from the common TOML file under
 * the game directory's config folder. CSC_RELOAD first reads the whole file into an ordered map
 * from key to raw value text. It then applies the known keys one by one inside a ScanEpoch
 * mutation bracket. A read failure returns before that bracket and leaves every field unchanged.
 */
package com.IxvoTia.createschematicchecker.FancyConfig;

import com.IxvoTia.createschematicchecker.audit.ScanEpoch;
import com.welvevik.torque.layer.TorqueLayer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scanner settings. The public static fields are what the scan reads; CSC_RELOAD refreshes
 * them from the mod's common config file inside a ScanEpoch mutation.
 */
public final class ConfigRegister {
    private static final String FILE_NAME = "createschematicchecker-common.toml";

    public static boolean white_list_mod_enable = false;
    public static String[] white_list_mod = {"minecraft", "create"};
    public static String[] ban_list = {"minecraft:command_block", "create:creative_*"};

    private ConfigRegister() {
    }

    /**
     * Reads key = value lines; a string array may span lines until its closing bracket. A missing
     * file keeps every value, and a malformed value keeps that field and is reported.
     */
    public static void CSC_RELOAD() {
        Path file = TorqueLayer.platform().environment().gameDirectory().resolve("config").resolve(FILE_NAME);
        Map<String, String> values = new LinkedHashMap<>();
        try {
            // A missing file yields no lines, so the mutation bracket below still runs but assigns
            // nothing.
            List<String> lines = Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                int separator = line.indexOf('=');
                // Lines starting with # and lines without = are skipped; the key is the text
                // before the first =, so a value may itself contain =.
                if (line.startsWith("#") || separator < 0) continue;
                StringBuilder value = new StringBuilder(line.substring(separator + 1).trim());
                // A value that opens with [ keeps taking the next raw line until TomlStringArray
                // reports it closed or the file ends. The index i advances with it, so those lines
                // are not read again as keys. With "white_list_mod = [" followed by
                // "\"minecraft\"," and "]", all three are joined with newlines.
                while (value.toString().startsWith("[") && !TomlStringArray.isComplete(value.toString())
                        && i + 1 < lines.size()) {
                    value.append('\n').append(lines.get(++i));
                }
                // A repeated key replaces the earlier text, so the last occurrence wins.
                values.put(line.substring(0, separator).trim(), value.toString());
            }
        } catch (IOException e) {
            TorqueLayer.platform().warn("Cannot read " + file + ": " + e.getMessage());
            return;
        }
        ScanEpoch.beginMutation();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                try {
                    // Unknown keys fall to the empty default and are ignored.
                    switch (entry.getKey()) {
                        case "white_list_mod_enable" -> white_list_mod_enable = parseBoolean(entry.getValue());
                        case "white_list_mod" -> white_list_mod = TomlStringArray.parse(entry.getValue());
                        case "ban_list" -> ban_list = TomlStringArray.parse(entry.getValue());
                        default -> { }
                    }
                } catch (IllegalArgumentException e) {
                    TorqueLayer.platform().warn("Invalid " + entry.getKey() + " in " + file + "; keeping the previous value");
                }
            }
        } finally {
            // Placed in finally so the mutation is closed even if an unexpected exception leaves
            // the loop.
            ScanEpoch.endMutation();
        }
    }

    /**
     * Drops a trailing # comment and accepts only the exact words true and false: "true # on"
     * gives true, while "TRUE" throws and the old field is kept.
     */
    private static boolean parseBoolean(String value) {
        int comment = value.indexOf('#');
        String plain = (comment < 0 ? value : value.substring(0, comment)).trim();
        if (!plain.equals("true") && !plain.equals("false")) throw new IllegalArgumentException("Invalid boolean");
        return Boolean.parseBoolean(plain);
    }
}

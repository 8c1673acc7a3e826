/*
 * Tests the audit layer below the commands: the scan ledger file, the batch scanner, the core
 * schematic check and the parts that fingerprint the scan environment. Each test uses a temporary
 * folder. The layer is started once, since the core check reads from it. The batch tests plug in a
 * check whose status is simply the file's text, so each file's content decides its outcome.
 */
package com.IxvoTia.createschematicchecker.audit;

import static com.IxvoTia.createschematicchecker.Schematics.block;
import static com.IxvoTia.createschematicchecker.Schematics.schematic;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;
import com.IxvoTia.createschematicchecker.Schematics;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuditTest {
    /**
     * Fixed 64-character values shaped like lowercase SHA-256 hex, for the environment and for one
     * result hash.
     */
    private static final String ENV = "e".repeat(64);
    private static final String HASH = "a".repeat(64);

    @TempDir
    Path dir;

    @BeforeAll
    static void startLayer() {
        Schematics.startLayer();
    }

    @Test
    void ledgerReplaysAndRejectsDamageReorderingAndWrongEnvironment() throws IOException {
        Path file = dir.resolve("ledger.tsv");
        try (ScanLedger ledger = new ScanLedger(file, ENV)) {
            // Details may contain newlines, and the reopened ledger must return them unchanged.
            ledger.record(HASH, "REVIEW", "line\none");
            ledger.record("b".repeat(64), "PASS", "");
            // Only a REVIEW result can be acknowledged, and only once; a hash already recorded
            // cannot be recorded again.
            assertThrows(IOException.class, () -> ledger.acknowledge("b".repeat(64)));
            ledger.acknowledge(HASH);
            assertThrows(IOException.class, () -> ledger.acknowledge(HASH));
            assertThrows(IOException.class, () -> ledger.record(HASH, "PASS", ""));
        }
        try (ScanLedger ledger = new ScanLedger(file, ENV)) {
            ScanLedger.Result result = ledger.snapshot().get(HASH);
            assertEquals(List.of("REVIEW", "line\none", true), List.of(result.status, result.details, result.reviewed));
        }
        // A ledger written under one environment cannot be reopened under another.
        assertEquals("Scan environment differs",
                assertThrows(IOException.class, () -> new ScanLedger(file, "f".repeat(64))).getMessage());
        List<String> lines = Files.readAllLines(file);
        // Moving the last line ahead of the two records makes replay reject an acknowledgement.
        Files.write(file, List.of(lines.get(0), lines.get(3), lines.get(1), lines.get(2)));
        assertEquals("Invalid review acknowledgement 1",
                assertThrows(IOException.class, () -> new ScanLedger(file, ENV)).getMessage());
        // Keeping only the first record but changing its status from REVIEW to PASS is caught as
        // damage rather than read as a different result.
        Files.write(file, List.of(lines.get(0), lines.get(1).replace("\tREVIEW\t", "\tPASS\t")));
        assertEquals("Damaged scan ledger record 1",
                assertThrows(IOException.class, () -> new ScanLedger(file, ENV)).getMessage());
    }

    /**
     * Scans dir/in in sorted name order into the ledger at ledgerFile. maxBytes is the size limit
     * each file must fit, and collectAll decides whether a review ends the run.
     */
    private BatchScanner.Summary scanFolder(Path ledgerFile, boolean collectAll, long maxBytes) throws Exception {
        List<Path> files = new ArrayList<>();
        try (var walk = Files.list(dir.resolve("in"))) {
            walk.sorted().forEach(files::add);
        }
        try (ScanLedger ledger = new ScanLedger(ledgerFile, ENV)) {
            return new BatchScanner().run(files, ledger,
                    (path, bytes) -> new BatchScanner.Outcome(new String(bytes, StandardCharsets.UTF_8), ""),
                    1, maxBytes, () -> { }, collectAll);
        }
    }

    @Test
    void batchStopsAtFirstReviewUnlessCollectingAll() throws Exception {
        Files.createDirectories(dir.resolve("in"));
        Files.writeString(dir.resolve("in/1.nbt"), "PASS");
        Files.writeString(dir.resolve("in/2.nbt"), "REVIEW");
        Files.writeString(dir.resolve("in/3.nbt"), "FILTERED");
        Files.writeString(dir.resolve("in/4.nbt"), "PASS");
        // Without collectAll the run ends at 2.nbt, the first REVIEW, after two files.
        BatchScanner.Summary first = scanFolder(dir.resolve("first.tsv"), false, 100);
        assertEquals(List.of(2, true), List.of(first.scanned, first.stoppedForReview));
        // Rerunning on the same ledger scans no file, yet still reports stoppedForReview.
        BatchScanner.Summary again = scanFolder(dir.resolve("first.tsv"), false, 100);
        assertEquals(List.of(0, true), List.of(again.scanned, again.stoppedForReview));
        // One BatchScanner instance is run twice with different ledgers; each run must scan its
        // file without a stop request carried over.
        BatchScanner reused = new BatchScanner();
        for (String ledgerName : List.of("reused1.tsv", "reused2.tsv")) {
            try (ScanLedger ledger = new ScanLedger(dir.resolve(ledgerName), ENV)) {
                BatchScanner.Summary run = reused.run(List.of(dir.resolve("in/1.nbt")), ledger,
                        (path, bytes) -> new BatchScanner.Outcome("PASS", ""), 1, 100);
                assertEquals(List.of(1, false), List.of(run.scanned, run.stoppedByRequest));
            }
        }

        // With collectAll the run goes past the review; 1.nbt and 4.nbt hold the same bytes, so
        // three files are scanned and one is counted as a duplicate.
        BatchScanner.Summary all = scanFolder(dir.resolve("all.tsv"), true, 100);
        assertEquals(List.of(3, 1, false), List.of(all.scanned, all.duplicates, all.stoppedForReview));
        // With a 5-byte limit, 1.nbt (4 bytes) fits but 2.nbt (6 bytes) does not, so the run
        // throws instead of skipping it.
        IOException tooLarge = assertThrows(IOException.class, () -> scanFolder(dir.resolve("small.tsv"), true, 5));
        assertTrue(tooLarge.getMessage().startsWith("Input exceeds configured limit"));
    }

    @Test
    void coreCheckStatusAndDetails() throws Exception {
        CoreScanCheck check = new CoreScanCheck(ScanEpoch.snapshot());
        Path path = dir.resolve("x.nbt");
        // A stone palette with one block passes; a command block in the palette is a ban list hit,
        // so Problem is set and the status is REVIEW.
        assertEquals("PASS", check.scan(path, schematic(new String[] {"minecraft:stone"}, block(0, 0, null))).status);
        BatchScanner.Outcome banned = check.scan(path, schematic(new String[] {"minecraft:command_block"}));
        assertEquals("REVIEW", banned.status);
        Map<String, String> details = new TreeMap<>();
        // Details are key=value lines, and keys ending in 64 carry Base64-encoded UTF-8 text,
        // decoded here.
        for (String line : banned.details.split("\n")) {
            String[] pair = line.split("=", 2);
            details.put(pair[0], pair[0].endsWith("64") ? new String(Base64.getDecoder().decode(pair[1]), StandardCharsets.UTF_8) : pair[1]);
        }
        assertEquals(Map.of("source64", path.toString(), "cheat", "false", "problem", "true", "cannotCheck", "false",
                "whitelistFiltered", "unknown", "log64", "Banned block in palette: minecraft:command_block"), details);
        ConfigRegister.white_list_mod_enable = true;
        try {
            // With the whitelist on, ae2:cable lies outside minecraft and create, so the status is
            // FILTERED.
            assertEquals("FILTERED", check.scan(path, schematic(new String[] {"ae2:cable"})).status);
        } finally {
            ConfigRegister.white_list_mod_enable = false;
        }
    }

    @Test
    void environmentPartsFingerprint() throws IOException {
        // Capturing twice gives the same bytes, changing ban_list gives different bytes, and
        // capturing Object fails with IOException.
        byte[] config = RuntimeConfigSnapshot.capture(ConfigRegister.class);
        assertArrayEquals(config, RuntimeConfigSnapshot.capture(ConfigRegister.class));
        String[] banList = ConfigRegister.ban_list;
        ConfigRegister.ban_list = new String[] {"minecraft:tnt"};
        try {
            assertFalse(java.util.Arrays.equals(config, RuntimeConfigSnapshot.capture(ConfigRegister.class)));
        } finally {
            ConfigRegister.ban_list = banList;
        }
        assertThrows(IOException.class, () -> RuntimeConfigSnapshot.capture(Object.class));

        String digest = ScanIdentity.digest(Map.of("a", new byte[] {1}, "b", new byte[] {2}));
        assertTrue(digest.matches("[0-9a-f]{64}"));
        // The same parts in a different map order give the same digest.
        assertEquals(digest, ScanIdentity.digest(new TreeMap<>(Map.of("b", new byte[] {2}, "a", new byte[] {1}))));
        // The length prefixes keep name a with value bc apart from name ab with value c, although
        // both concatenate to abc.
        assertNotEquals(ScanIdentity.digest(Map.of("a", "bc".getBytes())), ScanIdentity.digest(Map.of("ab", "c".getBytes())));
    }
}

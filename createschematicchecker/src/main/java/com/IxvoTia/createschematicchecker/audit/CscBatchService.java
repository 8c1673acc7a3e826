/*
 * Runs one background operation at a time (a directory scan, an acknowledgement or a result
 * lookup) on a daemon controller thread, and reports the outcome through one status string that
 * status() returns. The static fields below are shared between callers and that thread and are
 * read and written only while holding LOCK. serverStarted must run before schedule accepts work,
 * and serverStopping clears running, requests cancellation, stops any active scanner and waits up
 * to 10 seconds for the thread. Each operation captures RuntimeScanEnvironment and uses its digest
 * to pick a per-environment ledger file under the game directory's config/CSC/batch-scans.
 */
package com.IxvoTia.createschematicchecker.audit;

import com.welvevik.torque.layer.TorqueLayer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

public final class CscBatchService {
    private static final Object LOCK = new Object();
    /**
     * 128 MiB, that is 134,217,728 bytes, passed to BatchScanner.run as its input byte limit.
     */
    private static final long MAX_INPUT_BYTES = 128L * 1024L * 1024L;
    /**
     * True between serverStarted and serverStopping; schedule refuses work while false, and
     * runBatch and acknowledgeUnderEpoch check it again under LOCK before committing.
     */
    private static boolean running;
    /**
     * Holds the most recent worker thread and is never reset to null, so whether an operation is
     * active is decided by isAlive, not by null.
     */
    private static Thread controller;
    /**
     * Set by runBatch only once the scan is committed and cleared in the worker's finally block,
     * so stop and serverStopping can reach the running scan.
     */
    private static BatchScanner scanner;
    /**
     * Reset by schedule for every new operation, so a stop aimed at an earlier operation does not
     * cancel the next one.
     */
    private static boolean cancelRequested;
    private static String status = "idle";

    private CscBatchService() {
    }

    public static void serverStarted() {
        synchronized (LOCK) {
            running = true;
        }
    }

    public static void serverStopping() {
        Thread job;
        synchronized (LOCK) {
            running = false;
            cancelRequested = true;
            if (scanner != null) {
                scanner.stop();
            }
            job = controller;
        }
        // The thread is joined outside LOCK because the worker's status updates and finally block
        // need LOCK, and holding it here would stall them until the timeout. A call from the
        // controller thread itself is skipped, since a thread joining itself would just wait the
        // full 10 seconds.
        if (job != null && job != Thread.currentThread()) {
            try {
                job.join(10_000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static String status() {
        synchronized (LOCK) {
            return status;
        }
    }

    /**
     * Only raises the flags and asks the scanner to stop; it returns at once without waiting for
     * the thread.
     */
    public static String stop() {
        synchronized (LOCK) {
            if (controller == null || !controller.isAlive()) {
                return "No scan operation is active";
            }
            cancelRequested = true;
            if (scanner != null) {
                scanner.stop();
            }
            return "Stop requested; in-flight checks will finish";
        }
    }

    public static String start(Path directory) {
        if (directory == null) {
            return "Missing directory";
        }
        return schedule(() -> runBatch(directory, false), "preparing scan");
    }

    public static String startAll(Path directory) {
        if (directory == null) {
            return "Missing directory";
        }
        return schedule(() -> runBatch(directory, true), "preparing full scan");
    }

    public static String acknowledge(String hash) {
        // Requires exactly 64 lowercase hex digits, so an uppercase or shorter hash is rejected
        // before any thread is started.
        if (hash == null || !hash.matches("[0-9a-f]{64}")) {
            return "Expected a lowercase SHA-256 hash";
        }
        return schedule(() -> acknowledgeResult(hash), "preparing acknowledgement");
    }

    public static String detail(String hash) {
        if (hash == null || !hash.matches("[0-9a-f]{64}")) {
            return "Expected a lowercase SHA-256 hash";
        }
        return schedule(() -> showResult(hash), "preparing result lookup");
    }

    /**
     * The liveness check and the thread start happen in one LOCK hold, so two concurrent callers
     * cannot both see no live controller and both start work.
     */
    private static String schedule(Runnable work, String initialStatus) {
        synchronized (LOCK) {
            if (!running) {
                return "Server is not running";
            }
            if (controller != null && controller.isAlive()) {
                return "A scan operation is already active";
            }
            cancelRequested = false;
            status = initialStatus;
            // Any Throwable escaping the work becomes a "failed:" status instead of ending the
            // thread silently, and scanner is always cleared afterwards.
            controller = new Thread(() -> {
                try {
                    work.run();
                } catch (Throwable error) {
                    setStatus("failed: "
                            + error.getClass().getSimpleName() + ": " + error.getMessage());
                } finally {
                    synchronized (LOCK) {
                        scanner = null;
                    }
                }
            }, "csc-batch-scan-controller");
            controller.setDaemon(true);
            controller.start();
            return "Started; use /csc scan status";
        }
    }

    private static void runBatch(Path requested, boolean collectAll) {
        try {
            // Rejects a link as the final path element, which toRealPath with NOFOLLOW_LINKS would
            // otherwise leave unresolved.
            if (Files.isSymbolicLink(requested)) {
                throw new IOException("Input directory must not be a symbolic link");
            }
            Path root = requested.toRealPath(LinkOption.NOFOLLOW_LINKS);
            if (!Files.isDirectory(root, LinkOption.NOFOLLOW_LINKS)) {
                throw new IOException("Input is not a directory");
            }
            RuntimeScanEnvironment env = RuntimeScanEnvironment.capture();
            Path ledgerPath = ledgerPath(env.digest);
            BatchScanner current = new BatchScanner();
            // Checked again because stop or serverStopping may run between schedule and this
            // point; publishing scanner only here lets a later stop call scanner.stop on this
            // scan.
            synchronized (LOCK) {
                if (!running || cancelRequested) {
                    status = "stopped before scan";
                    return;
                }
                scanner = current;
                status = "scanning; ledger=" + ledgerPath;
            }
            try (ScanLedger ledger = new ScanLedger(ledgerPath, env.digest);
                    Stream<Path> walk = Files.walk(root)) {
                Iterator<Path> iterator = walk
                        .filter(path -> BatchScanner.isCandidate(root, path))
                        .iterator();
                BatchScanner.Summary result = current.run(
                        () -> iterator,
                        ledger,
                        new CoreScanCheck(env.epoch),
                        16,
                        MAX_INPUT_BYTES,
                        () -> {
                            ScanEpoch.beginCheck(env.epoch);
                            ScanEpoch.endCheck();
                        },
                        collectAll);
                // The final ledger snapshot is read between ScanEpoch.beginCheck and endCheck for
                // the captured epoch, matching the bracketing used in acknowledgeUnderEpoch and in
                // the callback passed to run.
                ScanEpoch.beginCheck(env.epoch);
                try {
                    setStatus("finished: scanned=" + result.scanned
                            + ", duplicates=" + result.duplicates
                            + ", stoppedForReview=" + result.stoppedForReview
                            + ", stoppedByRequest=" + result.stoppedByRequest
                            + pending(ledger.snapshot())
                            + "; ledger=" + ledgerPath);
                } finally {
                    ScanEpoch.endCheck();
                }
            }
        } catch (Exception error) {
            // Follows getCause at most 8 times and stops at a cause that refers to itself, so a
            // cyclic or very deep chain cannot loop; only the class name of the deepest cause
            // reached is reported.
            Throwable cause = error;
            int depth = 0;
            while (depth++ < 8 && cause.getCause() != null
                    && cause.getCause() != cause) {
                cause = cause.getCause();
            }
            setStatus("failed: " + error.getClass().getSimpleName()
                    + ": " + error.getMessage()
                    + "; rootCause=" + cause.getClass().getName());
        }
    }

    /**
     * Requires an existing ledger for the current environment, so acknowledging before any scan
     * fails with "No ledger for current environment".
     */
    private static void acknowledgeResult(String hash) {
        try {
            RuntimeScanEnvironment env = RuntimeScanEnvironment.capture();
            Path path = ledgerPath(env.digest);
            if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
                throw new IOException("No ledger for current environment");
            }
            try (ScanLedger ledger = new ScanLedger(path, env.digest)) {
                acknowledgeUnderEpoch(ledger, hash, env.epoch);
            }
        } catch (Exception error) {
            setStatus("failed: " + error.getClass().getSimpleName()
                    + ": " + error.getMessage());
        }
    }

    /**
     * The acknowledgement and its status update run while holding LOCK, so a concurrent stop
     * either cancels it first or finds both completed. Ledger I/O therefore also blocks status()
     * callers until it finishes.
     */
    static void acknowledgeUnderEpoch(ScanLedger ledger, String hash, long epoch)
            throws IOException {
        ScanEpoch.beginCheck(epoch);
        try {
            synchronized (LOCK) {
                if (!running || cancelRequested) {
                    status = "acknowledgement cancelled";
                    return;
                }
                ledger.acknowledge(hash);
                status = "acknowledged " + hash + pending(ledger.snapshot());
            }
        } finally {
            ScanEpoch.endCheck();
        }
    }

    private static void showResult(String hash) {
        try {
            RuntimeScanEnvironment env = RuntimeScanEnvironment.capture();
            Path path = ledgerPath(env.digest);
            if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
                throw new IOException("No ledger for current environment");
            }
            try (ScanLedger ledger = new ScanLedger(path, env.digest)) {
                ScanLedger.Result result = ledger.snapshot().get(hash);
                if (result == null) {
                    throw new IOException("Hash not found");
                }
                StringBuilder summary = new StringBuilder("result=")
                        .append(result.status)
                        .append(" reviewed=").append(result.reviewed);
                // Each details line is read as key=value split at the first '=', so values may
                // themselves contain '='; lines without '=' are skipped.
                for (String line : result.details.split("\n")) {
                    int separator = line.indexOf('=');
                    if (separator < 0) {
                        continue;
                    }
                    String key = line.substring(0, separator);
                    String value = line.substring(separator + 1);
                    // Keys ending in "64" carry Base64-encoded values
                    if (key.endsWith("64")) {
                        try {
                            value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
                        } catch (IllegalArgumentException invalid) {
                            value = "[invalid encoding]";
                        }
                        // Drops the two-character suffix after decoding, so a key "reason64" is
                        // shown as "reason".
                        key = key.substring(0, key.length() - 2);
                    }
                    // Replaces control characters and the section sign with spaces, so a value
                    // cannot add line breaks or section-sign formatting codes to the one-line
                    // status.
                    value = value.replaceAll("[\\p{Cntrl}\\u00a7]", " ");
                    // Each value is capped at 500 characters plus "..." before the total length
                    // check.
                    if (value.length() > 500) {
                        value = value.substring(0, 500) + "...";
                    }
                    // Stops before the summary grows past about 3,000 characters; the check
                    // ignores the 3 separator characters. Example: summary length 2,900, key 10
                    // and value 100 gives 3,010, so "; details truncated" is appended instead.
                    if (summary.length() + key.length() + value.length() > 3_000) {
                        summary.append("; details truncated");
                        break;
                    }
                    summary.append("; ").append(key).append('=').append(value);
                }
                setStatus(summary.toString());
            }
        } catch (Exception error) {
            setStatus("failed: " + error.getClass().getSimpleName()
                    + ": " + error.getMessage());
        }
    }

    /**
     * Creates the directory tree if needed and resolves its real path, so links in parent
     * directories are followed once, then rejects a ledger file that is itself a link. The file
     * name is the environment digest plus ".tsv".
     */
    private static Path ledgerPath(String identity) throws IOException {
        Path game = TorqueLayer.platform().environment().gameDirectory();
        if (game == null) {
            throw new IOException("Game directory unavailable");
        }
        Path directory = game.toAbsolutePath().normalize()
                .resolve("config").resolve("CSC").resolve("batch-scans");
        Files.createDirectories(directory);
        Path realDirectory = directory.toRealPath();
        Path ledgerFile = realDirectory.resolve(identity + ".tsv");
        if (Files.isSymbolicLink(ledgerFile)) {
            throw new IOException("Ledger path is a symbolic link");
        }
        return ledgerFile;
    }

    /**
     * Counts entries that are neither PASS nor reviewed and lists at most the first 10 in map
     * order; the total is always appended. Example: 12 pending entries give 10 "review=" parts and
     * "pendingReview=12".
     */
    private static String pending(Map<String, ScanLedger.Result> entries) {
        StringBuilder out = new StringBuilder();
        int count = 0;
        for (Map.Entry<String, ScanLedger.Result> entry : entries.entrySet()) {
            ScanLedger.Result result = entry.getValue();
            if ("PASS".equals(result.status) || result.reviewed) {
                continue;
            }
            count++;
            if (count <= 10) {
                out.append("; review=").append(entry.getKey())
                        .append(':').append(result.status);
            }
        }
        out.append("; pendingReview=").append(count);
        return out.toString();
    }

    private static void setStatus(String value) {
        synchronized (LOCK) {
            status = value;
        }
    }
}

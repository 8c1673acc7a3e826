/*
 * Scans files with a pluggable check, runs at most a fixed number of checks in parallel, and
 * records each result in a ledger keyed by content hash. The dispatching thread reads each file
 * into memory and hashes it with SHA-256. It submits only content not already in the ledger and
 * not seen earlier in the run, then collects finished tasks in completion order. A shared stop
 * flag, guarded by gate, ends dispatching on stop(), on a worker failure, or on the first REVIEW
 * or FILTERED outcome unless collectAll is set. Tasks already submitted are still drained before
 * run returns.
 */
package com.IxvoTia.createschematicchecker.audit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class BatchScanner {
    public interface Check {
        Outcome scan(Path path, byte[] bytes) throws Exception;
    }

    public interface EnvironmentCheck {
        void verify() throws Exception;
    }

    public static final class Outcome {
        public final String status;
        public final String details;

        /**
         * Status must be PASS, FILTERED or REVIEW and details non-null, so the ledger and
         * needsReview only ever see these three values.
         */
        public Outcome(String status, String details) {
            if ((!"PASS".equals(status) && !"FILTERED".equals(status)
                        && !"REVIEW".equals(status)) || details == null) {
                throw new IllegalArgumentException("Invalid scanner outcome");
            }
            this.status = status;
            this.details = details;
        }
    }

    public static final class Summary {
        public int scanned;
        public int duplicates;
        public boolean stoppedForReview;
        public boolean stoppedByRequest;
    }

    /**
     * Every read and write of stop holds gate, so workers, the dispatcher and outside callers of
     * stop() share one consistent flag.
     */
    private final Object gate = new Object();
    private boolean stop;

    public void stop() {
        synchronized (gate) {
            stop = true;
        }
    }

    public Summary run(Iterable<Path> paths, ScanLedger ledger, Check checker,
                       int workers, long maxSchematicBytes) throws Exception {
        return run(paths, ledger, checker, workers, maxSchematicBytes,
                () -> {});
    }

    public Summary run(Iterable<Path> paths, ScanLedger ledger, Check checker,
                       int workers, long maxSchematicBytes,
                       EnvironmentCheck environmentCheck) throws Exception {
        return run(paths, ledger, checker, workers, maxSchematicBytes,
                environmentCheck, false);
    }

    public Summary run(Iterable<Path> paths, ScanLedger ledger, Check checker,
                       int workers, long maxSchematicBytes,
                       EnvironmentCheck environmentCheck,
                       boolean collectAll)
            throws Exception {
        // Each file is held whole in a byte array, hence the Integer.MAX_VALUE ceiling on the byte
        // limit; workers must be 1 to 16.
        if (workers < 1 || workers > 16 || maxSchematicBytes < 1 || maxSchematicBytes > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid scan bounds");
        }
        Summary summary = new Summary();
        // Seeding with the ledger's hashes makes content scanned in an earlier run count as a
        // duplicate now.
        Set<String> seenHashes = new HashSet<>(ledger.snapshot().keySet());
        for (ScanLedger.Result result : ledger.snapshot().values()) {
            // An earlier REVIEW or FILTERED result that is still unreviewed halts the run before
            // any file is read, unless collectAll is set.
            if (!collectAll && needsReview(result.status) && !result.reviewed) {
                summary.stoppedForReview = true;
                return summary;
            }
        }
        ExecutorService executor = Executors.newFixedThreadPool(workers, task -> {
            Thread thread = new Thread(task, "csc-batch-scan-worker");
            thread.setDaemon(true);
            return thread;
        });
        CompletionService<Outcome> completion = new ExecutorCompletionService<>(executor);
        Iterator<Path> iterator = paths.iterator();
        int active = 0;
        Exception failure = null;
        try {
            while (true) {
                // Caps the tasks in flight at workers, and with them the snapshots held in memory.
                while (active < workers && iterator.hasNext()) {
                    synchronized (gate) { if (stop) break; }
                    Path path = iterator.next();
                    // The scan runs against an in-memory snapshot read up to the
                    // configured byte limit, not against the live file.
                    byte[] bytes = readSnapshot(path, maxSchematicBytes);
                    // If readSnapshot throws, for a non-regular file or one over the limit, the
                    // exception leaves run directly instead of taking the worker-failure path. The
                    // finally block still stops and drains the pool.
                    String hash = sha256(bytes);
                    // Duplicates are counted but never scanned or recorded again, and
                    // environmentCheck still runs for each one.
                    if (!seenHashes.add(hash)) {
                        environmentCheck.verify();
                        summary.duplicates++;
                        continue;
                    }
                    // Rechecking stop under gate before submitting means no task is queued after
                    // stop() has returned.
                    synchronized (gate) {
                        if (stop) break;
                        completion.submit(() -> {
                            try {
                                Outcome outcome = checker.scan(path, bytes);
                                if (outcome == null) throw new IOException("Scanner returned no result");
                                // Stopping before the outcome is recorded halts the feeding of new
                                // files as soon as a review-worthy outcome exists. Tasks already
                                // running still finish.
                                if (!collectAll && needsReview(outcome.status)) stop();
                                ledger.record(hash, outcome.status, outcome.details);
                                return outcome;
                            } catch (Exception | Error error) {
                                stop();
                                throw error;
                            }
                        });
                        active++;
                    }
                }
                if (active == 0) break;
                // take blocks until some task finishes, so results arrive in completion order, not
                // path order.
                Future<Outcome> future = completion.take();
                active--;
                try {
                    Outcome outcome = future.get();
                    summary.scanned++;
                    if (!collectAll && needsReview(outcome.status)) {
                        summary.stoppedForReview = true;
                    }
                } catch (ExecutionException wrapped) {
                    stop();
                    if (failure == null) failure = new IOException(
                            "Scan worker failed", wrapped.getCause());
                }
            }
            if (failure != null) throw failure;
            environmentCheck.verify();
            synchronized (gate) {
                // If stop() was called from outside and no outcome needed review, this is true; if
                // a REVIEW outcome triggered the stop, it is false.
                summary.stoppedByRequest = stop && !summary.stoppedForReview;
            }
            return summary;
        } finally {
            // Every exit path shuts the pool down and waits, so no worker touches the ledger after
            // run returns. An interrupt during the wait is remembered and restored instead of
            // cutting the wait short. The flag is then cleared, so a later run on this instance starts
            // unstopped.
            stop();
            executor.shutdown();
            boolean interrupted = false;
            while (!executor.isTerminated()) {
                try { executor.awaitTermination(1, TimeUnit.DAYS); }
                catch (InterruptedException expected) { interrupted = true; }
            }
            synchronized (gate) { stop = false; }
            if (interrupted) Thread.currentThread().interrupt();
        }
    }

    private static byte[] readSnapshot(Path path, long limit) throws IOException {
        // NOFOLLOW_LINKS makes a symbolic link fail this test even when it points at a regular
        // file.
        if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Not a regular file: " + path);
        }
        try (InputStream input = Files.newInputStream(path, StandardOpenOption.READ,
                LinkOption.NOFOLLOW_LINKS);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            long copied = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                copied += read;
                // The test comes before the write, so a file of exactly limit bytes passes and one
                // byte more fails.
                if (copied > limit) throw new IOException("Input exceeds configured limit: " + path);
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        }
    }

    /**
     * FILTERED counts like REVIEW, so either one stops a run that is not collecting everything.
     */
    private static boolean needsReview(String status) {
        return "REVIEW".equals(status) || "FILTERED".equals(status);
    }

    /**
     * Accepts any path other than the root whose name ends in .nbt in any case, for example
     * Build.NBT.
     */
    static boolean isCandidate(Path root, Path path) {
        return !path.equals(root) && path.getFileName().toString().toLowerCase(
                Locale.ROOT).endsWith(".nbt");
    }

    /**
     * Produces the 64-character lowercase hex key used for both the ledger and duplicate
     * detection.
     */
    private static String sha256(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder value = new StringBuilder(64);
            for (byte part : digest) value.append(String.format(Locale.ROOT, "%02x", part & 0xff));
            return value.toString();
        } catch (NoSuchAlgorithmException failure) {
            throw new IllegalStateException("SHA-256 unavailable", failure);
        }
    }
}

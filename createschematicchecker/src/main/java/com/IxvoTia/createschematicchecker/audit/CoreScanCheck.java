/*
 * Runs the core scanner on an in-memory snapshot and turns its result map into a batch outcome.
 * The status comes from three boolean flags and the whitelist filter, and the details form a
 * line-based record. Each scan is bracketed by ScanEpoch.beginCheck and endCheck, with endCheck in
 * finally so it runs even when the core throws.
 */
package com.IxvoTia.createschematicchecker.audit;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;
import com.IxvoTia.createschematicchecker.core.BlueCore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class CoreScanCheck implements BatchScanner.Check {
    private final long epoch;

    public CoreScanCheck(long epoch) { this.epoch = epoch; }

    @Override
    public BatchScanner.Outcome scan(Path path, byte[] bytes) throws Exception {
        // Register this check with the scan epoch for the duration of the scan.
        ScanEpoch.beginCheck(epoch);
        try {
            List<String> log = new ArrayList<>();
            // A fresh BlueCore per call means no core instance is shared between worker threads.
            Map<String, Object> result = new BlueCore().scanBytes(bytes, log);
            if (result == null) throw new IOException("Core returned no scan result");
            // A missing or non-boolean flag throws IOException, which the batch scanner treats as
            // a worker failure.
            boolean cheat = flag(result, "Cheat");
            boolean problem = flag(result, "Problem");
            boolean cannotCheck = flag(result, "CannotCheck");
            Object filteredValue = result.get("WhiteListModFiltered");
            boolean filterKnown = filteredValue instanceof Boolean;
            boolean filtered = filterKnown && (Boolean) filteredValue;
            // With all three flags false and WhiteListModFiltered absent, the status is REVIEW
            // when the whitelist is enabled and PASS when it is not. Any true flag gives REVIEW
            // before the filter is considered.
            String status = cheat || problem || cannotCheck
                    || (!filterKnown && ConfigRegister.white_list_mod_enable)
                    ? "REVIEW" : filtered ? "FILTERED" : "PASS";
            StringBuilder details = new StringBuilder();
            // Free-form text is stored Base64-encoded so separators in paths
            // or log lines cannot break the line-based record.
            details.append("source64=")
                    .append(base64(path.toAbsolutePath().normalize().toString()));
            details.append("\ncheat=").append(cheat).append("\nproblem=").append(problem)
                    .append("\ncannotCheck=").append(cannotCheck)
                    .append("\nwhitelistFiltered=")
                    .append(filterKnown ? Boolean.toString(filtered) : "unknown");
            Object failureReason = result.get("FailureReason");
            if (failureReason != null) {
                details.append("\nreason64=").append(base64(failureReason.toString()));
            }
            // Cap the number of log records, the total details size and the
            // length of each record.
            int written = 0;
            for (String entry : log) {
                // The post-increment lets 256 records through and truncates at the 257th. The size
                // test runs before each append, so details can pass 128 KiB by one record.
                if (written++ >= 256 || details.length() >= 128 * 1024) {
                    details.append("\nlogTruncated=true");
                    break;
                }
                String safe = entry == null ? "null" : entry;
                // Each record is cut to 4096 characters before it is encoded.
                if (safe.length() > 4096) safe = safe.substring(0, 4096);
                details.append("\nlog64=").append(base64(safe));
            }
            return new BatchScanner.Outcome(status, details.toString());
        } finally {
            ScanEpoch.endCheck();
        }
    }

    private static boolean flag(Map<String, Object> result, String key) throws IOException {
        Object value = result.get(key);
        if (!(value instanceof Boolean flag)) throw new IOException("Core returned invalid " + key);
        return flag;
    }

    private static String base64(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

}

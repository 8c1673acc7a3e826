/*
 * Persists per-hash scan outcomes in a locked, append-only text file bound to one environment
 * digest. The file starts with a header line carrying that digest. Each record after it holds a
 * hash, a status, the details as Base64 of their UTF-8 bytes, and a SHA-256 over those three
 * fields. ACK records mark a REVIEW or FILTERED result as reviewed. The constructor takes an
 * exclusive file lock and replays every record into a map, rejecting damaged, duplicate or
 * out-of-order lines. record and acknowledge append a forced line before updating the map, and
 * snapshot returns a copy.
 */
package com.IxvoTia.createschematicchecker.audit;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/** Exclusive, append-only local store for per-hash scan state. */
public final class ScanLedger implements Closeable {
  /**
   * Scan hashes and the environment digest must both be exactly 64 lowercase hex characters.
   */
  private static final Pattern HASH = Pattern.compile("[0-9a-f]{64}");
  private static final String MAGIC = "CSC-SCAN-2\t";

  public static final class Result {
    public final String status;
    public final String details;
    /**
     * Becomes true only through a later ACK; a result can be acknowledged at most once.
     */
    public final boolean reviewed;

    private Result(String status, String details, boolean reviewed) {
      this.status = status;
      this.details = details;
      this.reviewed = reviewed;
    }
  }

  private final RandomAccessFile file;
  private final FileChannel channel;
  private final FileLock lock;
  private final Map<String, Result> results = new HashMap<>();
  /**
   * Set after any failed append, since the file may now end in a partial line; from then on this
   * instance refuses all further writes.
   */
  private boolean failed;

  public ScanLedger(Path path, String environment) throws IOException {
    if (environment == null || !HASH.matcher(environment).matches()) throw new IllegalArgumentException("Invalid environment digest");
    file = new RandomAccessFile(path.toFile(), "rw");
    channel = file.getChannel();
    FileLock acquired = null;
    try {
      try {
        // tryLock fails fast instead of waiting. A null result means another process holds the
        // lock; OverlappingFileLockException means this JVM already holds it.
        acquired = channel.tryLock();
      } catch (OverlappingFileLockException e) {
        throw new IOException("Scan ledger is already in use", e);
      }
      if (acquired == null) throw new IOException("Scan ledger is already in use");
      lock = acquired;
      // A new, empty file gets its header at once, so every non-empty ledger begins with one.
      if (file.length() == 0) {
        appendLine(MAGIC + environment);
      } else {
        if (file.length() > Integer.MAX_VALUE) throw new IOException("Scan ledger too large");
        byte[] bytes = new byte[(int) file.length()];
        file.seek(0L);
        file.readFully(bytes);
        String text = decodeUtf8(bytes);
        // A missing final newline means the last append was cut short, and the whole file is
        // rejected.
        if (!text.endsWith("\n")) throw new IOException("Incomplete scan ledger record");
        // A limit of -1 keeps the empty element after the final newline, so records are elements 1
        // to length-2. For example, a header plus two records splits into four elements.
        String[] lines = text.split("\n", -1);
        if (!lines[0].equals(MAGIC + environment)) throw new IOException("Scan environment differs");
        for (int i = 1; i < lines.length - 1; i++) {
          String[] fields = lines[i].split("\t", -1);
          if (fields.length != 4 || !HASH.matcher(fields[0]).matches()
              || (!validStatus(fields[1]) && !"ACK".equals(fields[1]))) {
            throw new IOException("Invalid scan ledger record " + i);
          }
          String expected = fields[0] + "\t" + fields[1] + "\t" + fields[2];
          // The checksum covers the first three fields joined by tabs, so a change to the hash,
          // status or details is detected.
          if (!digest(expected).equals(fields[3])) throw new IOException("Damaged scan ledger record " + i);
          // An ACK is accepted only after the result it names, only with empty details, and only
          // for an unreviewed REVIEW or FILTERED entry.
          if ("ACK".equals(fields[1])) {
            Result current = results.get(fields[0]);
            if (current == null || !("REVIEW".equals(current.status) || "FILTERED".equals(current.status))
                || current.reviewed || !fields[2].isEmpty()) {
              throw new IOException("Invalid review acknowledgement " + i);
            }
            results.put(fields[0], new Result(current.status, current.details, true));
            continue;
          }
          if (results.containsKey(fields[0])) throw new IOException("Duplicate scan ledger record " + i);
          try {
            byte[] details = Base64.getDecoder().decode(fields[2]);
            // Re-encoding must reproduce the stored text exactly, which rejects other encodings of
            // the same bytes.
            if (!Base64.getEncoder().encodeToString(details).equals(fields[2])) {
              throw new IOException("Noncanonical scan ledger record " + i);
            }
            results.put(fields[0], new Result(fields[1], decodeUtf8(details), false));
          } catch (IllegalArgumentException e) {
            throw new IOException("Invalid scan ledger record " + i, e);
          }
        }
      }
    } catch (Throwable e) {
      if (acquired != null) acquired.release();
      channel.close();
      file.close();
      throw e;
    }
  }

  /**
   * The line is appended and forced to disk before the map changes, so the in-memory state never
   * holds a result the file lacks.
   */
  public synchronized void record(String hash, String status, String details) throws IOException {
    if (hash == null || !HASH.matcher(hash).matches() || !validStatus(status) || details == null) {
      throw new IllegalArgumentException("Invalid scan result");
    }
    if (failed) throw new IOException("Scan ledger requires recovery after a write failure");
    if (results.containsKey(hash)) throw new IOException("Duplicate scan result");
    String encoded = Base64.getEncoder().encodeToString(details.getBytes(StandardCharsets.UTF_8));
    try {
      String prefix = hash + "\t" + status + "\t" + encoded;
      appendLine(prefix + "\t" + digest(prefix));
    } catch (IOException e) {
      failed = true;
      throw e;
    }
    results.put(hash, new Result(status, details, false));
  }

  /** Durably records that a review result was acknowledged. */
  public synchronized void acknowledge(String hash) throws IOException {
    if (failed) throw new IOException("Scan ledger requires recovery after a write failure");
    Result current = results.get(hash);
    if (current == null || !("REVIEW".equals(current.status) || "FILTERED".equals(current.status)) || current.reviewed) {
      throw new IOException("No unreviewed result for hash");
    }
    // An ACK line has an empty details field, so its checksum covers the hash, ACK and an empty
    // third field.
    String prefix = hash + "\tACK\t";
    try {
      appendLine(prefix + "\t" + digest(prefix));
    } catch (IOException e) {
      failed = true;
      throw e;
    }
    results.put(hash, new Result(current.status, current.details, true));
  }

  public synchronized Map<String, Result> snapshot() {
    // Copying while holding the monitor gives callers a view that later record or acknowledge
    // calls leave unchanged.
    return Collections.unmodifiableMap(new HashMap<>(results));
  }

  private static String decodeUtf8(byte[] bytes) throws IOException {
    try {
      return StandardCharsets.UTF_8.newDecoder()
          .onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(bytes))
          .toString();
    } catch (CharacterCodingException e) {
      throw new IOException("Invalid UTF-8 in scan ledger", e);
    }
  }

  /**
   * Returns lowercase hex, two characters per byte, 64 characters in total.
   */
  private static String digest(String payload) {
    try {
      byte[] out = MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder(64);
      for (byte value : out) hex.append(String.format(Locale.ROOT, "%02x", value & 0xff));
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("SHA-256 unavailable", e);
    }
  }

  private static boolean validStatus(String value) {
    return "PASS".equals(value) || "FILTERED".equals(value) || "REVIEW".equals(value);
  }

  /**
   * Writes at the current end of the file and loops because a channel write may be partial.
   * force(true) flushes both content and metadata before returning.
   */
  private void appendLine(String line) throws IOException {
    byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
    channel.position(channel.size());
    ByteBuffer buffer = ByteBuffer.wrap(bytes);
    while (buffer.hasRemaining()) channel.write(buffer);
    channel.force(true);
  }

  @Override
  public synchronized void close() throws IOException {
    try {
      lock.release();
    } finally {
      try {
        channel.close();
      } finally {
        file.close();
      }
    }
  }
}

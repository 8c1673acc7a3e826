/*
 * Coordinates scanner checks and configuration changes through a fair read-write lock and a
 * generation counter. Checks hold the read lock between beginCheck and endCheck; mutations hold
 * the write lock between beginMutation and endMutation. Each completed mutation increments the
 * generation, so a check begun from an older snapshot fails.
 */
package com.IxvoTia.createschematicchecker.audit;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Keep one checker call under one effective scanner-configuration epoch. */
public final class ScanEpoch {
  private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock(true);
  private static long generation;

  private ScanEpoch() {}

  public static long snapshot() {
    LOCK.readLock().lock();
    try {
      return generation;
    } finally {
      LOCK.readLock().unlock();
    }
  }

  public static void beginCheck(long expected) throws IOException {
    LOCK.readLock().lock();
    if (generation != expected) {
      // The read lock is released before throwing, so endCheck must be called only after
      // beginCheck returns normally.
      LOCK.readLock().unlock();
      throw new IOException("Scanner configuration changed during batch");
    }
  }

  public static void endCheck() {
    LOCK.readLock().unlock();
  }

  public static void beginMutation() {
    LOCK.writeLock().lock();
  }

  public static void endMutation() {
    try {
      generation++;
    } finally {
      LOCK.writeLock().unlock();
    }
  }
}

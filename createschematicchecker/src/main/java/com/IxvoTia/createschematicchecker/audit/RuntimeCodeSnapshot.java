/*
 * Produces a byte fingerprint of the code locations, jar files or class directories, from which
 * the given classes were loaded. capture maps each class to one real code-source path, with
 * duplicates removed, and capturePaths hashes each path with SHA-256: a file by its bytes, a
 * directory by its sorted names and per-file digests. The tagged hex digests are sorted and
 * written with writeUTF, so the result depends on neither class order nor walk order. A symbolic
 * link, a missing or empty source, or a file that changes while it is read aborts with
 * IOException.
 */
package com.IxvoTia.createschematicchecker.audit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public final class RuntimeCodeSnapshot {
    private RuntimeCodeSnapshot() {
    }

    public static byte[] capture(Class<?>... classes) throws IOException {
        List<Path> sources = new ArrayList<>();
        for (Class<?> type : classes) {
            ProtectionDomain domain = type.getProtectionDomain();
            CodeSource source = domain == null ? null : domain.getCodeSource();
            if (source == null || source.getLocation() == null) {
                throw new IOException("Missing code source: " + type.getName());
            }
            try {
                URI uri = source.getLocation().toURI();
                // Only "file" and "union" locations are accepted; a scheme without an installed
                // provider makes Paths.get throw FileSystemNotFoundException, which is wrapped
                // below.
                if (!"file".equalsIgnoreCase(uri.getScheme())
                        && !"union".equalsIgnoreCase(uri.getScheme())) {
                    throw new IOException("Unsupported code source: " + uri.getScheme());
                }
                Path path = Paths.get(uri).toRealPath(LinkOption.NOFOLLOW_LINKS);
                // Several classes loaded from the same jar add a single path, so that jar is
                // hashed once.
                if (!sources.contains(path)) {
                    sources.add(path);
                }
            } catch (URISyntaxException | IllegalArgumentException | FileSystemNotFoundException e) {
                throw new IOException("Invalid code source: " + type.getName(), e);
            }
        }
        return capturePaths(sources);
    }

    /**
     * Package-private entry point taking paths directly; every path must be an existing regular
     * file or a non-empty directory.
     */
    static byte[] capturePaths(List<Path> sources) throws IOException {
        if (sources.isEmpty()) {
            throw new IOException("No code sources");
        }
        List<String> sourceDigests = new ArrayList<>();
        for (Path source : sources) {
            if (Files.isSymbolicLink(source)) {
                throw new IOException("Symbolic code source");
            }
            if (Files.isRegularFile(source, LinkOption.NOFOLLOW_LINKS)) {
                sourceDigests.add("file:" + hex(hashFile(source)));
                continue;
            }
            if (Files.isDirectory(source, LinkOption.NOFOLLOW_LINKS)) {
                List<Path> files = new ArrayList<>();
                try (Stream<Path> walk = Files.walk(source)) {
                    for (Iterator<Path> entries = walk.iterator(); entries.hasNext(); ) {
                        Path entry = entries.next();
                        if (Files.isSymbolicLink(entry)) {
                            throw new IOException("Symbolic entry in code source");
                        }
                        if (Files.isRegularFile(entry, LinkOption.NOFOLLOW_LINKS)) {
                            files.add(entry);
                        }
                    }
                }
                // Sorting by Path order makes the directory digest independent of the order
                // Files.walk returns entries.
                Collections.sort(files);
                if (files.isEmpty()) {
                    throw new IOException("Empty code source");
                }
                // Hash each file's length-prefixed relative name followed by its content digest
                MessageDigest digest = digest();
                for (Path entry : files) {
                    // Backslashes become '/' so the same tree gives the same names on any OS. The
                    // 4-byte big-endian length prefix marks where each name ends; for example "ab"
                    // is hashed as 00 00 00 02 'a' 'b'.
                    byte[] name = source.relativize(entry).toString()
                            .replace('\\', '/').getBytes(StandardCharsets.UTF_8);
                    digest.update(ByteBuffer.allocate(Integer.BYTES).putInt(name.length).array());
                    digest.update(name);
                    digest.update(hashFile(entry));
                }
                // The "file:" and "dir:" tags keep a jar and a directory from producing the same
                // entry.
                sourceDigests.add("dir:" + hex(digest.digest()));
            } else {
                throw new IOException("Unavailable code source: " + source);
            }
        }
        // Sorting the tagged digests removes any dependence on the order of the input sources.
        Collections.sort(sourceDigests);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (String source : sourceDigests) {
                out.writeUTF(source);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Attributes are read before and after hashing; a change in type, size, modification time or
     * file key means the content may have changed during the read, and the hash is rejected.
     */
    private static byte[] hashFile(Path path) throws IOException {
        BasicFileAttributes before = Files.readAttributes(
                path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
        if (!before.isRegularFile()) {
            throw new IOException("Invalid code file");
        }
        MessageDigest digest = digest();
        // Paths on a union filesystem are opened without a LinkOption; all other paths are opened
        // with NOFOLLOW_LINKS.
        boolean union = "union".equalsIgnoreCase(path.getFileSystem().provider().getScheme());
        try (InputStream input = union
                ? Files.newInputStream(path)
                : Files.newInputStream(path, LinkOption.NOFOLLOW_LINKS)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        BasicFileAttributes after = Files.readAttributes(
                path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
        // Because && binds tighter than ||, file keys are compared only when the filesystem
        // supplies one before the read.
        if (!after.isRegularFile() || before.size() != after.size()
                || !before.lastModifiedTime().equals(after.lastModifiedTime())
                || before.fileKey() != null
                && !before.fileKey().equals(after.fileKey())) {
            throw new IOException("Code file changed while hashing");
        }
        return digest.digest();
    }

    /**
     * SHA-256 is an algorithm every Java platform must provide, so the exception branch is not
     * expected to run.
     */
    static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    /**
     * Two lowercase hex digits per byte; masking with 0xff stops sign extension, so byte -1
     * becomes "ff" rather than "ffffffff".
     */
    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return out.toString();
    }
}

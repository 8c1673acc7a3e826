/*
 * Serializes the current values of a config class's public static non-final fields of primitive
 * type, String or arrays of these into one byte record. Fields are sorted by name, so the output
 * does not depend on reflection order, and names in EXCLUDED are left out. Each entry is the field
 * name as length-prefixed UTF-8 followed by a tagged value. The call throws when no field
 * qualifies.
 */
package com.IxvoTia.createschematicchecker.audit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public final class RuntimeConfigSnapshot {
    private static final Set<String> EXCLUDED = new HashSet<>(Arrays.asList(
            "GuardTime", "CheckCount", "ProblemCount", "CheatCount",
            "report_token", "user_uuid"
    ));

    private RuntimeConfigSnapshot() {
    }

    public static byte[] capture(Class<?> configClass) throws IOException {
        // getFields returns public fields only, including inherited ones.
        Field[] fields = configClass.getFields();
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (Field field : fields) {
                int flags = field.getModifiers();
                // Instance fields are skipped because field.get(null) reads only static fields;
                // final fields and unsupported types are skipped as well.
                if (!Modifier.isStatic(flags) || Modifier.isFinal(flags)
                        || EXCLUDED.contains(field.getName())
                        || !supported(field.getType())) {
                    continue;
                }
                writeString(out, field.getName());
                try {
                    writeValue(out, field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IOException("Cannot capture config field "
                            + field.getName(), e);
                }
            }
        }
        if (bytes.size() == 0) {
            throw new IOException("No live configuration fields captured");
        }
        return bytes.toByteArray();
    }

    /**
     * Recurses through array component types, so int[][] is accepted via int[] down to int, while
     * Object[] is rejected.
     */
    private static boolean supported(Class<?> type) {
        if (type.isArray()) {
            return supported(type.getComponentType());
        }
        return type.isPrimitive() || type == String.class;
    }

    /**
     * Tags values as 0 for null, 1 for an array with an int length and recursively written
     * elements, and 2 for any other value as its toString text. Example: int[]{3,4} is written as
     * 1, length 2, 2 "3", 2 "4".
     */
    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
            return;
        }
        if (value.getClass().isArray()) {
            out.writeByte(1);
            int length = Array.getLength(value);
            out.writeInt(length);
            for (int i = 0; i < length; i++) {
                writeValue(out, Array.get(value, i));
            }
            return;
        }
        out.writeByte(2);
        writeString(out, value.toString());
    }

    /**
     * Uses a 4-byte length prefix instead of writeUTF, so strings longer than 65,535 bytes still
     * fit.
     */
    private static void writeString(DataOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}

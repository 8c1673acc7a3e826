/*
 * Parses a TOML array of string literals into a Java array, and lets a caller that gathers text
 * line by line ask whether the array's closing bracket has arrived. Both paths follow the same
 * lexical rules: double-quoted strings honour backslash escapes, single-quoted strings are
 * literal, and '#' starts a comment that runs to the line end. parse walks the text with one
 * offset, calls skip between tokens, and reports every malformed input as the same
 * IllegalArgumentException.
 */
package com.IxvoTia.createschematicchecker.FancyConfig;

import java.util.ArrayList;
import java.util.List;

final class TomlStringArray {
    private TomlStringArray() {}

    /**
     * Tracks comment, quote and escape states and returns true at the first ']' outside all of
     * them. For ["a]b", # x] the first ']' is quoted and the last is commented, so the result is
     * false until more text supplies one.
     */
    static boolean isComplete(String value) {
        char quote = 0;
        boolean escaped = false;
        boolean comment = false;
        // Recognize every string open/close state; a ']' inside a quoted mod id
        // is data, while an unquoted ']' closes the logical TOML array.
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (comment) {
                if (character == '\n' || character == '\r') comment = false;
                continue;
            }
            if (quote != 0) {
                if (escaped) escaped = false;
                else if (quote == '"' && character == '\\') escaped = true;
                else if (character == quote) quote = 0;
                continue;
            }
            if (character == '"' || character == '\'') quote = character;
            else if (character == '#') comment = true;
            else if (character == ']') return true;
        }
        return false;
    }

    static String[] parse(String value) {
        if (value == null) throw new IllegalArgumentException("Missing string array");
        int offset = skip(value, 0);
        // The post-increment consumes the opening '['.
        if (offset == value.length() || value.charAt(offset++) != '[') throw invalid();
        List<String> values = new ArrayList<>();
        while (true) {
            offset = skip(value, offset);
            if (offset >= value.length()) throw invalid();
            if (value.charAt(offset) == ']') break;
            char quote = value.charAt(offset++);
            // Bare words, numbers and nested arrays are rejected here.
            if (quote != '"' && quote != '\'') throw invalid();
            StringBuilder item = new StringBuilder();
            boolean terminated = false;
            // TOML strings cannot contain raw control line breaks.
            while (offset < value.length()) {
                char character = value.charAt(offset++);
                if (character == quote) {
                    terminated = true;
                    break;
                }
                if (character == '\n' || character == '\r') throw invalid();
                // Only double-quoted strings interpret escapes; in a single-quoted string a
                // backslash stays an ordinary character.
                if (quote == '"' && character == '\\') {
                    if (offset >= value.length()) throw invalid();
                    char escape = value.charAt(offset++);
                    switch (escape) {
                        case 'b' -> item.append('\b');
                        case 't' -> item.append('\t');
                        case 'n' -> item.append('\n');
                        case 'f' -> item.append('\f');
                        case 'r' -> item.append('\r');
                        case '"', '\\' -> item.append(escape);
                        case 'u', 'U' -> {
                            // Basic TOML strings support only fixed-length
                            // Unicode escapes, never a braced JSON form.
                            int digits = escape == 'u' ? 4 : 8;
                            if (offset + digits > value.length()) throw invalid();
                            final int codePoint;
                            try {
                                // Long is used because eight hex digits can exceed int, and the
                                // cast wraps, so FFFFFFFF becomes -1, which the check below
                                // rejects. For the four digits 00e9 the value is 233, which is
                                // appended as é.
                                codePoint = (int) Long.parseLong(
                                        value.substring(offset, offset + digits), 16);
                            } catch (NumberFormatException ignored) {
                                throw invalid();
                            }
                            // Values above the Unicode maximum and surrogates D800 to DFFF are not
                            // scalar values, so both are refused.
                            if (!Character.isValidCodePoint(codePoint)
                                    || (codePoint >= Character.MIN_SURROGATE
                                    && codePoint <= Character.MAX_SURROGATE)) throw invalid();
                            item.appendCodePoint(codePoint);
                            offset += digits;
                        }
                        default -> throw invalid();
                    }
                } else item.append(character);
            }
            if (!terminated) throw invalid();
            values.add(item.toString());
            offset = skip(value, offset);
            if (offset >= value.length()) throw invalid();
            if (value.charAt(offset) == ']') break;
            // A comma loops back to the top, so a trailing comma is accepted: ["a",] gives one
            // item, and [] gives an empty array.
            if (value.charAt(offset++) != ',') throw invalid();
        }
        // Both breaks leave offset on ']', so +1 steps past it; only whitespace and comments may
        // follow.
        if (skip(value, offset + 1) != value.length()) throw invalid();
        return values.toArray(new String[0]);
    }

    /**
     * Returns the first offset that is neither whitespace nor inside a '#' comment, or the string
     * length. The comment loop stops at the line break, which the next pass then skips as
     * whitespace.
     */
    private static int skip(String value, int offset) {
        while (offset < value.length()) {
            char character = value.charAt(offset);
            if (Character.isWhitespace(character)) offset++;
            else if (character == '#') {
                while (offset < value.length()
                        && value.charAt(offset) != '\n' && value.charAt(offset) != '\r') offset++;
            } else break;
        }
        return offset;
    }

    private static IllegalArgumentException invalid() {
        return new IllegalArgumentException("Invalid TOML string array");
    }
}

// Stand-in for Mojang's brigadier (not served by any registry): only the members this project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    // One unquoted word, or a single- or double-quoted phrase with \" \' \\ escapes.
    public String readString() throws CommandSyntaxException {
        int start = cursor;
        if (canRead() && (peek() == '"' || peek() == '\'')) {
            char quote = string.charAt(cursor++);
            StringBuilder result = new StringBuilder();
            while (canRead()) {
                char c = string.charAt(cursor++);
                if (c == quote) {
                    return result.toString();
                }
                if (c == '\\' && (!canRead() || peek() != quote && peek() != '\\')) {
                    throw error("Invalid escape sequence in quoted string");
                }
                result.append(c == '\\' ? string.charAt(cursor++) : c);
            }
            throw error("Unclosed quoted string");
        }
        while (canRead() && isUnquoted(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || "_-.+".indexOf(c) >= 0;
    }

    /**
     * Brigadier's StringReader has no such method, and its syntax errors quote at most the last
     * ten characters before the cursor, prefixed with "...", while this one quotes all input up to
     * the cursor.
     */
    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(new LiteralMessage(
                message + " at position " + cursor + ": " + string.substring(0, cursor) + "<--[HERE]"));
    }
}

/*
 * Checks resource ids of the form "namespace:path" and free text against a list of rules.
 * matchesId tries each rule in turn: a rule without '*' must equal the id exactly, and a rule with
 * '*' is a glob over the path after an identical namespace. countMatches works in two passes over
 * the text. It first counts every id token found by RESOURCE_ID that matches some rule, then
 * counts occurrences of each plain text rule. containsMatch only asks whether that count is above
 * zero.
 */
package com.IxvoTia.createschematicchecker.core.BlueEngine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches scan strings against exact ids, wildcard id rules or plain text rules.
 */
public final class BanListMatcher {
    /**
     * The lookbehind and lookahead stop a token from starting or ending inside a longer run of id
     * characters. The namespace may not contain '/', but the path may.
     */
    private static final Pattern RESOURCE_ID = Pattern.compile(
        "(?<![a-z0-9_./-])([a-z0-9_.-]+:[a-z0-9_./-]+)(?![a-z0-9_./-])");

    private BanListMatcher() {
    }

    /**
     * Returns on the first matching rule. A null id or null array gives false, and null entries in
     * the array are skipped by matchesRule.
     */
    public static boolean matchesId(String id, String[] rules) {
        if (id == null || rules == null) {
            return false;
        }
        for (String rule : rules) {
            if (matchesRule(id, rule)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsMatch(String data, String[] rules) {
        return countMatches(data, rules) > 0;
    }

    public static int countMatches(String data, String[] rules) {
        if (data == null || rules == null) {
            return 0;
        }

        int hits = 0;
        Matcher matcher = RESOURCE_ID.matcher(data);
        // Each id token found is counted at most once, however many rules it matches, because
        // matchesId stops at the first hit.
        while (matcher.find()) {
            if (matchesId(matcher.group(1), rules)) {
                hits++;
            }
        }

        // An empty rule must be skipped, since indexOf("", i) returns i and adding a length of 0
        // would loop forever. Wildcard rules and rules that are whole ids were handled by the
        // token pass.
        for (String rule : rules) {
            if (rule == null || rule.isEmpty()
                || rule.indexOf('*') >= 0
                || RESOURCE_ID.matcher(rule).matches()) {
                continue;
            }
            int index = 0;
            while ((index = data.indexOf(rule, index)) >= 0) {
                hits++;
                // Jumping past the whole match keeps the counted hits from overlapping: "aa" is
                // found twice in "aaaa", not three times.
                index += rule.length();
            }
        }
        return hits;
    }

    /**
     * Expects a non-null id; callers in this class check that first.
     */
    private static boolean matchesRule(String id, String rule) {
        if (rule == null) {
            return false;
        }
        if (rule.indexOf('*') < 0) {
            return id.equals(rule);
        }
        return matchesWildcardRule(id, rule);
    }

    /**
     * A valid wildcard rule has exactly one ':', which is neither first nor last. Only lowercase
     * letters, digits, '_', '.' and '-' may appear around it, and '/' and '*' are also allowed
     * after it. A '*' in the namespace makes the rule match nothing.
     */
    private static boolean isWildcardRule(String rule) {
        if (rule == null || rule.indexOf('*') < 0) {
            return false;
        }

        int separator = rule.indexOf(':');
        if (separator <= 0 || separator == rule.length() - 1 || rule.indexOf(':', separator + 1) >= 0) {
            return false;
        }

        for (int i = 0; i < rule.length(); i++) {
            char c = rule.charAt(i);
            if (i == separator) {
                continue;
            }
            if (c == '*' && i > separator) {
                continue;
            }
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || c == '_' || c == '.' || c == '-' || (c == '/' && i > separator)) {
                continue;
            }
            return false;
        }
        return true;
    }

    private static boolean matchesWildcardRule(String id, String rule) {
        if (!isWildcardRule(rule)) {
            return false;
        }

        int separator = rule.indexOf(':');
        // The namespace and the colon must match literally, and the id needs a non-empty path.
        if (id.length() <= separator + 1 || !id.regionMatches(0, rule, 0, separator + 1)) {
            return false;
        }

        for (int i = separator + 1; i < id.length(); i++) {
            char c = id.charAt(i);
            if ((c < 'a' || c > 'z') && (c < '0' || c > '9')
                && c != '_' && c != '.' && c != '-' && c != '/') {
                return false;
            }
        }

        // Glob match of the path part, backtracking to the most recent '*'.
        String path = id.substring(separator + 1);
        String glob = rule.substring(separator + 1);
        int pathIndex = 0;
        int globIndex = 0;
        int lastStarGlob = -1;
        int starPathIndex = -1;
        // With glob "stone*slab" and path "stone_brick_slab", "stone" matches and then the '*' is
        // recorded at glob 5 and path 5. Each later mismatch resets the glob to 6 and lets the
        // star take one more character, until "slab" lines up at path 12.
        while (pathIndex < path.length()) {
            if (globIndex < glob.length() && glob.charAt(globIndex) == path.charAt(pathIndex)) {
                pathIndex++;
                globIndex++;
            } else if (globIndex < glob.length() && glob.charAt(globIndex) == '*') {
                lastStarGlob = globIndex++;
                starPathIndex = pathIndex;
            } else if (lastStarGlob >= 0) {
                globIndex = lastStarGlob + 1;
                pathIndex = ++starPathIndex;
            } else {
                return false;
            }
        }
        // Trailing stars match an empty rest, so "stone*" accepts "stone".
        while (globIndex < glob.length() && glob.charAt(globIndex) == '*') {
            globIndex++;
        }
        return globIndex == glob.length();
    }
}

// Stand-in for com.andrognito.patternlockview.utils.PatternLockUtils
// (com.andrognito.patternlockview:patternlockview, not served here): the one member the app calls.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    private PatternLockUtils() {
    }

    /**
     * The dots' ids (row * 3 + column) as digits in drawing order, e.g. "0124"; "" for no pattern.
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) return "";
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getId());
        }
        return builder.toString();
    }
}

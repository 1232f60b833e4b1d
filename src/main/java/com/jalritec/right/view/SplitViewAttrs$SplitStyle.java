/*
 * Position of a split piece within a group, each with the integer code used in layout attributes;
 * SplitFunctions chooses corner rounding and the nine-patch from it.
 */
package com.jalritec.right.view;

public enum SplitViewAttrs$SplitStyle {
    TOP(1), MIDDLE(2), BOTTOM(3), ALL_IN_ONE(4), INVALID(-1);

    private final int value;

    private SplitViewAttrs$SplitStyle(int value) {
        this.value = value;
    }

    /**
     * Maps a code back to its constant; any other code returns null, for example the -2 that
     * SplitViewAttrs passes when the attribute is absent.
     */
    public static SplitViewAttrs$SplitStyle fromValue(int val) {
        if (TOP.value == val) {
            return TOP;
        } else if (MIDDLE.value == val) {
            return MIDDLE;
        } else if (BOTTOM.value == val) {
            return BOTTOM;
        } else if (ALL_IN_ONE.value == val) {
            return ALL_IN_ONE;
        } else if (INVALID.value == val) {
            return INVALID;
        } else {
            return null;
        }
    }
}

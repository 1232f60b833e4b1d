/*
 * Holds the integer resource ids for the AppBaseTheme and AppTheme styles.
 */
package com.meltavex.http_framework;

public final class R$style {
    
    public static int AppBaseTheme = 0x7f060000;
    public static int AppTheme = 0x7f060001;
}

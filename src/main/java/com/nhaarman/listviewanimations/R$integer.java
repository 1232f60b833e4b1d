/*
 * Holds five named int values as public static non-final fields, set in line order to 2131492864
 * through 2131492868.
 */
package com.nhaarman.listviewanimations;

public final class R$integer {
    public static int default_circle_indicator_orientation = 2131492864;
    public static int default_title_indicator_footer_indicator_style = 2131492865;
    public static int default_title_indicator_line_position = 2131492866;
    public static int default_underline_indicator_fade_delay = 2131492867;
    public static int default_underline_indicator_fade_length = 2131492868;

    public R$integer() {
    }
}

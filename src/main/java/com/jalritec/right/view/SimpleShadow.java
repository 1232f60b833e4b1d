package com.jalritec.right.view;

/**
 * A flat shadow drawn beside a Split view's border: bands stacked outward from the border, band i
 * being widths[i] pixels wide in colors[i].
 */
public class SimpleShadow {
	public final int[] widths;
	public final int[] colors;

	private SimpleShadow(int[] widths, int[] colors) {
		this.widths = widths;
		this.colors = colors;
	}

	/** colors must be at least as long as widths. */
	public static SimpleShadow create(int[] widths, int[] colors) {
		if (widths == null || colors == null || colors.length < widths.length) {
			throw new IllegalArgumentException("one colour per band is needed");
		}
		return new SimpleShadow(widths, colors);
	}
}

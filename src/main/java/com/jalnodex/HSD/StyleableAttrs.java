package com.jalnodex.HSD;

/**
 * The attribute arrays that the widgets read by index, as aapt makes them from res/values/attrs.xml.
 */
public final class StyleableAttrs {

	public static final class Styleables {
		/** [0] label string, [1] icon drawable */
		public static final int[] MenuButton = R.styleable.MenuButton;
		/** [0] text, [1] image, [2] background color */
		public static final int[] NoDataView = R.styleable.NoDataView;
		/** [0] label string, [1] label color, [2] label size, [3] integer score */
		public static final int[] StarBar = R.styleable.StarBar;
		/** [0] label string */
		public static final int[] SearchButton = R.styleable.SearchConditionButton;
		/** [0] label string, [1] value string */
		public static final int[] TextScore = R.styleable.MScore;
	}
}

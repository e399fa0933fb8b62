// Stand-in for the Baidu ads SDK: the colour theme of the SDK's landing page (never shown: no ad fills).
package com.baidu.mobads;

public class AppActivity {

	public enum ActionBarColorTheme {
		ACTION_BAR_WHITE_THEME
	}

	private static ActionBarColorTheme theme;

	public static void setActionBarColorTheme(ActionBarColorTheme colorTheme) {
		theme = colorTheme;
	}
}

// Stand-in for the Bukkit API: the chat colours that the plug-in names, and the colour codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Bukkit has more colours and the formatting codes.
	 */
	DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), YELLOW('e'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
	}

	public static String stripColor(String input) {
		return input.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", "");
	}
}

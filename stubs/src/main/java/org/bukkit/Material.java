// Stand-in for the Bukkit API: a few item materials, among them those that the shipped config.yml names.
package org.bukkit;

public enum Material {
	/**
	 * Bukkit has far more materials.
	 */
	EMERALD, GOLD_INGOT, GOLD_NUGGET, DIAMOND, PAPER, BOOK, CHEST;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

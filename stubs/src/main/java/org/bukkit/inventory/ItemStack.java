// Stand-in for the Bukkit API: an item of a material, with its meta (name and lore).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final Material type;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		if (type == null) {
			throw new IllegalArgumentException("Material cannot be null");
		}
		// The amount is dropped; Bukkit's stack keeps it.
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	/** A copy: a change to it counts once it is set back. */
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}
}

// Stand-in for the Bukkit API: an online player, whose messages, sounds and open inventory the stand-in server prints.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender {

	private final String name;
	private final boolean op;
	private Inventory openedInventory;

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	@Override
	public String getName() {
		return name;
	}

	/** Made from the name, so a player keeps it from start to start. */
	public UUID getUniqueId() {
		// Hashes the bare name, where an offline-mode server hashes "OfflinePlayer:" plus the
		// name.
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public boolean isOp() {
		return op;
	}

	/** The plug-in's permission defaults to op, and the stand-in gives no other. */
	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public Location getLocation() {
		return new Location();
	}

	/**
	 * Prints the sound's name only; location, volume and pitch are ignored.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sendMessage("sound " + sound.name());
	}

	public void openInventory(Inventory inventory) {
		openedInventory = inventory;
		sendMessage("inventory: " + inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				ItemMeta meta = item.getItemMeta();
				sendMessage("  slot " + slot + ": " + item.getType() + ", " + meta.getDisplayName() + (meta.getLore() == null ? "" : ", " + meta.getLore()));
			}
		}
	}

	public Inventory getOpenedInventory() {
		return openedInventory;
	}
}

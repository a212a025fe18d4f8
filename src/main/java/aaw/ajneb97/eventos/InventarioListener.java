/*
 * Handles clicks in the rewards inventory. The inventory is recognised when its title equals the
 * coloured Messages.rewardsInventoryName. For a reward slot, the cost is taken from the player's
 * coins in players.yml, and the reward's command from config.yml runs as the console with %player%
 * filled in.
 */
package aaw.ajneb97.eventos;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

import aaw.ajneb97.AnswerAndWin;

public class InventarioListener implements Listener{

	private AnswerAndWin plugin;
	public InventarioListener(AnswerAndWin plugin){
		this.plugin = plugin;
	}

	/**
	 * The rewards inventory is known by its title, and no click in it moves an item. Slots 9, 11, 13,
	 * 15 and 17 hold rewards 1 to 5: a click buys one with coins, and its command runs from the console.
	 */
	@EventHandler
	public void alClickear(InventoryClickEvent event){
		FileConfiguration config = plugin.getConfig();
		FileConfiguration messages = plugin.getMessages();
		FileConfiguration players = plugin.getPlayers();
		if(!event.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.rewardsInventoryName")))) {
			return;
		}
		// Cancelling comes before the slot check, so clicks on non-reward slots such as 22 move
		// nothing either.
		event.setCancelled(true);
		int slot = event.getRawSlot();
		// Only the odd raw slots 9 to 17 go on; 0, 22 and the even slots are ignored without a
		// message.
		if(slot < 9 || slot > 17 || slot % 2 == 0) {
			return;
		}
		// (slot-7)/2 maps 9, 11, 13, 15 and 17 to 1 through 5; for example, slot 13 gives (13-7)/2
		// = 3, so Config.rewards.reward3.
		String reward = "Config.rewards.reward"+(slot-7)/2;
		Player jugador = (Player) event.getWhoClicked();
		String nombre = ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.prefix"))+" ";
		String path = "Players."+jugador.getUniqueId()+".coins";
		int coins = players.getInt(path);
		int cost = config.getInt(reward+".cost");
		// Equal coins are enough: 50 coins buy a reward that costs 50 and leave 0.
		if(coins < cost) {
			jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.notEnoughCoins")).replace("%cost%", ""+cost));
			return;
		}
		// The coins are taken before the command is dispatched.
		players.set(path, coins-cost);
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), config.getString(reward+".command").replace("%player%", jugador.getName()));
		jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.rewardBought")).replace("%cost%", ""+cost));
	}
}

/*
 * Creates or refreshes a player's entry in players.yml, keyed by UUID, on every join, so that the
 * chat, inventory and countdown code find the fields they read.
 */
package aaw.ajneb97.eventos;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import aaw.ajneb97.AnswerAndWin;

public class EntrarListener implements Listener{

	private AnswerAndWin plugin;
	public EntrarListener(AnswerAndWin plugin){
		this.plugin = plugin;
	}

	/**
	 * A player who joins gets his entry in players.yml. The name is kept in lower case, as givecoins
	 * looks it up. No countdown runs for him yet, so he is on no question.
	 */
	@EventHandler
	public void alEntrar(PlayerJoinEvent event){
		Player jugador = event.getPlayer();
		FileConfiguration players = plugin.getPlayers();
		String path = "Players."+jugador.getUniqueId();
		players.set(path+".name", jugador.getName().toLowerCase());
		// Reset on every join, so a question left open before he joined again no longer takes his
		// chat as answers.
		players.set(path+".onQuestion", "false");
		// Coins and cooldown are written only when absent, so a returning player keeps both.
		if(!players.contains(path+".coins")){
			players.set(path+".coins", 0);
		}
		if(!players.contains(path+".cooldown")){
			players.set(path+".cooldown", 0);
		}
	}
}

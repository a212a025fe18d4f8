/*
 * Treats chat lines as answers. A player's own question is checked first, against the answer
 * stored in config.yml under the question's name, and only when he has none does the message count
 * toward the global question. premiar pays the winner by editing players.yml in memory. The state
 * is shared with RepeatingTask: the onQuestion and question fields of players.yml and the
 * global-question keys of config.yml, which the countdowns poll each second to learn that their
 * question has ended.
 */
package aaw.ajneb97.eventos;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import aaw.ajneb97.AnswerAndWin;

public class ChatListener implements Listener{

	private AnswerAndWin plugin;
	public ChatListener(AnswerAndWin plugin){
		this.plugin = plugin;
	}

	/**
	 * While the player is on a personal question, what he says is his answer, and the others don't see
	 * it. Otherwise, while the global question is on, the first right answer wins it. Answers match in
	 * any case.
	 */
	@EventHandler
	public void alChatear(AsyncPlayerChatEvent event){
		FileConfiguration config = plugin.getConfig();
		FileConfiguration messages = plugin.getMessages();
		FileConfiguration players = plugin.getPlayers();
		String nombre = ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.prefix"))+" ";
		Player jugador = event.getPlayer();
		String path = "Players."+jugador.getUniqueId();
		// onQuestion is kept as the string "true" or "false"; a player with no entry gives null
		// and falls through to the global check.
		if("true".equals(players.getString(path+".onQuestion"))) {
			// Cancelling hides the message from everyone else, whether the answer is right or
			// wrong.
			event.setCancelled(true);
			String pregunta = players.getString(path+".question");
			// If the question was deleted from config.yml, the answer lookup gives null and
			// equalsIgnoreCase(null) is false, so every reply counts as wrong.
			if(!event.getMessage().equalsIgnoreCase(config.getString("Questions."+pregunta+".answer"))) {
				jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.wrongAnswer")));
				return;
			}
			// Once onQuestion is false, the personal countdown stops on its next tick without
			// sending the time-up message.
			players.set(path+".onQuestion", "false");
			String coins = premiar(path, pregunta);
			jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.rightAnswer")).replace("%coins%", coins));
		}else if(config.contains("Config.global-question.onQuestion")) {
			String pregunta = config.getString("Config.global-question.question");
			if(event.getMessage().equalsIgnoreCase(config.getString("Questions."+pregunta+".answer"))) {
				// Clearing both keys ends the question: its countdown no longer finds its name in
				// Config.global-question.question and stops, and later messages skip this branch,
				// so only the first right answer is paid.
				config.set("Config.global-question.onQuestion", null);
				config.set("Config.global-question.question", null);
				String coins = premiar(path, pregunta);
				for(Player p : Bukkit.getOnlinePlayers()) {
					p.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.globalWinner")).replace("%player%", jugador.getName()).replace("%coins%", coins));
				}
			}
		}
	}

	// The question's coins and one more answered question go to the player; the coins are returned.
	private String premiar(String path, String pregunta){
		FileConfiguration players = plugin.getPlayers();
		String coins = plugin.getConfig().getString("Questions."+pregunta+".coins");
		// A missing coins entry reads as 0. With 10 coins stored and a question worth "7", the
		// player ends with 17. A non-numeric value makes Integer.valueOf throw before anything is
		// set.
		players.set(path+".coins", players.getInt(path+".coins")+Integer.valueOf(coins));
		players.set(path+".questionsAnsweredC", players.getInt(path+".questionsAnsweredC")+1);
		return coins;
	}
}

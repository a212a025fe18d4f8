/*
 * Keeps the plug-in's three YAML files in memory, registers the /aaw executor and the three
 * listeners, then starts the global question cycle. Messages and players are loaded before
 * anything is registered, because every listener and task reads them through the getters on each
 * call. The reload methods replace the held objects, so code that kept an old FileConfiguration
 * would go on editing a copy that is never saved. config.yml itself is Bukkit's own, reached
 * through getConfig.
 */
package aaw.ajneb97;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import aaw.ajneb97.comandos.Comando;
import aaw.ajneb97.eventos.ChatListener;
import aaw.ajneb97.eventos.EntrarListener;
import aaw.ajneb97.eventos.InventarioListener;
import aaw.ajneb97.eventos.RepeatingTask;

/**
 * The plug-in's main class. It keeps config.yml, messages.yml and players.yml, which are written from
 * the jar where they are missing; players.yml is only saved on stop and on /aaw reload.
 */
public class AnswerAndWin extends JavaPlugin{

	public String version;
	private FileConfiguration messages;
	private FileConfiguration players;
	/**
	 * The cycle now running; onReload(false) cancels it before making the next, otherwise both
	 * cycles would keep asking questions.
	 */
	private RepeatingTask preguntaGlobal;

	public void onEnable(){
		version = getDescription().getVersion();
		saveDefaultConfig();
		reloadMessages();
		reloadPlayers();
		getCommand("aaw").setExecutor(new Comando(this));
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new EntrarListener(this), this);
		pm.registerEvents(new ChatListener(this), this);
		pm.registerEvents(new InventarioListener(this), this);
		onReload(true);
	}

	public void onDisable(){
		// Coins and counts changed since the last save live only in memory, so this save is what
		// keeps them across a stop and restart.
		savePlayers();
	}

	/**
	 * Starts the global question cycle again. On the plug-in's start (inicio) there is none to stop.
	 * The cycle reads its delay each second, so a config.yml reloaded after this call counts.
	 */
	public void onReload(boolean inicio){
		// At start preguntaGlobal is still null, so calling detener would throw a
		// NullPointerException.
		if(!inicio){
			preguntaGlobal.detener();
		}
		preguntaGlobal = new RepeatingTask(this);
		preguntaGlobal.iniciarCicloGlobal();
	}

	public FileConfiguration getMessages(){
		return messages;
	}

	public void reloadMessages(){
		messages = cargar("messages.yml");
	}

	public FileConfiguration getPlayers(){
		return players;
	}

	public void reloadPlayers(){
		players = cargar("players.yml");
	}

	public void savePlayers(){
		try {
			players.save(new File(getDataFolder(), "players.yml"));
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	private FileConfiguration cargar(String archivo){
		File file = new File(getDataFolder(), archivo);
		if(!file.exists()){
			// saveResource copies the file from the jar; the exists check means a file edited by
			// hand is never overwritten.
			saveResource(archivo, false);
		}
		// loadConfiguration logs a missing or malformed file and returns an empty configuration
		// rather than throwing, so later getString calls then give null.
		return YamlConfiguration.loadConfiguration(file);
	}
}

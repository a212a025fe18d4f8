/*
 * Runs the game's timers on Bukkit's scheduler. One timer is a cycle that starts a global question
 * every configured number of seconds. The others are countdowns that announce a question, play a
 * sound each second and end the question when its time runs out. Each instance holds one task id
 * and one seconds counter, so the cycle and every countdown need their own instance. A countdown
 * keeps no flag of its own: each tick it reads players.yml or config.yml to see whether its
 * question is still the current one, which lets ChatListener and a reload end it by changing those
 * keys.
 */
package aaw.ajneb97.eventos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import aaw.ajneb97.AnswerAndWin;

/**
 * The timed parts of the game: the personal question's countdown, and the global question's cycle and
 * countdown. Each instance runs one task.
 */
public class RepeatingTask {

	private AnswerAndWin plugin;
	/**
	 * Id of the task this instance last scheduled; detener cancels only that one.
	 */
	private int taskID;
	/**
	 * In the cycle it counts up to the delay; in a countdown it counts the remaining seconds down
	 * to zero.
	 */
	private int segundos;
	public RepeatingTask(AnswerAndWin plugin){
		this.plugin = plugin;
	}

	public void detener(){
		Bukkit.getScheduler().cancelTask(taskID);
	}

	/**
	 * Asks the player one question drawn from all of them. Comando has already set his onQuestion and
	 * his cooldown, and ChatListener takes his answer.
	 */
	public void contestarQuestion(Player jugador){
		FileConfiguration messages = plugin.getMessages();
		FileConfiguration players = plugin.getPlayers();
		String path = "Players."+jugador.getUniqueId();
		String pregunta = elegirPregunta(false);
		// null means the Questions section has no keys; onQuestion is set back to false so that
		// his chat is not swallowed as answers.
		if(pregunta == null){
			players.set(path+".onQuestion", "false");
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.prefix"))+" "+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.noQuestions")));
			return;
		}
		players.set(path+".question", pregunta);
		// The cooldown value at this moment goes along as inicio, so the countdown can tell this
		// question apart from a later one that sets a new cooldown.
		cuentaRegresiva(pregunta, jugador, players.getString(path+".cooldown"));
	}

	/**
	 * Every Config.global-question.delay seconds a global question is asked, unless one is on. The
	 * delay is read each second, so a config.yml reloaded after the start counts at once.
	 */
	public void iniciarCicloGlobal(){
		taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
			public void run(){
				segundos++;
				// With delay 2, the ticks at 1 s and 2 s bring segundos to 1 and 2, and the second
				// tick asks. A missing or zero delay reads as 0 and asks every second. Because the
				// test is >=, lowering the delay below the current count asks on the next tick.
				if(segundos >= plugin.getConfig().getInt("Config.global-question.delay")){
					segundos = 0;
					preguntaGlobal();
				}
			}
		}, 20L, 20L);
	}

	// One of the questions whose random is "true" is asked of every player.
	private void preguntaGlobal(){
		FileConfiguration config = plugin.getConfig();
		// The counter has already been reset, so after a skipped round the next try comes a full
		// delay later.
		if(config.contains("Config.global-question.onQuestion")){
			return;
		}
		String pregunta = elegirPregunta(true);
		if(pregunta == null){
			return;
		}
		config.set("Config.global-question.onQuestion", "true");
		config.set("Config.global-question.question", pregunta);
		// A separate instance, so that the countdown's taskID and segundos do not overwrite the
		// cycle's; otherwise the countdown's detener would cancel the cycle.
		new RepeatingTask(plugin).cuentaRegresiva(pregunta, null, null);
	}

	private String elegirPregunta(boolean soloRandom){
		FileConfiguration config = plugin.getConfig();
		List<String> preguntas = new ArrayList<String>();
		for(String key : config.getConfigurationSection("Questions").getKeys(false)){
			// getString turns a YAML boolean true into "true", so both true and "true" qualify.
			if(!soloRandom || "true".equals(config.getString("Questions."+key+".random"))){
				preguntas.add(key);
			}
		}
		if(preguntas.isEmpty()){
			return null;
		}
		// Uniform pick among the candidates; with three keys, nextInt(3) gives index 0, 1 or 2.
		return preguntas.get(new Random().nextInt(preguntas.size()));
	}

	/**
	 * Sends the question, then counts its time down with the countdown sound each second, to the
	 * player, or to every player where there is none (the global question). It ends quietly once the
	 * question is no longer on: answered, cleared by /aaw reload, or, for the player, a new one begun
	 * (his cooldown, set at each start, tells them apart).
	 */
	private void cuentaRegresiva(final String pregunta, final Player jugador, final String inicio){
		FileConfiguration config = plugin.getConfig();
		FileConfiguration messages = plugin.getMessages();
		final String nombre = ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.prefix"))+" ";
		// An unknown sound name throws here, before the question is announced or any task is
		// scheduled.
		final Sound sonido = Sound.valueOf(config.getString("Config.countdown-sound.name"));
		String tiempo = config.getString("Questions."+pregunta+".time");
		segundos = Integer.valueOf(tiempo);
		// The global text goes to everyone and the personal text only to the player; %time% is the
		// configured seconds as written.
		String texto = ChatColor.translateAlternateColorCodes('&', messages.getString(jugador == null ? "Messages.globalQuestion" : "Messages.question"))
				.replace("%question%", config.getString("Questions."+pregunta+".question")).replace("%time%", tiempo)
				.replace("%coins%", config.getString("Questions."+pregunta+".coins"));
		for(Player p : destinatarios(jugador)){
			p.sendMessage(nombre+texto);
		}
		// With time 20, the first 20 ticks play the sound while segundos goes from 20 down to 1,
		// and the 21st tick, one second after the last sound, sends time-up.
		taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
			public void run(){
				FileConfiguration config = plugin.getConfig();
				FileConfiguration players = plugin.getPlayers();
				String path = jugador == null ? null : "Players."+jugador.getUniqueId();
				// A global countdown lasts while config.yml still names its question. A personal
				// one lasts while he is on a question and his cooldown still equals the value it
				// had at the start.
				boolean sigue = jugador == null ? pregunta.equals(config.getString("Config.global-question.question"))
						: "true".equals(players.getString(path+".onQuestion")) && inicio.equals(players.getString(path+".cooldown"));
				if(!sigue){
					detener();
					return;
				}
				if(segundos <= 0){
					if(jugador == null){
						// Clearing the keys lets the cycle's next round start a new global
						// question.
						config.set("Config.global-question.onQuestion", null);
						config.set("Config.global-question.question", null);
					}else{
						players.set(path+".onQuestion", "false");
					}
					String mensaje = plugin.getMessages().getString(jugador == null ? "Messages.globalTimeUp" : "Messages.timeUp");
					for(Player p : destinatarios(jugador)){
						p.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', mensaje));
					}
					detener();
					return;
				}
				for(Player p : destinatarios(jugador)){
					p.playSound(p.getLocation(), sonido, 10, 1);
				}
				segundos--;
			}
		}, 0L, 20L);
	}

	private Collection<? extends Player> destinatarios(Player jugador){
		// A one-element list lets the same loops serve both the personal and the global question.
		return jugador == null ? Bukkit.getOnlinePlayers() : Collections.singletonList(jugador);
	}
}

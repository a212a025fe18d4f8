/*
 * Handles every subcommand of the plugin's main command, for console senders and for players. A
 * sender that is not a Player can only use givecoins and reload; every other route assumes a
 * Player and branches on args[0]. Question definitions live in the main config under
 * "Questions.<name>", and per-player data lives in the players config under "Players.<uuid>"
 * (name, coins, cooldown, onQuestion, questionsAnsweredC). Most branches read and write these two
 * configurations through the plugin and reply using templates from the messages config, prefixed
 * with the configured prefix. The static checks comprobarMaterial and comprobarSonido gate the
 * question and rewards subcommands, so a bad icon or sound name stops them before any use.
 */
package aaw.ajneb97.comandos;

import aaw.ajneb97.AnswerAndWin;
import aaw.ajneb97.eventos.RepeatingTask;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Command executor that keeps no state of its own besides the plugin, so every call re-reads the
 * configurations it needs.
 */
public class Comando implements CommandExecutor{

	/**
	 * Gives access to the config, messages and players configurations and to the save and reload
	 * calls used below.
	 */
	private AnswerAndWin plugin;
	public Comando(AnswerAndWin plugin){
		this.plugin = plugin;
	}
	
	/**
	 * Returns false only when the console sends no arguments, which lets Bukkit show the command's
	 * usage text; every other path returns true after sending its own reply.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		FileConfiguration config = plugin.getConfig();
		FileConfiguration messages = plugin.getMessages();
		FileConfiguration players = plugin.getPlayers();
		// The prefix gets a trailing space so each reply reads "<prefix> <message>"; "&" colour
		// codes are translated once here and reused by every branch.
		String nombre = ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.prefix"))+" ";
		// Console senders are handled entirely inside this block, and each of its paths returns,
		// so the Player cast further down is never reached by a non-player.
		if(!(sender instanceof Player)) {
			if(args.length == 0){
				sender.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.consoleCommand")));
				// With no arguments the console is told to use a subcommand, and false is
				// returned.
				return false;
			}else {
				if(args[0].equalsIgnoreCase("givecoins")) {
					// Needs both a player name and an amount, so one or two arguments are an
					// error; anything past the third argument is ignored.
					if(args.length == 1 || args.length == 2) {
						sender.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsError")));
						return true;
					}else {
						// The name is lowercased before the exact equals check, so it matches only
						// a stored "name" that is itself in lower case.
						String jugadorGive = args[1].toLowerCase(); 
						for(String key : players.getConfigurationSection("Players").getKeys(false)){
							String keyName = players.getString("Players."+key+".name");
							// Scans every player entry in order and acts on the first whose stored
							// name matches; a player with no match falls through to
							// givecoinsErrorPlayer after the loop.
							if(jugadorGive.equals(keyName)){				
								String coinsString = args[2];
								try {
									// A non-numeric amount, or a stored coins value that is not a
									// number, lands in the NumberFormatException handler and only
									// reports givecoinsError.
									int coins = Integer.valueOf(coinsString);
									String coinsPlayerString = players.getString("Players."+key+".coins");
									int coinsPlayer = Integer.valueOf(coinsPlayerString);
									// Plain int addition, so a negative amount lowers the balance;
									// for example, 5 stored plus "-2" stores 3, and a sum past
									// Integer.MAX_VALUE wraps around.
									int total = coins+coinsPlayer;
									// The total is set only in the in-memory players config;
									// nothing in this branch writes the players data to disk.
									players.set("Players."+key+".coins",total);
									sender.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsMessage")).replaceAll("%player%", jugadorGive).replaceAll("%coins%",coinsString));
									return true;
								}catch(NumberFormatException e) {
									sender.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsError")));
									return true;
								}
							}
						}
						// The name echoed in the error is the lowercased form that was searched
						// for.
						sender.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsErrorPlayer")).replaceAll("%player%", jugadorGive));
						return true;
					}
				}else if(args[0].equalsIgnoreCase("reload")) {
                    // Clears both global-question keys, then saves player data before the reload
                    // calls run, so in-memory coins and cooldowns are written out before the
                    // players data is read again.
                    config.set("Config.global-question.onQuestion", null);
                    config.set("Config.global-question.question", null);
                    // Player data is saved before reloadPlayers so that changes held only in
                    // memory, such as coins added by givecoins, are not lost when the file is read
                    // back.
                    plugin.savePlayers();
					plugin.onReload(false);
					plugin.reloadConfig();
					plugin.reloadMessages();
					plugin.reloadPlayers();
					Bukkit.getConsoleSender().sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.pluginReload")));
					return true;
				}else {
					// Any other console subcommand gets the same "use it in game" reply as no
					// arguments, but returns true, so no usage text is added.
					sender.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.consoleCommand")));
					return true;
				}
			}
		}
		// Safe cast because every non-player path above has already returned.
		Player jugador = (Player) sender;
		if(args.length > 0){
			if(args[0].equalsIgnoreCase("help")) {
				// Admins, meaning the aaw.admin permission or op, get the full command list;
				// anyone else gets only the three player-facing usage lines from the messages
				// config.
				if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
					jugador.sendMessage(ChatColor.DARK_GRAY+"<-------"+ChatColor.DARK_AQUA+"["+ChatColor.AQUA+"AnswerAndWin"+ChatColor.DARK_AQUA+"]"+ChatColor.DARK_GRAY+"------->");
					jugador.sendMessage(ChatColor.GOLD+"/aaw help"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Shows this message");
					jugador.sendMessage(ChatColor.GOLD+"/aaw create <question>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Creates a new question");
					jugador.sendMessage(ChatColor.GOLD+"/aaw set <question>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Allows to set the question properties");
					jugador.sendMessage(ChatColor.GOLD+"/aaw delete <question>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Deletes a question from the config");
					jugador.sendMessage(ChatColor.GOLD+"/aaw rewards"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Open an inventory to buy rewards with coins");
					jugador.sendMessage(ChatColor.GOLD+"/aaw question"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Allows you to answer a question");
					jugador.sendMessage(ChatColor.GOLD+"/aaw givecoins <player> <amount>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Allows to give plugin coins to a player");
					jugador.sendMessage(ChatColor.GOLD+"/aaw top <questions/coins>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Shows the top players stats");
					jugador.sendMessage(ChatColor.GOLD+"/aaw info"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Shows plugin info");
					jugador.sendMessage(ChatColor.GOLD+"/aaw reload"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Reload plugin config");
					return true;
				}else {
					jugador.sendMessage(ChatColor.DARK_GRAY+"<-------"+ChatColor.DARK_AQUA+"["+ChatColor.AQUA+"AnswerAndWin"+ChatColor.DARK_AQUA+"]"+ChatColor.DARK_GRAY+"------->");
					jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.useQuestion")));
					jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.useRewards")));
					jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.useTop")));
					return true;
				}
			}else if(args[0].equalsIgnoreCase("info")) {
				if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
					jugador.sendMessage(ChatColor.DARK_GRAY+"<-------"+ChatColor.DARK_AQUA+"["+ChatColor.AQUA+"AnswerAndWin"+ChatColor.DARK_AQUA+"]"+ChatColor.DARK_GRAY+"------->");
					jugador.sendMessage(ChatColor.GRAY+"By: "+ChatColor.YELLOW+"Eldrin42");
					// The version is read from the plugin's public version field.
					jugador.sendMessage(ChatColor.GRAY+"Version: "+ChatColor.YELLOW+plugin.version);
					return true;
				}else {
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.noPermissions")));
					return true;
				}
			}else if(args[0].equalsIgnoreCase("top")) {
				// Needs a second argument of "questions" or "coins"; a missing or unknown one
				// gives the same errorTop reply.
				if(args.length == 1) {
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorTop")));
					return true;
				}else {
					if(args[1].equalsIgnoreCase("questions")) {
						// Two parallel lists, names and counts, that stay aligned by index; the
						// sort below swaps both at the same positions to keep each name with its
						// count.
						ArrayList<String> nombres = new ArrayList<String>();
						ArrayList<Integer> questions = new ArrayList<Integer>();
						for(String key : players.getConfigurationSection("Players").getKeys(false)){
							String keyName = players.getString("Players."+key+".name");
							String keyQuestionsS = "Players."+key+".questionsAnsweredC";
							// A player with no questionsAnsweredC entry is given 0 in the
							// in-memory config, so the Integer.valueOf below has a number to
							// parse; this is not saved here.
							if(!players.contains(keyQuestionsS)) {
								players.set(keyQuestionsS, 0);
							}
							String keyQuestionsString = players.getString("Players."+key+".questionsAnsweredC");
							Integer keyQuestions = Integer.valueOf(keyQuestionsString);
							nombres.add(keyName);
							questions.add(keyQuestions);
						}
						// Exchange sort into descending order: each position i takes the largest
						// remaining count. For example, counts [3,7,5] become [7,3,5] when i is 0,
						// and then [7,5,3] when i is 1.
						for(int i=0;i<nombres.size();i++) {
							for(int c = i+1;c<nombres.size();c++) {
								//if valor de questions de i es menor que valor de questions de c
								if(questions.get(i) < questions.get(c)) {
									//cambiamos valores de questions
									int rep = questions.get(c);
									questions.set(c, questions.get(i));
									questions.set(i, rep);
									//cambiamos valores de nombre
									String repS = nombres.get(c);	
									nombres.set(c, nombres.get(i));
									nombres.set(i, repS);
									
								}
							}
						}
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.topQuestions")));
						// Shows at most the first five entries; with fewer players, the size check
						// skips the missing ranks rather than indexing past the list.
						for(int i=0;i<5;i++) {
							if(nombres.size() > i) {
								jugador.sendMessage(ChatColor.DARK_RED+""+(i+1)+"- "+ChatColor.DARK_GREEN+nombres.get(i)+ChatColor.DARK_GRAY+" ("+ChatColor.GRAY+questions.get(i)+ChatColor.DARK_GRAY+")");
							}
						}
						return true;
					}else if(args[1].equalsIgnoreCase("coins")) {
						ArrayList<String> nombres = new ArrayList<String>();
						ArrayList<Integer> coins = new ArrayList<Integer>();
						for(String key : players.getConfigurationSection("Players").getKeys(false)){
							String keyName = players.getString("Players."+key+".name");
							// As with the questions ranking, a missing coins entry is set to 0 in
							// memory first, so the parse below cannot see a null value.
							String keyCoinsS = "Players."+key+".coins";
							if(!players.contains(keyCoinsS)) {
								players.set(keyCoinsS, 0);
							}
							String keyCoinsString = players.getString("Players."+key+".coins");
							Integer keyCoins = Integer.valueOf(keyCoinsString);
							nombres.add(keyName);
							coins.add(keyCoins);
						}
						//ordenamos la informacion
						for(int i=0;i<nombres.size();i++) {
							// Same descending exchange sort as the questions ranking, swapping
							// coins and names together so the pair for each index stays matched.
							for(int c = i+1;c<nombres.size();c++) {
								//if valor de coins de i es menor que valor de coins de c
								if(coins.get(i) < coins.get(c)) {
									//cambiamos valores de coins
									int rep = coins.get(c);
									coins.set(c, coins.get(i));
									coins.set(i, rep);
									//cambiamos valores de nombre
									String repS = nombres.get(c);
									nombres.set(c, nombres.get(i));	
									nombres.set(i, repS);
								}
							}
						}
						//mostramos los primeros 5 datos
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.topCoins")));
						// Ranks are printed from 1 to at most 5, in the form "rank- name (coins)".
						for(int i=0;i<5;i++) {
							if(nombres.size() > i) {
								jugador.sendMessage(ChatColor.DARK_RED+""+(i+1)+"- "+ChatColor.DARK_GREEN+nombres.get(i)+ChatColor.DARK_GRAY+" ("+ChatColor.GRAY+coins.get(i)+ChatColor.DARK_GRAY+")");
							}
						}
						return true;
					}else {
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorTop")));
						return true;
					}
				}
			}else if(args[0].equalsIgnoreCase("create")) {
				if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
					// Only the question name is taken from the arguments; anything after args[1]
					// is ignored.
					if(args.length != 1) {
						// Question keys are lowercased here, and set and delete lowercase their
						// argument the same way, so a name typed in any case reaches the same
						// entry.
						String name = args[1].toLowerCase();	
						if(config.contains("Questions."+name)) {
							jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.questionAlreadyExists").replaceAll("%name%", name)));
							return true;
						}
						// A new question starts with placeholder text and default values stored as
						// strings: coins "1", random "false" and time "15" seconds, until the set
						// subcommand changes them.
						config.set("Questions."+name+".question", "Example?");
						config.set("Questions."+name+".answer", "example");
						config.set("Questions."+name+".coins","1");
						config.set("Questions."+name+".random", "false");
						config.set("Questions."+name+".time", "15");
						// The config is written to disk right away so the new question survives a
						// restart.
						plugin.saveConfig();
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.questionCreated").replaceAll("%name%", name)));
						return true;
					}else {
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorCreate")));
						return true;
					}
				}else {
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.noPermissions")));
					return true;
				}
			}else if(args[0].equalsIgnoreCase("set")) {
				if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
					if(args.length == 1) {
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.setError")));
						return true;
					}else {
						String question = args[1].toLowerCase();
						// With only a name, or a name and a property but no value, only the usage
						// lines are shown; the existence check below runs only when at least four
						// arguments are present, so args[3] is always there.
						if(args.length == 2 || args.length == 3) {
							jugador.sendMessage(nombre+ChatColor.GREEN+"Use: ");
							jugador.sendMessage(ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" question <question>");
							jugador.sendMessage(ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" answer <answer>");
							jugador.sendMessage(ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" coins <coins>");
							jugador.sendMessage(ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" random <true/false>");
							jugador.sendMessage(ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" time <time-in-seconds>");
							return true;
						}else {
							// Rejects properties for a question that was never created, instead of
							// creating a partial entry through config.set.
							if(!config.contains("Questions."+question)) {
								jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.questionNotExists").replaceAll("%name%", question)));
								return true;
							}
							if(args[2].equalsIgnoreCase("question")) {
								// Question text and answer may hold spaces: every argument from
								// the fourth onward is joined with single spaces, so "set q1
								// question What is 2+2?" stores "What is 2+2?".
								String questiontext = args[3];
								for(int i=4;i<args.length;i++) {
									questiontext += " "+args[i];
								}
								config.set("Questions."+question+".question", questiontext);
								plugin.saveConfig();
								jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.questionSet").replaceAll("%name%", question)));
								return true;
							}else if(args[2].equalsIgnoreCase("answer")) {
								String answer = args[3];
								for(int i=4;i<args.length;i++) {
									answer += " "+args[i];
								}
								config.set("Questions."+question+".answer", answer);
								plugin.saveConfig();
								jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.answerSet").replaceAll("%name%", question)));
								return true;
							}else if(args[2].equalsIgnoreCase("coins")){
								// Coins take only the fourth argument; extra words are ignored,
								// and a non-integer value gives errorSetCoins.
								String coinstext = args[3];
								try {
									int coins = Integer.valueOf(coinstext);
									// Zero is rejected with its own message; any other integer,
									// including a negative one, is stored as an int.
									if(coins == 0) {
										jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorNoCoins")));
										return true;
									}
									config.set("Questions."+question+".coins", coins);
									plugin.saveConfig();
									jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.coinsSet").replaceAll("%name%", question)));
									return true;
								}catch(NumberFormatException e) {
									jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorSetCoins")));
									return true;
								}
							}else if(args[2].equalsIgnoreCase("random")) {
								// Accepted in any case but stored as the lowercase string "true"
								// or "false", which is the same string form that create writes.
								String random = args[3].toLowerCase();
								if(!random.equals("true") && !random.equals("false")) {
									jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorSetRandom")));
									return true;
								}
								config.set("Questions."+question+".random", random);
								plugin.saveConfig();
								jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.randomSet").replaceAll("%name%", question)));
								return true;
							}else if(args[2].equalsIgnoreCase("time")) {
								// Time works like coins: one integer argument, zero rejected, and
								// a non-number reports errorSetTime; the usage text describes it
								// in seconds.
								String timetext = args[3];
								try {
									int time = Integer.valueOf(timetext);
									if(time == 0) {
										jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorNoTime")));
										return true;
									}
									config.set("Questions."+question+".time", time);
									plugin.saveConfig();
									jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.timeSet").replaceAll("%name%", question)));
									return true;
								}catch(NumberFormatException e) {
									jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.errorSetTime")));
									return true;
								}
							}else {
								// An unknown property name repeats the usage list, this time with
								// the prefix at the start of every line.
								jugador.sendMessage(nombre+ChatColor.GREEN+"Use: ");
								jugador.sendMessage(nombre+ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" question <question>");
								jugador.sendMessage(nombre+ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" answer <answer>");
								jugador.sendMessage(nombre+ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" coins <coins>");
								jugador.sendMessage(nombre+ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" random <true/false>");
								jugador.sendMessage(nombre+ChatColor.GRAY+"/aaw set "+ChatColor.YELLOW+question+ChatColor.GRAY+" time <time-in-seconds>");
								return true;
							}
						}
					}
				}else {
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.noPermissions")));
					return true;
				}
			}else if(args[0].equalsIgnoreCase("reload")) {
				// Same reload sequence as the console route, except that the confirmation also
				// goes to the player as well as to the console.
				if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
					//clear the global question state
                    config.set("Config.global-question.onQuestion", null);
                    config.set("Config.global-question.question", null);
                    // Saved before the reload calls for the same reason as on the console path:
                    // in-memory player changes must be written before reloadPlayers reads them
                    // back.
                    plugin.savePlayers();
					//reload
					plugin.onReload(false);
					plugin.reloadConfig();
					plugin.reloadMessages();
					plugin.reloadPlayers();
					Bukkit.getConsoleSender().sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.pluginReload")));
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.pluginReload")));
					return true;
				}else {
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.noPermissions")));
					return true;
				}
			}else if(args[0].equalsIgnoreCase("question")) {
				String mensaje = nombre+messages.getString("Messages.materialNameError");
				// The icon names are checked here even though this subcommand opens no inventory;
				// the && stops a second error message when the first icon is already invalid.
				boolean iconosValidos = comprobarMaterial(config.getString("Config.rewards-inventory-icons"),jugador,mensaje);
				boolean iconoCoinsValido = iconosValidos && comprobarMaterial(config.getString("Config.rewards-inventory-coins-icon"),jugador,mensaje);
				if(iconosValidos && iconoCoinsValido) {
					mensaje = nombre+messages.getString("Messages.soundNameError");
					//comprobamos sonido
					boolean sonidoValido = comprobarSonido(config.getString("Config.countdown-sound.name"),jugador,mensaje);
					if(!sonidoValido) {
						return true;
					}
				
					//comprobar si hay una pregunta global
					String pathglobal = config.getString("Config.global-question.onQuestion");
					// While a global question is active, tracked by a non-null onQuestion key,
					// personal questions are refused.
					if(pathglobal != null) {
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.onGlobalQuestion")));
						return true;
					}
					// Both entries are keyed by the player's UUID, not by the stored name.
					String path = "Players."+jugador.getUniqueId()+".onQuestion";
					String pathtime = "Players."+jugador.getUniqueId()+".cooldown";
					//Obtenemos el cooldown, si tiene
					String timecooldownString = players.getString(pathtime);
					// The stored cooldown is the time in milliseconds when this player last
					// started a question; a missing or non-numeric entry makes Long.valueOf throw
					// NumberFormatException.
					long timecooldown = Long.valueOf(timecooldownString);
				
				
					long millis = System.currentTimeMillis();
					String cooldownconfig = config.getString("Config.questions-delay");
					long cooldown = Long.valueOf(cooldownconfig);
					// questions-delay is configured in seconds and is turned into milliseconds
					// only for the expiry test.
					long cooldownmil = cooldown*1000;
					//Diferencia cuanto tiempo ha pasado:
					long espera = millis - timecooldown;
					long esperaDiv = espera/1000;
					// Seconds still to wait, using whole elapsed seconds. A player is on cooldown
					// only while the last start plus the delay is still in the future and the
					// stored start is not 0; a stored 0 means the player never started a question,
					// so it always passes.
					long esperatotalseg = cooldown - esperaDiv;
					long esperatotalmin = esperatotalseg/60;
					long esperatotalhour = esperatotalmin/60;
					// Gives the player an onQuestion flag of "false" if none exists, before the
					// branch below may switch it to "true".
					if(!players.contains(path)) {
						players.set(path, "false");
					}
					//Si todavia esta en cooldown:
					if((timecooldown+cooldownmil > millis) && timecooldown != 0) {
						// Splits the remaining seconds into hours, minutes and seconds. For
						// example, a delay of 3725 s with 20 s elapsed leaves 3705 s, so minutes
						// is 61 and hours is 1; the seconds become 3705 − 3660 = 45 and the
						// minutes 61 − 60 = 1, giving "1 hour, 1 minute, 45 seconds" with the
						// message suffixes.
						if(esperatotalseg > 59) {
							esperatotalseg = esperatotalseg - (esperatotalmin*60);
						}
						String time = esperatotalseg+messages.getString("Messages.seconds");
						if(esperatotalmin > 59) {
							esperatotalmin = esperatotalmin - (esperatotalhour*60);
						}
						if(esperatotalmin > 0) {
							time = esperatotalmin+messages.getString("Messages.minutes")+" "+time;
						}
						if(esperatotalhour > 0) {
							time = esperatotalhour+messages.getString("Messages.hours")+" "+time;
						}	
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.waitQuestion")).replaceAll("%cooldown%", time));
						return true;
					}else {	
						//jugador ya no esta en cooldown:
						players.set(path, "true");
						// Marks the player as answering and restarts the cooldown from now, before
						// the question task starts, so a second call at once is refused.
						players.set(pathtime, millis);
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.questionStart")));
						// A new RepeatingTask is created for each call and is given the player who
						// asked.
						RepeatingTask rt = new RepeatingTask(plugin);
						rt.contestarQuestion(jugador);
						return true;
					}
				}else {
					return true;
				}
			}else if(args[0].equalsIgnoreCase("rewards")) {	
				String mensaje = nombre+messages.getString("Messages.materialNameError");
				boolean iconosValidos = comprobarMaterial(config.getString("Config.rewards-inventory-icons"),jugador,mensaje);
				boolean iconoCoinsValido = iconosValidos && comprobarMaterial(config.getString("Config.rewards-inventory-coins-icon"),jugador,mensaje);
				if(iconosValidos && iconoCoinsValido) {
					mensaje = nombre+messages.getString("Messages.soundNameError");
					//comprobamos sonido
					boolean sonidoValido = comprobarSonido(config.getString("Config.countdown-sound.name"),jugador,mensaje);
					if(!sonidoValido) {
						return true;
					}
					// Three rows of nine.
					int slots = 27;
					
					// Safe to call Material.valueOf here, because both names already passed
					// comprobarMaterial above.
					Material mat = Material.valueOf(config.getString("Config.rewards-inventory-icons"));
					Material matcoins = Material.valueOf(config.getString("Config.rewards-inventory-coins-icon"));
					// The inventory has no holder (null) and takes its title from the messages
					// config.
					Inventory inv = Bukkit.createInventory(null, slots, ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.rewardsInventoryName")));
					ItemStack reward1 = new ItemStack(mat);
					ItemStack reward2 = new ItemStack(mat);
					ItemStack reward3 = new ItemStack(mat);
					ItemStack reward4 = new ItemStack(mat);
					ItemStack reward5 = new ItemStack(mat);
					ItemStack coins = new ItemStack(matcoins);
					ItemMeta reward1Meta = reward1.getItemMeta();
					ItemMeta reward2Meta = reward1.getItemMeta();
					ItemMeta reward3Meta = reward1.getItemMeta();
					ItemMeta reward4Meta = reward1.getItemMeta();
					ItemMeta reward5Meta = reward1.getItemMeta();
					ItemMeta coinsMeta = coins.getItemMeta();
					
					reward1Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.reward1")));
					reward2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.reward2")));
					reward3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.reward3")));
					reward4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.reward4")));
					reward5Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.reward5")));
					// The coins icon shows the player's balance, read as a string straight from
					// the players config under their UUID and inserted into the %coins%
					// placeholder.
					String coinsString = players.getString("Players."+jugador.getUniqueId()+".coins");
					coinsMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.coins")).replaceAll("%coins%",coinsString));
					
					
					// Colour codes are translated in place, entry by entry.
					List<String> lore1 = messages.getStringList("Messages.reward1Lore");
					for(int i=0;i<lore1.size();i++) {
						lore1.set(i, ChatColor.translateAlternateColorCodes('&',lore1.get(i)));
					}
					reward1Meta.setLore(lore1);
					
					List<String> lore2 = messages.getStringList("Messages.reward2Lore");
					for(int i=0;i<lore2.size();i++) {
						lore2.set(i, ChatColor.translateAlternateColorCodes('&',lore2.get(i)));
					}
					reward2Meta.setLore(lore2);
					
					List<String> lore3 = messages.getStringList("Messages.reward3Lore");
					for(int i=0;i<lore3.size();i++) {
						lore3.set(i, ChatColor.translateAlternateColorCodes('&',lore3.get(i)));
					}
					reward3Meta.setLore(lore3);
					
					List<String> lore4 = messages.getStringList("Messages.reward4Lore");
					for(int i=0;i<lore4.size();i++) {
						lore4.set(i, ChatColor.translateAlternateColorCodes('&',lore4.get(i)));
					}
					reward4Meta.setLore(lore4);
					
					List<String> lore5 = messages.getStringList("Messages.reward5Lore");
					for(int i=0;i<lore5.size();i++) {
						lore5.set(i, ChatColor.translateAlternateColorCodes('&',lore5.get(i)));
					}
					reward5Meta.setLore(lore5);

					
					reward1.setItemMeta(reward1Meta);
					reward2.setItemMeta(reward2Meta);
					reward3.setItemMeta(reward3Meta);
					reward4.setItemMeta(reward4Meta);
					reward5.setItemMeta(reward5Meta);
					coins.setItemMeta(coinsMeta);
					
					// Rewards sit on every other slot of the middle row (slots 9 to 17), and the
					// coins icon sits at slot 22, the centre of the bottom row.
					inv.setItem(9,reward1);
					inv.setItem(11,reward2);
					inv.setItem(13,reward3);
					inv.setItem(15,reward4);
					inv.setItem(17,reward5);
					inv.setItem(22, coins);
					
					// Only the inventory is opened here; nothing in this method reacts to clicks
					// on its items.
					jugador.openInventory(inv);
					return true;
				}else {
					return true;
				}
			}else if(args[0].equalsIgnoreCase("givecoins")) {
				if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
					// Player version of the console givecoins route, with a permission check
					// added; the lookup, parsing and in-memory update work the same way.
					if(args.length == 1 || args.length == 2) {
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsError")));
						return true;
					}else {
						// Lowercased before matching, so the stored name must also be in lower
						// case to be found.
						String jugadorGive = args[1].toLowerCase();
						for(String key : players.getConfigurationSection("Players").getKeys(false)){
							String keyName = players.getString("Players."+key+".name");
							if(jugadorGive.equals(keyName)){				
								String coinsString = args[2];
								try {
									int coins = Integer.valueOf(coinsString);
									String coinsPlayerString = players.getString("Players."+key+".coins");
									int coinsPlayer = Integer.valueOf(coinsPlayerString);
									// Int addition, so a negative amount lowers the balance, and a
									// total past Integer.MAX_VALUE wraps around.
									int total = coins+coinsPlayer;
									players.set("Players."+key+".coins",total);
									jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsMessage")).replaceAll("%player%", jugadorGive).replaceAll("%coins%",coinsString));
									return true;
								}catch(NumberFormatException e) {
									jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsError")));
									return true;
								}
							}
						}
						// Reached only when no player entry has a matching name.
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.givecoinsErrorPlayer")).replaceAll("%player%", jugadorGive));
						return true;
					}
				}else {
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.noPermissions")));
					return true;
				}
			}else if(args[0].equalsIgnoreCase("delete")) {
				if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
					// Deletion needs exactly one question name; no name, or more than one argument
					// after "delete", both give deleteError.
					if(args.length == 1) {
						jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.deleteError")));
						return true;
					}else {
						if(args.length == 2) {
							String question = args[1].toLowerCase();
							if(config.contains("Questions."+question)){
								String pathconfig = "Questions."+question;
								// Setting the section to null removes the whole question, with
								// every property, before the config is saved.
								config.set(pathconfig, null);
								plugin.saveConfig();
								jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.questionDeleted")).replaceAll("%name%", question));
								return true;
							}else{
								jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.questionNotExists")).replaceAll("%name%", question));
								return true;
							}
						}else {
							jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.deleteError")));
							return true;
						}
					}
				}else {
					jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.noPermissions")));
					return true;
				}
			}else{
				// Any unknown first argument is answered with commandNotExists instead of the help
				// list.
				jugador.sendMessage(nombre+ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.commandNotExists")));
				return true;
			}
		}else {
			// With no arguments, players get the same admin or player help as "help".
			if(jugador.hasPermission("aaw.admin") || jugador.isOp()) {
				jugador.sendMessage(ChatColor.DARK_GRAY+"<-------"+ChatColor.DARK_AQUA+"["+ChatColor.AQUA+"AnswerAndWin"+ChatColor.DARK_AQUA+"]"+ChatColor.DARK_GRAY+"------->");
				jugador.sendMessage(ChatColor.GOLD+"/aaw help"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Shows this message");
				jugador.sendMessage(ChatColor.GOLD+"/aaw create <question>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Creates a new question");
				jugador.sendMessage(ChatColor.GOLD+"/aaw set <question>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Allows to set the question properties");
				jugador.sendMessage(ChatColor.GOLD+"/aaw delete <question>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Deletes a question from the config");
				jugador.sendMessage(ChatColor.GOLD+"/aaw rewards"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Open an inventory to buy rewards with coins");
				jugador.sendMessage(ChatColor.GOLD+"/aaw question"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Allows you to answer a question");
				jugador.sendMessage(ChatColor.GOLD+"/aaw givecoins <player> <amount>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Allows to give plugin coins to a player");
				jugador.sendMessage(ChatColor.GOLD+"/aaw top <questions/coins>"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Shows the top players stats");
				jugador.sendMessage(ChatColor.GOLD+"/aaw info"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Shows plugin info");
				jugador.sendMessage(ChatColor.GOLD+"/aaw reload"+ChatColor.GRAY+" -> "+ChatColor.WHITE+"Reload plugin config");
				return true;
			}else {
				jugador.sendMessage(ChatColor.DARK_GRAY+"<-------"+ChatColor.DARK_AQUA+"["+ChatColor.AQUA+"AnswerAndWin"+ChatColor.DARK_AQUA+"]"+ChatColor.DARK_GRAY+"------->");
				jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.useQuestion")));
				jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.useRewards")));
				jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.useTop")));
				return true;
			}
		}
	}
	
	/**
	 * Returns true when the config value names a usable item material; otherwise it sends the
	 * message with %material% replaced by the name and returns false. Callers pass a message
	 * template that is still untranslated, and colour codes are translated here after the
	 * substitution.
	 */
	public static boolean comprobarMaterial(String key, Player jugador, String mensaje) {
		try {
			// A throwaway one-item stack is built only to test the name; Material.getMaterial
			// gives null for an unknown name, so building the stack fails.
			new ItemStack(Material.getMaterial(key),1);
			return true;
		}catch(java.lang.IllegalArgumentException e) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje.replace("%material%", key)));
			return false;
		}catch(java.lang.NullPointerException e) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje.replace("%material%", key)));
			return false;
		}
		
	}
	
	/**
	 * Same pattern as comprobarMaterial, but checks the name against the Sound enum and fills the
	 * %sound% placeholder.
	 */
	public static boolean comprobarSonido(String key, Player jugador, String mensaje) {
		try {
			// Sound.valueOf throws IllegalArgumentException for a name that is not a constant and
			// NullPointerException for a null name; both are caught below.
			Sound.valueOf(key);
			return true;
		}catch(java.lang.IllegalArgumentException e) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje.replace("%sound%", key)));
			return false;
		}catch(java.lang.NullPointerException e) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje.replace("%sound%", key)));
			return false;
		}
		
	}
}

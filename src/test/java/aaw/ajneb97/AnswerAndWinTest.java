/*
 * Drives the whole plug-in through console lines on the org.bukkit Server, the same lines a person
 * would type, and checks the printed output and the YAML files in a temporary folder. Every test
 * gets a new server, plug-in and folder, with Admin as op and BobBy online. run returns only what
 * its own lines printed, and segundos only what the scheduler printed over that many seconds,
 * since both clear the shared buffer first. Lines a player receives appear with his name in
 * brackets, and replies to the console with [console].
 */
package aaw.ajneb97;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs the plug-in on the stand-in server, with an op (Admin) and a player (BobBy) online. */
class AnswerAndWinTest {

	/**
	 * Built from a separate Player with the same name, so the tests need the same name to give the
	 * same UUID every time.
	 */
	static final String BOB = "Players."+new Player("BobBy", false).getUniqueId();

	@TempDir
	File carpeta;
	/**
	 * The server prints into this buffer through an autoflushing PrintStream, so output is there
	 * as soon as a line has run.
	 */
	ByteArrayOutputStream salida = new ByteArrayOutputStream();
	Server server;
	AnswerAndWin plugin;

	@BeforeEach
	void iniciar() throws Exception {
		arrancar();
		// Admin joins first, so lines sent to every player show up for Admin before BobBy.
		run("join Admin op", "join BobBy");
	}

	void arrancar() throws Exception {
		server = new Server(new PrintStream(salida, true, StandardCharsets.UTF_8));
		// load enables the plug-in with its data folder at carpeta/AnswerAndWin, where the files
		// are written on the first start.
		plugin = (AnswerAndWin) server.load(carpeta);
	}

	// What the server prints while it runs these console lines.
	String run(String... lineas) {
		salida.reset();
		for(String linea : lineas) {
			server.line(linea);
		}
		return salida.toString(StandardCharsets.UTF_8);
	}

	String segundos(int segundos) {
		salida.reset();
		// 20 ticks make one second.
		server.getScheduler().advance(20*segundos);
		return salida.toString(StandardCharsets.UTF_8);
	}

	FileConfiguration archivo(String nombre) {
		// Reads the file from disk, so it shows only what the plug-in has saved, not unsaved
		// changes held in memory.
		return YamlConfiguration.loadConfiguration(new File(carpeta, "AnswerAndWin/"+nombre));
	}

	int veces(String texto, String parte) {
		// The -1 limit keeps trailing empty pieces, so a match at the very end still counts; "a b
		// a" split on "a" gives three pieces, so 2.
		return texto.split(java.util.regex.Pattern.quote(parte), -1).length-1;
	}

	@Test
	void ayudaCompletaParaAdminsYTresLineasParaLosDemas() {
		// /aaw and /aaw help each print the reload line once for an op.
		assertEquals(2, veces(run("Admin /aaw", "Admin /aaw help"), "[Admin] /aaw reload -> Reload plugin config"));
		String bob = run("BobBy /aaw", "BobBy /aaw help");
		// Eight lines over the two commands, four for each.
		assertEquals(8, bob.lines().count());
		assertTrue(bob.contains("[BobBy] /aaw question -> Answer a question and win coins"));
	}

	@Test
	void infoConLaVersionDePluginYml() {
		assertTrue(run("Admin /aaw info").contains("[Admin] Version: 1.0"));
		// trim drops the line end that println adds.
		assertEquals("[BobBy] [AnswerAndWin] You do not have permission to do that.", run("BobBy /aaw info").trim());
	}

	@Test
	void topCoinsDeMayorAMenor() {
		// Names are stored in lower case, which is how givecoins finds them and how top shows
		// them.
		run("join Carl", "/aaw givecoins bobby 5", "/aaw givecoins admin 20", "/aaw givecoins carl 10");
		// Sorted by coins from highest to lowest: 20, 10, 5.
		assertEquals("[BobBy] [AnswerAndWin] Top players by coins:\n[BobBy] 1- admin (20)\n[BobBy] 2- carl (10)\n[BobBy] 3- bobby (5)\n",
				run("BobBy /aaw top coins"));
	}

	@Test
	void topQuestionsMuestraLosCincoMejoresYSinTipoDaError() {
		for(int i = 1; i <= 6; i++) {
			run("join P"+i);
			// Written straight into the in-memory players.yml, with P1 to P6 answering 1 to 6
			// questions.
			plugin.getPlayers().set("Players."+new Player("P"+i, false).getUniqueId()+".questionsAnsweredC", i);
		}
		String top = run("BobBy /aaw top questions");
		// A header line and five entries, so P1, with 1 question, is left out.
		assertEquals(6, top.lines().count());
		assertTrue(top.contains("1- p6 (6)\n[BobBy] 2- p5 (5)") && top.contains("5- p2 (2)"));
		// BobBy was never paid, so the field is missing and getInt gives 0.
		assertEquals(0, plugin.getPlayers().getInt(BOB+".questionsAnsweredC"));
		// A missing type and an unknown type both get the usage line.
		assertEquals(2, veces(run("BobBy /aaw top", "BobBy /aaw top foo"), "Use: /aaw top <questions/coins>"));
	}

	@Test
	void createGuardaLaPreguntaConValoresDeEjemplo() {
		// The name Nueva is stored in lower case.
		assertTrue(run("Admin /aaw create Nueva").contains("Question nueva created."));
		assertEquals("Example?", archivo("config.yml").getString("Questions.nueva.question"));
		assertEquals("15", archivo("config.yml").getString("Questions.nueva.time"));
		assertTrue(run("Admin /aaw create nueva").contains("The question nueva already exists."));
		assertTrue(run("BobBy /aaw create otra").contains("You do not have permission"));
	}

	@Test
	void setGuardaCadaCampo() {
		// "Q" still reaches question q, and "TRUE" is stored as "true".
		run("Admin /aaw create q", "Admin /aaw set q question What is 2 plus 2", "Admin /aaw set q answer four",
				"Admin /aaw set Q coins 7", "Admin /aaw set q random TRUE", "Admin /aaw set q time 30");
		FileConfiguration config = archivo("config.yml");
		assertEquals("What is 2 plus 2", config.getString("Questions.q.question"));
		assertEquals("four", config.getString("Questions.q.answer"));
		assertEquals("7", config.getString("Questions.q.coins"));
		assertEquals("true", config.getString("Questions.q.random"));
		assertEquals("30", config.getString("Questions.q.time"));
	}

	@Test
	void setRechazaValoresMalos() {
		run("Admin /aaw create q");
		// Each bad value gets its own message, in the order the commands were sent.
		String errores = run("Admin /aaw set q coins abc", "Admin /aaw set q coins 0", "Admin /aaw set q time 0",
				"Admin /aaw set q time x", "Admin /aaw set q random maybe", "Admin /aaw set nada time 5");
		assertEquals("The coins must be a whole number.|The coins cannot be 0.|The time cannot be 0.|The time must be a whole number of seconds."
				+"|Random must be true or false.|The question nada does not exist.", errores.replace("[Admin] [AnswerAndWin] ", "").trim().replace("\n", "|"));
		// After the failed sets, the coins still hold the example value 1.
		assertEquals("1", archivo("config.yml").getString("Questions.q.coins"));
		assertEquals(6, run("Admin /aaw set q").lines().count());
	}

	@Test
	void deleteBorraLaPregunta() {
		// math is one of the questions in the config.yml written on the first start.
		assertTrue(run("Admin /aaw delete math").contains("Question math deleted."));
		assertFalse(archivo("config.yml").contains("Questions.math"));
		assertTrue(run("Admin /aaw delete math").contains("The question math does not exist."));
	}

	@Test
	void givecoinsDesdeUnAdminYDesdeLaConsola() {
		// The name matches in any case and is echoed in lower case.
		assertTrue(run("Admin /aaw givecoins BobBy 40").contains("[Admin] [AnswerAndWin] Given 40 coins to bobby."));
		assertTrue(run("/aaw givecoins BOBBY 5").contains("[console] [AnswerAndWin] Given 5 coins to bobby."));
		// 40 + 5 = 45.
		assertEquals(45, plugin.getPlayers().getInt(BOB+".coins"));
	}

	@Test
	void givecoinsErrores() {
		assertEquals("Use: /aaw givecoins <player> <amount>|Use: /aaw givecoins <player> <amount>|The player nadie was not found.",
				run("/aaw givecoins bobby", "/aaw givecoins bobby abc", "/aaw givecoins Nadie 5").replace("[console] [AnswerAndWin] ", "").trim().replace("\n", "|"));
		assertEquals(0, plugin.getPlayers().getInt(BOB+".coins"));
	}

	@Test
	void reloadLeeLosArchivosDeNuevoYGuardaLosJugadores() throws Exception {
		run("/aaw givecoins bobby 5");
		Path messages = new File(carpeta, "AnswerAndWin/messages.yml").toPath();
		// Changes the prefix on disk. The first reload still replies with the old prefix and the
		// next one with the new prefix, so the reply uses the messages held before the reload.
		Files.writeString(messages, Files.readString(messages).replace("&3[&bAnswerAndWin&3]", "[Quiz]"));
		assertTrue(run("/aaw reload").contains("[console] [AnswerAndWin] The plug-in has been reloaded."));
		assertTrue(run("Admin /aaw reload").contains("[Admin] [Quiz] The plug-in has been reloaded."));
		// Coins given before the reload survive it.
		assertEquals(5, plugin.getPlayers().getInt(BOB+".coins"));
	}

	@Test
	void preguntaPersonalRespondidaBien() {
		String inicio = run("BobBy /aaw question");
		String pregunta = plugin.getPlayers().getString(BOB+".question");
		assertTrue(inicio.contains(plugin.getConfig().getString("Questions."+pregunta+".question")));
		// An upper-case answer checks that the match ignores case.
		String respuesta = run("BobBy "+plugin.getConfig().getString("Questions."+pregunta+".answer").toUpperCase());
		assertTrue(respuesta.contains("[BobBy] [AnswerAndWin] Right answer!"));
		// No "<BobBy>" line shows that the chat was cancelled and nobody else saw it.
		assertFalse(respuesta.contains("<BobBy>"));
		assertEquals(plugin.getConfig().getInt("Questions."+pregunta+".coins"), plugin.getPlayers().getInt(BOB+".coins"));
		assertTrue(run("BobBy /aaw top questions").contains("1- bobby (1)"));
		// Once answered, the countdown stops quietly: 30 seconds print no sound and no time-up.
		assertTrue(segundos(30).isEmpty());
	}

	@Test
	void respuestaMalaYLuegoSeAcabaElTiempo() {
		// Only planet is left; its 20-second time gives 20 sounds and then the time-up within 21
		// seconds.
		run("Admin /aaw delete capital", "Admin /aaw delete math");
		run("BobBy /aaw question");
		assertEquals("[BobBy] [AnswerAndWin] Wrong answer, try again.", run("BobBy Venus").trim());
		String cuenta = segundos(21);
		assertEquals(20, veces(cuenta, "[BobBy] sound BLOCK_NOTE_BLOCK_PLING"));
		assertTrue(cuenta.endsWith("[BobBy] [AnswerAndWin] Time is up!\n"));
		assertEquals("false", plugin.getPlayers().getString(BOB+".onQuestion"));
		// After time-up, BobBy's chat is no longer taken as an answer, and Admin sees it.
		assertTrue(run("BobBy Venus").contains("[Admin] <BobBy> Venus"));
	}

	@Test
	void esperaEnHorasMinutosYSegundos() {
		// 3725 s = 3600 + 120 + 5, which is 1 h 2 min 5 s; set in memory only.
		plugin.getConfig().set("Config.questions-delay", 3725);
		run("BobBy /aaw question");
		assertTrue(run("BobBy /aaw question").contains("You must wait 1 h 2 min 5 s to answer another question."));
	}

	@Test
	void sinPreguntasNoHayPreguntaPersonal() {
		run("Admin /aaw delete capital", "Admin /aaw delete math", "Admin /aaw delete planet");
		assertTrue(run("BobBy /aaw question").contains("There are no questions yet."));
		// onQuestion goes back to false, so his chat is not swallowed.
		assertEquals("false", plugin.getPlayers().getString(BOB+".onQuestion"));
	}

	@Test
	void preguntaGlobalGanadaPorElPrimero() throws Exception {
		Path config = new File(carpeta, "AnswerAndWin/config.yml").toPath();
		// The delay is changed on disk and loaded by the reload; two seconds later each of the two
		// players gets the question.
		Files.writeString(config, Files.readString(config).replace("delay: 300", "delay: 2"));
		run("/aaw reload");
		assertEquals(2, veces(segundos(2), "Global question: "));
		// A personal question is refused while a global question is on.
		assertTrue(run("Admin /aaw question").contains("A global question is on."));
		String pregunta = plugin.getConfig().getString("Config.global-question.question");
		String gana = run("BobBy "+plugin.getConfig().getString("Questions."+pregunta+".answer"));
		// The winner's message reaches both players.
		assertEquals(2, veces(gana, "BobBy answered the global question"));
		assertEquals(plugin.getConfig().getInt("Questions."+pregunta+".coins"), plugin.getPlayers().getInt(BOB+".coins"));
		assertNull(plugin.getConfig().getString("Config.global-question.onQuestion"));
	}

	@Test
	void preguntaGlobalSinRespuestaSeAcaba() {
		// A delay of 1 asks at the next second; raising it to 1000 afterwards keeps a second
		// global question from starting while this one runs out.
		plugin.getConfig().set("Config.global-question.delay", 1);
		segundos(1);
		plugin.getConfig().set("Config.global-question.delay", 1000);
		int tiempo = plugin.getConfig().getInt("Questions."+plugin.getConfig().getString("Config.global-question.question")+".time");
		// After time seconds of sounds, the next second sends the time-up to both players.
		assertEquals(2, veces(segundos(tiempo+1), "Time is up! Nobody answered the global question."));
		assertNull(plugin.getConfig().getString("Config.global-question.question"));
	}

	@Test
	void sinPreguntasRandomNoHayPreguntaGlobal() {
		plugin.getConfig().set("Config.global-question.delay", 1);
		run("Admin /aaw set capital random false", "Admin /aaw set math random false");
		// With no question marked random, elegirPregunta(true) finds none and nothing is asked.
		assertFalse(segundos(3).contains("Global question"));
	}

	@Test
	void recompensasCompradasConCoins() {
		run("/aaw givecoins bobby 300");
		String inventario = run("BobBy /aaw rewards");
		// Slot 9 holds reward 1, and slot 22 shows the player's coins.
		assertTrue(inventario.startsWith("[BobBy] inventory: Rewards\n[BobBy]   slot 9: EMERALD, 1 Diamond, [Price: 50 coins]"));
		assertTrue(inventario.contains("slot 22: GOLD_INGOT, Your coins: 300"));
		String compra = run("BobBy click 9", "BobBy click 13");
		// give is not an /aaw command, so the server only prints it; 300 - 50 - 200 leaves 50.
		assertTrue(compra.contains("[server] give BobBy diamond 1") && compra.contains("[server] give BobBy golden_apple 2"));
		assertEquals(50, plugin.getPlayers().getInt(BOB+".coins"));
	}

	@Test
	void recompensaRechazadaSinCoinsSuficientes() {
		run("/aaw givecoins bobby 60", "BobBy /aaw rewards");
		// Slot 11 is reward 2, which costs 100, more than the 60 coins he has.
		assertEquals("[BobBy] [AnswerAndWin] You need 100 coins for that reward.", run("BobBy click 11").trim());
		// Slot 22 is even and slot 0 is below 9, so both print nothing and cost nothing.
		assertTrue(run("BobBy click 22", "BobBy click 0").isEmpty());
		assertEquals(60, plugin.getPlayers().getInt(BOB+".coins"));
	}

	@Test
	void laConsolaSoloTieneGivecoinsYReload() {
		assertEquals("[console] [AnswerAndWin] From the console only givecoins and reload can be used.\n[console] Use: /aaw givecoins <player> <amount> or /aaw reload\n",
				run("aaw"));
		assertEquals("[console] [AnswerAndWin] From the console only givecoins and reload can be used.\n", run("/aaw top coins"));
	}

	@Test
	void alEntrarElJugadorTieneSuEntrada() {
		assertEquals("bobby", plugin.getPlayers().getString(BOB+".name"));
		// The cooldown is stored as the number 0 and getString gives "0".
		assertEquals("0", plugin.getPlayers().getString(BOB+".cooldown"));
	}

	@Test
	void losArchivosSeEscribenAlEmpezarYLosJugadoresSeGuardanAlParar() throws Exception {
		assertTrue(archivo("messages.yml").contains("Messages.prefix") && archivo("config.yml").contains("Questions.capital"));
		run("/aaw givecoins bobby 12");
		// stop saves players.yml, and arrancar loads a new plug-in from the same folder.
		server.stop();
		arrancar();
		assertEquals(12, plugin.getPlayers().getInt(BOB+".coins"));
	}
}

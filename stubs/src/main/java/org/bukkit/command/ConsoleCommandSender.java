// Stand-in for the Bukkit API: the server's console, whose messages the stand-in server prints as [console].
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[console] " + message);
	}
}

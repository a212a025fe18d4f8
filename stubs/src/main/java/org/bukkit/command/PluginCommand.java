// Stand-in for the Bukkit API: a command that plugin.yml declares, run by the executor that the plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String usage) {
		super(usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; where it returns false, the sender gets the usage, as on a server. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Bukkit would test the command's permission first; this stub does not.
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(getUsage().replace("<command>", label));
		}
		return true;
	}
}

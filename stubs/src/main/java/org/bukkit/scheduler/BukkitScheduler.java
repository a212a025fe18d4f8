// Stand-in for the Bukkit API: the scheduler, which runs tasks on the server's one thread, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private static class Task {
		final Runnable runnable;
		final long period;
		long nextTick;

		Task(Runnable runnable, long nextTick, long period) {
			this.runnable = runnable;
			this.nextTick = nextTick;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new TreeMap<>();
	private long tick;
	private int lastId;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		// Delay and period are used as given; Bukkit turns a negative delay into 0 and a period of
		// -1 into a single run.
		tasks.put(++lastId, new Task(runnable, tick + delay, period));
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** Moves the server on by some ticks, running each task that falls due in them. */
	public void advance(long ticks) {
		for (long i = 0; i < ticks; i++) {
			tick++;
			for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
				Task task = entry.getValue();
				if (task.nextTick <= tick && tasks.get(entry.getKey()) == task) {
					task.nextTick += task.period;
					try {
						task.runnable.run();
					} catch (RuntimeException e) {
						// a server reports what a task threw and goes on
						e.printStackTrace();
					}
				}
			}
		}
	}
}

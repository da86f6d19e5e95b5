// Stand-in for the Paper API: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long nextTick;
    private long period;
    private boolean cancelled;

    // A delay of 0 runs on the next tick, as on a real server.
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Server server = Bukkit.getServer();
        this.nextTick = server.getCurrentTick() + Math.max(1, delay);
        this.period = Math.max(1, period);
        server.tasks.add(this);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // As on a real server, a task that throws is logged and runs on.
    public void tick(long currentTick) {
        if (!cancelled && currentTick == nextTick) {
            nextTick += period;
            try {
                run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().warning("Task threw " + e);
            }
        }
    }
}

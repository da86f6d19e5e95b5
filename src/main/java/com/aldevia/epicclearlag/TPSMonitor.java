/*
 * Polls the server's one-minute TPS on a fixed timer and runs a full ClearManager clear whenever
 * it is below the threshold, announcing only when something was removed. Threshold and interval
 * are read once in start and captured by the task.
 */
package com.aldevia.epicclearlag;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TPSMonitor {

    private final JavaPlugin plugin;
    private final ClearManager clearManager;
    private final MessageUtil msgUtil;

    public TPSMonitor(JavaPlugin plugin, ClearManager clearManager, MessageUtil msgUtil) {
        this.plugin = plugin;
        this.clearManager = clearManager;
        this.msgUtil = msgUtil;
    }

    public void start() {
        double threshold = plugin.getConfig().getDouble("tps-monitor.threshold", 18.0);
        // Converted to ticks below; the default 10 seconds gives 200 ticks between checks.
        int interval = plugin.getConfig().getInt("tps-monitor.check-interval-seconds", 10);

        new BukkitRunnable() {
            @Override
            public void run() {
                double tps = Bukkit.getServer().getTPS()[0];
                // With the default 18.0, a reading of 17.5 triggers a clear, and every following
                // check clears again until TPS reaches 18.0.
                if (tps < threshold) {
                    int removed = clearManager.clearEntities();
                    if (removed > 0) {
                        Bukkit.getLogger().info("[EpicClearLag] TPS low (" + String.format("%.2f", tps) + ") \u2192 cleared " + removed + " entities.");
                        msgUtil.broadcast("clear-tps", Map.of("%removed%", String.valueOf(removed)));
                    }
                }
            }
        }.runTaskTimer(plugin, 0, 20L * interval);
    }
}

/*
 * Executes the plugin's admin command. It checks the permission first, then dispatches on the
 * first argument (case-insensitive) to clear immediately, report TPS and clearable entity count,
 * or reload config and the protected mob list. It always returns true, so Bukkit never falls back
 * to printing the command's registered usage text.
 */
package com.aldevia.epicclearlag;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandHandler implements CommandExecutor {

    private final JavaPlugin plugin;
    private final ClearManager clearManager;
    private final TPSMonitor tpsMonitor;
    private final AutoClear autoClear;
    private final MessageUtil msgUtil;

    public CommandHandler(JavaPlugin plugin, ClearManager clearManager,
                          TPSMonitor tpsMonitor, AutoClear autoClear, MessageUtil msgUtil) {
        this.plugin = plugin;
        this.clearManager = clearManager;
        this.tpsMonitor = tpsMonitor;
        this.autoClear = autoClear;
        this.msgUtil = msgUtil;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Senders without the admin permission only get the no-permission message and nothing else
        // runs.
        if (!sender.hasPermission("epicclearlag.admin")) {
            msgUtil.send(sender, "no-permission", Map.of());
            return true;
        }

        if (args.length == 0) {
            msgUtil.send(sender, "usage", Map.of("%prefix%", plugin.getConfig().getString("prefix", "")));
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "now" -> {
                // Clears at once with no countdown, and the result is broadcast to everyone rather
                // than sent to the sender.
                int removed = clearManager.clearEntities();
                msgUtil.broadcast("clear-now", Map.of("%removed%", String.valueOf(removed)));
            }
            case "status" -> {
                // getTPS is a Paper API method; index 0 is the one-minute average.
                double tps = Bukkit.getServer().getTPS()[0];
                msgUtil.send(sender, "tps-status", Map.of("%tps%", String.format("%.2f", tps)));
                msgUtil.send(sender, "entities-status", Map.of("%count%", String.valueOf(clearManager.countClearableEntities())));
            }
            case "reload" -> {
                // Timers already running keep the interval and threshold they read at start, so a
                // reload does not change them.
                plugin.reloadConfig();
                clearManager.loadProtectedMobs();
                msgUtil.send(sender, "reload", Map.of());
            }
            default -> msgUtil.send(sender, "unknown-command", Map.of("%prefix%", plugin.getConfig().getString("prefix", "")));
        }

        return true;
    }
}

/*
 * Runs the automatic entity clear on a repeating timer. Every configured number of minutes a
 * second timer counts down once per second, broadcasting chat messages, screen titles and a sound
 * at chosen seconds, and at zero it calls ClearManager.clearEntities and announces how many
 * entities were removed. The interval is read once in start, while the countdown and title
 * settings are read again at the start of each countdown, so a config reload changes those but not
 * the interval.
 */
package com.aldevia.epicclearlag;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoClear {

    private final JavaPlugin plugin;
    private final ClearManager clearManager;
    private final MessageUtil msgUtil;

    public AutoClear(JavaPlugin plugin, ClearManager clearManager, MessageUtil msgUtil) {
        this.plugin = plugin;
        this.clearManager = clearManager;
        this.msgUtil = msgUtil;
    }

    public void start() {
        // The interval is converted to ticks as 20 * 60 * minutes, so the default 6 gives 7200
        // ticks; delay 0 makes the first countdown begin as soon as start is called.
        int intervalMinutes = plugin.getConfig().getInt("autoclear.interval-minutes", 6);

        new BukkitRunnable() {
            @Override
            public void run() {
                startCountdown();
            }
        }.runTaskTimer(plugin, 0, 20L * 60 * intervalMinutes);
    }

    private void startCountdown() {
        int countdownSeconds = plugin.getConfig().getInt("autoclear.countdown-seconds", 60);

        // Titles config
        String titleConfig = plugin.getConfig().getString("autoclear.titles.countdown.title", "&cAuto Clear!");
        String subtitleConfig = plugin.getConfig().getString("autoclear.titles.countdown.subtitle",
                "&eStarting in &6%time% &eseconds!");
        int fadeIn = plugin.getConfig().getInt("autoclear.titles.countdown.fade-in", 0);
        int stay = plugin.getConfig().getInt("autoclear.titles.countdown.stay", 20);
        int fadeOut = plugin.getConfig().getInt("autoclear.titles.countdown.fade-out", 0);

        new BukkitRunnable() {
            // Counter owned by this one countdown task; it runs every 20 ticks, so with the
            // default 60 the clear happens on the 61st run, about 60 seconds after the countdown
            // begins.
            int time = countdownSeconds;

            @Override
            public void run() {
                if (time <= 0) {
                    cancel();
                    int removed = clearManager.clearEntities();
                    msgUtil.broadcast("clear-done", Map.of("%removed%", String.valueOf(removed)));
                    playSoundForAll(plugin.getConfig().getString("autoclear.sounds.cleared", "ENTITY_EXPERIENCE_ORB_PICKUP"));
                } else {
                    // Announces on every multiple of 5 and on each of the last five seconds; with
                    // 60 that is 60, 55, …, 10, 5, 4, 3, 2, 1.
                    if (time <= 5 || time % 5 == 0) {
                        msgUtil.broadcast("clear-start", Map.of("%time%", String.valueOf(time)));
                        String subtitle = subtitleConfig.replace("%time%", String.valueOf(time));
                        msgUtil.broadcastTitle(titleConfig, subtitle, fadeIn, stay, fadeOut);
                        playCountdownSound(time);
                    }
                }
                time--;
            }
        }.runTaskTimer(plugin, 0, 20);
    }

    private void playCountdownSound(int time) {
        playSoundForAll(plugin.getConfig().getString("autoclear.sounds.countdown", "BLOCK_NOTE_BLOCK_PLING"));
    }

    /**
     * Sound.valueOf throws IllegalArgumentException for an unknown name; the first throw ends the
     * loop for every player and logs one warning, and with no players online no lookup happens and
     * no warning is logged.
     */
    private void playSoundForAll(String soundName) {
        try {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.playSound(p.getLocation(), Sound.valueOf(soundName), 1f, 1f);
            }
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound: " + soundName);
        }
    }
}

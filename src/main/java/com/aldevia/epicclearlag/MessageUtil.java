/*
 * Turns message keys into colored chat text taken from the plug-in's config, and sends it to one
 * sender, to the whole server through Bukkit's broadcast, or as a title to each online player.
 * format looks up messages.<key> and falls back to the key itself when that entry is absent. It
 * then puts the configured prefix in place of %prefix%, applies each placeholder, and finally
 * translates '&' color codes. Titles skip the lookup and are only color-translated.
 */
package com.aldevia.epicclearlag;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageUtil {

    private final JavaPlugin plugin;

    public MessageUtil(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        sender.sendMessage(format(key, placeholders));
    }

    public void broadcast(String key, Map<String, String> placeholders) {
        Bukkit.broadcastMessage(format(key, placeholders));
    }

    public void broadcastTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendTitle(color(title), color(subtitle), fadeIn, stay, fadeOut);
        }
    }

    // Read when sent, so that a reload changes it.
    private String format(String key, Map<String, String> placeholders) {
        String text = plugin.getConfig().getString("messages." + key, key)
                .replace("%prefix%", plugin.getConfig().getString("prefix", ""));
        // placeholders must not be null, so pass an empty map when there are none. Keys are
        // replaced as plain text in the map's iteration order, so a value that contains a later
        // key's text is replaced again.
        for (Map.Entry<String, String> p : placeholders.entrySet()) {
            text = text.replace(p.getKey(), p.getValue());
        }
        return color(text);
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}

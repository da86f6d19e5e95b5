// Stand-in for the Paper API.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static List<World> getWorlds() {
        return server.worlds;
    }

    // The online players are the players standing in the worlds.
    public static Collection<Player> getOnlinePlayers() {
        return server.worlds.stream().flatMap(w -> w.getEntities().stream())
                .filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public static Logger getLogger() {
        return Logger.getLogger("Server");
    }

    public static void broadcastMessage(String message) {
        // Reaches every online player with no permission check, unlike Bukkit, which sends only to
        // holders of bukkit.broadcast.user.
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
        server.console.sendMessage(message);
    }
}

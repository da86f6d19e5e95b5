// Stand-in for the Paper API: a player, named by its custom name, printing what it receives.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {

    private boolean op;

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ops get every permission and others get none, whereas Bukkit also grants permissions
        // whose default is true.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getCustomName() + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " / " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("sound: " + sound);
    }
}

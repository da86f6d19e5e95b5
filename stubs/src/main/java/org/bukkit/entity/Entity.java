// Stand-in for the Paper API: an entity; the kinds that are alive extend it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Paper's Entity is an interface with a type per kind; here create picks one of five classes by
 * type.
 */
public class Entity {

    private EntityType type;
    private Location location;
    private String customName;
    private boolean dead;

    public static Entity create(EntityType type, Location location) {
        Entity entity = switch (type) {
            case ITEM -> new Item();
            case PLAYER -> new Player();
            case MINECART -> new Entity();
            case WOLF, HORSE, DONKEY, MULE, LLAMA -> new Tameable();
            default -> new LivingEntity();
        };
        entity.type = type;
        entity.location = location;
        return entity;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void remove() {
        dead = true;
    }

    public boolean isDead() {
        return dead;
    }
}

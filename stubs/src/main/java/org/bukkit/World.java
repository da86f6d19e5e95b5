// Stand-in for the Paper API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.inventory.ItemStack;

/**
 * Holds blocks and entities in memory and is seeded from text lines by its constructor, whereas
 * Paper's World is an interface the server implements.
 */
public class World {

    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    /** Blocks as "MATERIAL x y z"; entities as "TYPE x y z", then name=, hand=, tamed and op. */
    public World(String name, Map<String, List<String>> content) {
        this.name = name;
        for (String line : content.getOrDefault("blocks", List.of())) {
            String[] p = line.split(" ");
            getBlockAt(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])).setType(Material.valueOf(p[0]));
        }
        for (String line : content.getOrDefault("entities", List.of())) {
            String[] p = line.split(" ");
            Entity e = spawnEntity(new Location(this, Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3])),
                    EntityType.valueOf(p[0]));
            for (String option : Arrays.copyOfRange(p, 4, p.length)) {
                String[] o = option.split("=");
                switch (o[0]) {
                    case "name" -> e.setCustomName(o[1]);
                    case "hand" -> ((LivingEntity) e).getEquipment().setItemInMainHand(new ItemStack(Material.valueOf(o[1])));
                    case "tamed" -> ((Tameable) e).setTamed(true);
                    case "op" -> ((Player) e).setOp(true);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block());
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = Entity.create(type, location);
        entities.add(entity);
        return entity;
    }
}

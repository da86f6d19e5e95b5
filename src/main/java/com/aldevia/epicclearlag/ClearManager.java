/*
 * Decides which entities count as lag and removes or counts them in the selected worlds.
 * clearEntities and countClearableEntities share the same world filter and shouldClear rules, so
 * the status count equals what a clear would remove at that moment. Protected mob types are parsed
 * from config in the constructor and again through loadProtectedMobs after a reload. Animals near
 * farm blocks are spared by scanning the surrounding blocks for materials in a static set built
 * when the class loads.
 */
package com.aldevia.epicclearlag;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.plugin.java.JavaPlugin;

public class ClearManager {

    private final JavaPlugin plugin;
    private List<EntityType> protectedMobs;

    // Common farm hint blocks (fences, gates, walls and hay) for passive farm detection.
    private static final Set<Material> FARM_HINT_BLOCKS = new HashSet<>();

    static {
        addIfExists("OAK_FENCE");
        addIfExists("SPRUCE_FENCE");
        addIfExists("BIRCH_FENCE");
        addIfExists("JUNGLE_FENCE");
        addIfExists("ACACIA_FENCE");
        addIfExists("DARK_OAK_FENCE");
        addIfExists("NETHER_BRICK_FENCE");

        addIfExists("OAK_FENCE_GATE");
        addIfExists("SPRUCE_FENCE_GATE");
        addIfExists("BIRCH_FENCE_GATE");
        addIfExists("JUNGLE_FENCE_GATE");
        addIfExists("ACACIA_FENCE_GATE");
        addIfExists("DARK_OAK_FENCE_GATE");

        addIfExists("COBBLESTONE_WALL");
        addIfExists("MOSSY_COBBLESTONE_WALL");
        addIfExists("STONE_BRICK_WALL");

        addIfExists("HAY_BLOCK");
        addIfExists("MANGROVE_FENCE");
        addIfExists("BAMBOO_FENCE");
        addIfExists("MANGROVE_FENCE_GATE");
        addIfExists("BAMBOO_FENCE_GATE");
        addIfExists("CHERRY_FENCE");
        addIfExists("CHERRY_FENCE_GATE");
    }

    /**
     * Names the running server's Material enum does not define are skipped, so the set holds only
     * materials that exist in that server version.
     */
    private static void addIfExists(String name) {
        try {
            FARM_HINT_BLOCKS.add(Material.valueOf(name));
        } catch (IllegalArgumentException ignored) {

        }
    }

    public ClearManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadProtectedMobs();
    }

    /**
     * Matching is case-insensitive through toUpperCase; unknown names are logged and dropped, and
     * an empty config list protects no types.
     */
    public void loadProtectedMobs() {
        this.protectedMobs = plugin.getConfig().getStringList("protected-mobs")
                .stream()
                .map(name -> {
                    try {
                        return EntityType.valueOf(name.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Invalid mob type in protected-mobs: " + name);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .toList();
    }

    public int clearEntities() {
        int removed = 0;
        List<String> worlds = plugin.getConfig().getStringList("worlds");

        for (World w : Bukkit.getWorlds()) {
            // An empty worlds list means every loaded world is processed; otherwise only worlds
            // whose names are in the list.
            if (!worlds.isEmpty() && !worlds.contains(w.getName())) continue;

            for (Entity e : w.getEntities()) {
                // Players must be excluded here because a Player is a LivingEntity and could
                // otherwise pass every check in shouldClear.
                if (!(e instanceof Player) && shouldClear(e)) {
                    e.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    public int countClearableEntities() {
        int count = 0;
        List<String> worlds = plugin.getConfig().getStringList("worlds");

        for (World w : Bukkit.getWorlds()) {
            if (!worlds.isEmpty() && !worlds.contains(w.getName())) continue;

            for (Entity e : w.getEntities()) {
                if (!(e instanceof Player) && shouldClear(e)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Dropped items are always cleared. A living entity is kept if its type is protected, it has a
     * custom name, it holds something in its main hand, it is a farm animal near farm blocks, or
     * it is tamed. Any other entity that is neither an item nor living is never cleared.
     */
    private boolean shouldClear(Entity e) {
        if (e instanceof Item) {
            return true;
        }

        if (e instanceof LivingEntity le) {
            if (protectedMobs.contains(e.getType())) return false;

            if (e.getCustomName() != null) return false;

            // An empty main hand reports AIR, so only entities actually holding an item are kept.
            if (le.getEquipment() != null && !le.getEquipment().getItemInMainHand().getType().isAir()) {
                return false;
            }

            // The type test runs first so the block scan is only paid for listed farm animal
            // types.
            if (isFarmAnimal(e.getType()) && isNearFarmBlocks(le, 6)) {
                return false;
            }

            if (le instanceof Tameable tame) {
                if (tame.isTamed()) return false;
            }
            return true;
        }

        return false;
    }

    // Only basic farm animals we care about
    private boolean isFarmAnimal(EntityType type) {
        return switch (type) {
            case PIG, COW, SHEEP, CHICKEN, RABBIT, HORSE, DONKEY, MULE, LLAMA, GOAT, TURTLE -> true;
            default -> false;
        };
    }

    // Passive check: if any likely farm hint block exists within radius, treat entity as “farm animal”
    private boolean isNearFarmBlocks(LivingEntity le, int radius) {
        Location loc = le.getLocation();
        World w = le.getWorld();

        int bx = loc.getBlockX();
        int by = loc.getBlockY();
        int bz = loc.getBlockZ();

        // The radius is clamped to at least 1; with 6 the scan covers 13 × 4 × 13 = 676 blocks per
        // animal, with Y limited to one below through two above the animal.
        int r = Math.max(1, radius);

        for (int x = bx - r; x <= bx + r; x++) {
            for (int y = by - 1; y <= by + 2; y++) { // small Y range around animal
                for (int z = bz - r; z <= bz + r; z++) {
                    Material m = w.getBlockAt(x, y, z).getType();
                    if (FARM_HINT_BLOCKS.contains(m)) return true;
                    // Any fence gate material matches by name, including ones not in the static
                    // set.
                    if (m.name().endsWith("_FENCE_GATE")) return true;
                }
            }
        }
        return false;
    }
}

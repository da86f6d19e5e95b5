// Stand-in for the Paper API.
package org.bukkit.entity;

public enum EntityType {
    PIG, COW, SHEEP, CHICKEN, RABBIT, HORSE, DONKEY, MULE, LLAMA, GOAT, TURTLE,
    ITEM, PLAYER, ZOMBIE, WOLF, VILLAGER, IRON_GOLEM, MINECART
}

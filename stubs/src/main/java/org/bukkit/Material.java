// Stand-in for the Paper API.
package org.bukkit;

public enum Material {
    AIR, OAK_FENCE, WARPED_FENCE_GATE, HAY_BLOCK, DIAMOND_SWORD;

    public boolean isAir() {
        return this == AIR;
    }
}

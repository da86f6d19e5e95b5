// Stand-in for the Paper API.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Tracks only the main hand.
 */
public class EntityEquipment {

    private ItemStack itemInMainHand = new ItemStack(Material.AIR);

    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        this.itemInMainHand = item;
    }
}

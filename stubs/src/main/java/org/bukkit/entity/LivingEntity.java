// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

/**
 * Adds only equipment, unlike Paper's interface.
 */
public class LivingEntity extends Entity {

    private final EntityEquipment equipment = new EntityEquipment();

    public EntityEquipment getEquipment() {
        return equipment;
    }
}

// Stand-in for the Paper API.
package org.bukkit.entity;

public class Tameable extends LivingEntity {

    private boolean tamed;

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }
}

// Stand-in for the Paper API.
package org.bukkit.entity;

public class Item extends Entity {
}

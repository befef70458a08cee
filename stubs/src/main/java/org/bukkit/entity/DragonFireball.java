// Stand-in for the Paper server API: a dragon fireball projectile.
package org.bukkit.entity;

import org.bukkit.Location;

public class DragonFireball extends Entity {
    public DragonFireball(Location location) {
        super(location);
    }
}

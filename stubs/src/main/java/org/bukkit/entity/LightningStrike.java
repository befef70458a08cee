// Stand-in for the Paper server API: a lightning strike.
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike extends Entity {
    public LightningStrike(Location location) {
        super(location);
    }
}

// Stand-in for the Paper server API: the potion effect types that the plugin gives.
package org.bukkit.potion;

public enum PotionEffectType {
    DOLPHINS_GRACE, FIRE_RESISTANCE, HEALTH_BOOST, INVISIBILITY, JUMP_BOOST, NIGHT_VISION, REGENERATION, SLOWNESS,
    SPEED, STRENGTH, WATER_BREATHING, WEAKNESS, WITHER
}

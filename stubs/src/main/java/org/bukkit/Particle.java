// Stand-in for the Paper server API: the particles that the plugin spawns.
package org.bukkit;

public enum Particle {
    DRAGON_BREATH, DUST, EXPLOSION, FLAME, HEART, LAVA, SOUL_FIRE_FLAME, SPLASH, WHITE_ASH;

    public static class DustOptions {
        public DustOptions(Color color, float size) {
        }
    }
}

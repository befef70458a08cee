// Stand-in for the Paper server API: an entity with health and potion effects.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private double health = 20;
    private Entity lastDamager;
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private final Map<PotionEffectType, Long> effectEnds = new HashMap<>();

    protected LivingEntity(Location location) {
        super(location);
    }

    public double getHealth() {
        return health;
    }

    /**
     * Paper throws IllegalArgumentException for health outside zero to the maximum; this stub
     * stores any value.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    /**
     * Constant 20 here, whereas Paper reads the max-health attribute.
     */
    public double getMaxHealth() {
        return 20;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    public void damage(double amount, Entity source) {
        lastDamager = source;
        damage(amount);
    }

    public Player getKiller() {
        return lastDamager instanceof Player player ? player : null;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), (long) Bukkit.getCurrentTick() + effect.getDuration());
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        Long end = effectEnds.get(type);
        return end != null && end > Bukkit.getCurrentTick() ? effects.get(type) : null;
    }
}

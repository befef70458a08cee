// Stand-in for the Paper server API: a world with its entities, blocks, time, particles and sounds.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    /**
     * This returns the live list, so adding to it or removing from it changes the world. Bukkit
     * returns a new list.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public int getHighestBlockYAt(int x, int z) {
        return blocks.values().stream()
                .filter(block -> block.getX() == x && block.getZ() == z && block.getType() != Material.AIR)
                .mapToInt(Block::getY).max().orElse(Integer.MIN_VALUE);
    }

    public long getTime() {
        return Bukkit.getCurrentTick() % 24000L;
    }

    /**
     * Here particles and sounds are only recorded by type. Location, count, offsets and data are
     * ignored, and nothing is shown or played to players.
     */
    public void spawnParticle(Particle particle, Location location, int count) {
        particles.add(particle);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        particles.add(particle);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
        particles.add(particle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    /**
     * The dropped item and the lightning strike below are not added to the world's entities, and
     * the lightning does no damage or fire, unlike in the game.
     */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return new Item(location, item.clone());
    }

    public LightningStrike strikeLightning(Location location) {
        return new LightningStrike(location);
    }

    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return entities.stream().filter(entity -> {
            Location at = entity.getLocation();
            return Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z;
        }).collect(Collectors.toList());
    }

    /**
     * Every entity is tested against the same box here, 0.6 wide and 1.8 tall, while Bukkit uses
     * each entity's own bounding box.
     */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance,
            Predicate<Entity> filter) {
        Vector dir = direction.clone().normalize();
        double[] from = {start.getX(), start.getY(), start.getZ()};
        double[] step = {dir.getX(), dir.getY(), dir.getZ()};
        Entity nearest = null;
        double best = maxDistance;
        for (Entity entity : entities) {
            if (!filter.test(entity)) continue;
            Location at = entity.getLocation();
            double[] min = {at.getX() - 0.3, at.getY(), at.getZ() - 0.3};
            double[] max = {at.getX() + 0.3, at.getY() + 1.8, at.getZ() + 0.3};
            double near = 0;
            double far = best;
            for (int i = 0; i < 3 && near <= far; i++) {
                if (step[i] == 0) {
                    if (from[i] < min[i] || from[i] > max[i]) near = far + 1;
                    continue;
                }
                double t1 = (min[i] - from[i]) / step[i];
                double t2 = (max[i] - from[i]) / step[i];
                near = Math.max(near, Math.min(t1, t2));
                far = Math.min(far, Math.max(t1, t2));
            }
            if (near <= far) {
                nearest = entity;
                best = near;
            }
        }
        return nearest == null ? null : new RayTraceResult(nearest);
    }
}

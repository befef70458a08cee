/*
 * Applies DNA-based effects to players through two repeating scheduler tasks and four event
 * handlers, all of which read the player's DNA type and level from the plugin's DNA manager and
 * take tuning values from the plugin config. The constructor starts a once-per-second task for
 * level-based and per-type passives and a quarter-second task that rewards holding a DNA tool. A
 * death caused by a player lowers the victim's level and drops a sample. The damage handlers scale
 * or cancel incoming damage and grant lifesteal, and the swap-hand key fires active abilities.
 * Only the swap handler writes the shared cooldowns map.
 */
package com.solvedor.dnasmp.listeners;

import com.solvedor.dnasmp.DnaSmp;
import com.solvedor.dnasmp.dna.DnaType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class AbilityListener implements Listener {

    private final DnaSmp plugin;
    /**
     * Maps a player's UUID to the epoch millisecond at which their active ability becomes usable
     * again. A stored time in the past counts as no cooldown, and entries are overwritten rather
     * than removed.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public AbilityListener(DnaSmp plugin) {
        this.plugin = plugin;
        // Both tasks start as soon as the listener is constructed, so building a second instance
        // would run every task twice.
        startPassiveTasks();
        startHeldItemTask();
    }

    /**
     * Runs every 20 ticks, starting after 20. Most effects last 40 ticks, twice the period, so
     * they stay up without gaps while their condition holds and lapse within two seconds after it
     * stops. Each effect is created with ambient false and particles false, so no swirl particles
     * show.
     */
    private void startPassiveTasks() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    if (!plugin.getDnaManager().hasDna(player))
                        continue;

                    // Per the comments below, level counts the drops the player has left. Level 2
                    // gives Weakness I. Level 1 depends on the corrupted setting. Level 0 gives
                    // Weakness III and Slowness II. Levels above 2 get none of these.
                    int level = plugin.getDnaManager().getLevel(player);

                    // Passive effects depending on the remaining drop level
                    if (level == 2) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 0, false, false));
                    } else if (level == 1) {
                        // Corrupted mode is on unless the config key is explicitly false, and the
                        // damage handler reads the same key to double incoming damage.
                        if (plugin.getConfig().getBoolean("phase5.corrupted.enabled", true)) {
                            // Corrupted: buffs
                            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, 1, false, false));
                            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 40, 0, false, false));
                        } else {
                            // Not corrupted: debuffs
                            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 1, false, false));
                            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 0, false, false));
                        }
                    } else if (level == 0) {
                        // Level 0: permanent weakness and slowness
                        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 2, false, false));
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 1, false, false));
                    }

                    // Specific Passives (Ancient only)
                    if (plugin.getDnaManager().hasPower(player, DnaType.ANCIENT)) {
                        // Flight is re-enabled every second for Ancient players. For everyone else
                        // outside Creative and Spectator it is switched off every second, which
                        // also removes flight granted by any other source. Amplifier 4 means
                        // Health Boost V.
                        player.setAllowFlight(true);
                        player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 40, 4, false, false));
                    } else {
                        // Disable flight for non-Ancient unless in Creative/Spectator
                        if (player.getGameMode() != org.bukkit.GameMode.CREATIVE
                                && player.getGameMode() != org.bukkit.GameMode.SPECTATOR) {
                            player.setAllowFlight(false);
                        }
                    }

                    // Atlantian Aquatic Mastery
                    if (plugin.getDnaManager().hasPower(player, DnaType.ATLANTIAN)) {
                        // These effects last 60 ticks, three task periods, so they stay active
                        // while the power is held. Dolphin's Grace is refreshed only while the
                        // player is in water.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 60, 0, false, false));
                        if (player.isInWater()) {
                            player.addPotionEffect(
                                    new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 60, 1, false, false));
                        }
                    }

                    // Vampiric Daylight Weakness
                    if (plugin.getDnaManager().hasPower(player, DnaType.VAMPIRIC)) {
                        long time = player.getWorld().getTime();
                        // World time runs from 0 to 24000 ticks. Values below 12300 or above 23850
                        // count as day, so noon at 6000 is day and 18000 is night.
                        boolean day = time < 12300 || time > 23850;
                        if (day) {
                            // Sky light above 13 means a level of 14 or 15, which is open sky.
                            // Because 40 ticks of fire are reapplied every 20 ticks, the player
                            // keeps burning while exposed without a helmet.
                            if (player.getLocation().getBlock().getLightFromSky() > 13 && // Exposed to sky
                                    player.getInventory().getHelmet() == null) {
                                player.setFireTicks(40); // 2 seconds of fire
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    /**
     * Runs every 5 ticks from the first tick. The 20-tick effects cover four periods and so last
     * as long as the tool is held, while Night Vision is given 300 ticks. Players at level 0, or
     * holding a tool with no types, get nothing.
     */
    private void startHeldItemTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    org.bukkit.inventory.ItemStack hand = player.getInventory().getItemInMainHand();
                    if (!com.solvedor.dnasmp.items.ItemManager.isDnaTool(hand, plugin))
                        continue;

                    java.util.Set<DnaType> toolTypes = com.solvedor.dnasmp.items.ItemManager.getToolTypes(hand, plugin);
                    if (toolTypes.isEmpty())
                        continue;

                    int level = plugin.getDnaManager().getLevel(player);
                    if (level == 0)
                        continue;

                    // Offsetting by one block places the particles around the body rather than at
                    // the feet.
                    org.bukkit.Location loc = player.getLocation().add(0, 1, 0);

                    // A fused tool can carry several types, and each type the player also has the
                    // power for applies its own particles and effect.
                    for (DnaType toolType : toolTypes) {
                        // Only give effect if the player actually has the power
                        if (!plugin.getDnaManager().hasPower(player, toolType))
                            continue;

                        switch (toolType) {
                            case DRAGONBORN:
                                player.getWorld().spawnParticle(org.bukkit.Particle.DRAGON_BREATH, loc, 3, 0.3, 0.3, 0.3,
                                        0.05);
                                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20, 0, false, false));
                                break;
                            case INFERNAL:
                                player.getWorld().spawnParticle(org.bukkit.Particle.LAVA, loc, 2, 0.3, 0.3, 0.3, 0.05);
                                player.addPotionEffect(
                                        new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 20, 0, false, false));
                                break;
                            case ATLANTIAN:
                                player.getWorld().spawnParticle(org.bukkit.Particle.SPLASH, loc, 5, 0.3, 0.3, 0.3, 0.1);
                                player.addPotionEffect(
                                        new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 20, 0, false, false));
                                break;
                            case VAMPIRIC:
                                player.getWorld().spawnParticle(org.bukkit.Particle.DUST, loc, 5, 0.3, 0.3, 0.3, 0.0,
                                        new org.bukkit.Particle.DustOptions(org.bukkit.Color.RED, 1));
                                player.addPotionEffect(
                                        new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0, false, false));
                                break;
                            case ARACHNID:
                                player.getWorld().spawnParticle(org.bukkit.Particle.WHITE_ASH, loc, 5, 0.3, 0.3, 0.3,
                                        0.1);
                                player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 20, 1, false, false));
                                break;
                            // Ancient gives only particles here; its effects come from the passive
                            // task.
                            case ANCIENT:
                                player.getWorld().spawnParticle(org.bukkit.Particle.SOUL_FIRE_FLAME, loc, 5, 0.3, 0.3,
                                        0.3, 0.05);
                                break;
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 5L);
    }

    /**
     * Only kills with a player killer count, and victims already at level 0 lose nothing more. For
     * example, a victim at level 2 drops to 1, gets a sample of their DNA type on the ground, and
     * sees "Drops remaining: 1".
     */
    @EventHandler
    public void onPlayerDeath(org.bukkit.event.entity.PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        if (killer != null && plugin.getDnaManager().hasDna(victim)) {
            int currentLvl = plugin.getDnaManager().getLevel(victim);
            if (currentLvl > 0) {
                // Reduce Level & Drop DNA Sample
                plugin.getDnaManager().setLevel(victim, currentLvl - 1);
                // The level is read back after setLevel rather than computed as currentLvl - 1, so
                // the title and the ban check use whatever value was actually stored.
                int newLvl = plugin.getDnaManager().getLevel(victim);

                org.bukkit.inventory.ItemStack sample = new com.solvedor.dnasmp.items.ItemManager(plugin)
                        .createDnaSample(plugin.getDnaManager().getDna(victim));
                victim.getWorld().dropItemNaturally(victim.getLocation(), sample);

                // The ban happens only when the level reaches 0 and the config flag is true.
                // Otherwise the victim gets the title and sound.
                if (newLvl == 0 && plugin.getConfig().getBoolean("general.ban-on-zero-drops")) {
                    String msg = org.bukkit.ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("general.ban-message", "&cYour DNA is drained."));
                    // Adds a name ban with a null expiry date and the source "DnaSmp System", then
                    // kicks the player with the same colour-translated message.
                    org.bukkit.Bukkit.getBanList(org.bukkit.BanList.Type.NAME).addBan(victim.getName(), msg, null,
                            "DnaSmp System");
                    victim.kickPlayer(msg);
                } else {
                    victim.sendTitle(org.bukkit.ChatColor.RED + "DNA Drop Lost!",
                            org.bukkit.ChatColor.GRAY + "Drops remaining: " + newLvl, 10, 60, 20);
                    victim.playSound(victim.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1f, 1f);
                }
            }
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        DnaType dna = plugin.getDnaManager().getDna(player);
        if (dna == null) {
            return;
        }

        int level = plugin.getDnaManager().getLevel(player);
        // Returning at level 0 skips both the corrupted multiplier and every immunity below, so
        // drained players take normal damage.
        if (level == 0) {
            return; // All passives lost
        }

        if (level == 1) {
            // Corrupted mode: multiplied damage taken
            if (plugin.getConfig().getBoolean("phase5.corrupted.enabled", true)) {
                // With the default multiplier of 2.0, a 6-damage hit becomes 12 for a corrupted
                // level-1 player.
                double mult = plugin.getConfig().getDouble("phase5.corrupted.incoming-damage-multiplier", 2.0);
                event.setDamage(event.getDamage() * mult);
            }
        }

        // Each branch tests a different set of causes. A player holding several powers therefore
        // still gets every immunity, for example both fall and lava immunity as Dragonborn and
        // Infernal.
        if (plugin.getDnaManager().hasPower(player, DnaType.DRAGONBORN) &&
                (event.getCause() == EntityDamageEvent.DamageCause.FALL
                        || event.getCause() == EntityDamageEvent.DamageCause.FLY_INTO_WALL)) {
            event.setCancelled(true);
        } else if (plugin.getDnaManager().hasPower(player, DnaType.INFERNAL) &&
                (event.getCause() == EntityDamageEvent.DamageCause.LAVA ||
                        event.getCause() == EntityDamageEvent.DamageCause.FIRE ||
                        event.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK)) {
            event.setCancelled(true);
        } else if (plugin.getDnaManager().hasPower(player, DnaType.ARACHNID) &&
                event.getCause() == EntityDamageEvent.DamageCause.POISON) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDamageByEntity(org.bukkit.event.entity.EntityDamageByEntityEvent event) {
        // Only direct player attackers qualify, so damage from projectiles, where the damager is
        // not the player, gives no lifesteal.
        if (!(event.getDamager() instanceof Player player)) {
            return;
        }
        DnaType dna = plugin.getDnaManager().getDna(player);

        // The check uses the player's primary DNA type rather than hasPower, so a Vampiric power
        // held by other means does not trigger lifesteal.
        if (dna == DnaType.VAMPIRIC && event.getEntity() instanceof org.bukkit.entity.LivingEntity) {
            if (plugin.getDnaManager().getLevel(player) == 0)
                return;
            double lifestealPct = plugin.getConfig().getDouble("abilities.vampiric.lifesteal-percentage", 0.2);
            // With the default of 0.2, a 10-damage hit heals 2 health, capped at the player's
            // maximum health.
            double healAmount = event.getDamage() * lifestealPct;
            double newHealth = Math.min(player.getHealth() + healAmount, player.getMaxHealth());
            player.setHealth(newHealth);
            player.getWorld().spawnParticle(org.bukkit.Particle.HEART, player.getLocation().add(0, 1, 0), 3, 0.5, 0.5,
                    0.5, 0.0);
        }
    }

    /**
     * The swap-hand key is the ability trigger. Every power the player has fires in the same
     * press, and the swap itself is cancelled only when an ability fired or a cooldown blocked it.
     */
    @EventHandler
    public void onSwapHand(org.bukkit.event.player.PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (!plugin.getDnaManager().hasDna(player)) {
            return;
        }

        // Drained players get the message, but the swap is not cancelled, so their items still
        // switch hands.
        if (plugin.getDnaManager().getLevel(player) == 0) {
            player.sendMessage(org.bukkit.ChatColor.RED + "Your DNA is fully drained! You cannot use abilities.");
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The configured seconds are converted to milliseconds, so the default of 10 becomes
        // 10000.
        long cooldownLength = plugin.getConfig().getInt("abilities.cooldown-seconds", 10) * 1000L;

        if (cooldowns.containsKey(player.getUniqueId())
                && cooldowns.get(player.getUniqueId()) > currentTime) {
            // Integer division rounds down, so 9500 ms left is shown as "9s" and anything under a
            // second as "0s".
            long timeLeft = (cooldowns.get(player.getUniqueId()) - currentTime) / 1000;
            player.sendMessage(org.bukkit.ChatColor.RED + "Ability on cooldown for " + timeLeft + "s.");
            event.setCancelled(true);
            return;
        }

        boolean used = false;

        if (plugin.getDnaManager().hasPower(player, DnaType.DRAGONBORN)) {
            // The look direction is a unit vector, so the dash speed equals the configured value,
            // 2.0 by default.
            player.setVelocity(player.getLocation().getDirection().multiply(plugin.getConfig().getDouble("abilities.dragonborn.dash-velocity", 2.0)));
            player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1f, 1f);
            used = true;
        }

        if (plugin.getDnaManager().hasPower(player, DnaType.INFERNAL)) {
            int radius = plugin.getConfig().getInt("abilities.infernal.aoe-radius", 5);
            int ticks = plugin.getConfig().getInt("abilities.infernal.fire-tick-duration", 100);
            // getNearbyEntities searches a box extending the radius on each axis, so the area is a
            // cube, not a sphere.
            for (org.bukkit.entity.Entity entity : player.getNearbyEntities(radius, radius, radius)) {
                if (entity instanceof org.bukkit.entity.LivingEntity && entity != player) {
                    entity.setFireTicks(ticks);
                }
            }
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1f, 1f);
            used = true;
        }

        // Out of water this branch is skipped. A player with only the Atlantian power then fires
        // nothing and gets no cooldown, and when the Dragonborn dash also ran, this velocity
        // replaces it.
        if (plugin.getDnaManager().hasPower(player, DnaType.ATLANTIAN) && player.isInWater()) {
            player.setVelocity(player.getLocation().getDirection().multiply(plugin.getConfig().getDouble("abilities.atlantian.swim-dash-velocity", 3.0)));
            player.playSound(player.getLocation(), Sound.ENTITY_DOLPHIN_SWIM, 1f, 1f);
            used = true;
        }

        if (plugin.getDnaManager().hasPower(player, DnaType.VAMPIRIC)) {
            int ticks = plugin.getConfig().getInt("abilities.vampiric.bat-duration-ticks", 100);
            // Unlike the passives, these use the two-argument constructor, so the effects show
            // particles. The default of 100 ticks gives five seconds of Invisibility and Speed
            // III.
            player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, ticks, 0));
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, ticks, 2));
            player.playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f, 1f);
            used = true;
        }

        if (plugin.getDnaManager().hasPower(player, DnaType.ARACHNID)) {
            // Centres the web two blocks ahead along the look direction. The search box around
            // that point extends 2 blocks on each axis, and the default amplifier of 2 means
            // Slowness III.
            org.bukkit.Location loc = player.getLocation().add(player.getLocation().getDirection().multiply(2));
            int ticks = plugin.getConfig().getInt("abilities.arachnid.web-slowness-duration-ticks", 60);
            int amp = plugin.getConfig().getInt("abilities.arachnid.web-slowness-amplifier", 2);
            for (org.bukkit.entity.Entity ent : player.getWorld().getNearbyEntities(loc, 2, 2, 2)) {
                if (ent instanceof org.bukkit.entity.LivingEntity && ent != player) {
                    ((org.bukkit.entity.LivingEntity) ent).addPotionEffect(
                            new PotionEffect(PotionEffectType.SLOWNESS, ticks, amp));
                }
            }
            player.playSound(player.getLocation(), Sound.ENTITY_SPIDER_AMBIENT, 1f, 1f);
            used = true;
        }

        // The cooldown starts and the swap is cancelled only when at least one ability actually
        // fired.
        if (used) {
            cooldowns.put(player.getUniqueId(), currentTime + cooldownLength);
            event.setCancelled(true);
        }
    }
}

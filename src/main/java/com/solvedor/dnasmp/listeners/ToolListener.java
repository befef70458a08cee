/*
 * Bukkit listener that gives the plugin's custom items their effects. A right-click uses up a
 * revive beacon, meteorite core or DNA sample, or fires the active abilities of a DNA tool. A
 * sneaking right-click on another player with a syringe extracts a sample. Breaking blocks and
 * hitting entities add the passive effects of a held tool. Item kinds are checked through
 * ItemManager static methods and DNA state through the plugin's DNA manager; only the right-click
 * abilities use the shared per-player cooldown map.
 */
package com.solvedor.dnasmp.listeners;

import com.solvedor.dnasmp.DnaSmp;
import com.solvedor.dnasmp.dna.DnaType;
import com.solvedor.dnasmp.gui.UnbanGUI;
import com.solvedor.dnasmp.items.ItemManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class ToolListener implements Listener {

    private final DnaSmp plugin;
    /**
     * Maps a player's UUID to the epoch millisecond at which the next tool activation is allowed;
     * entries are overwritten on each successful use and never removed.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public ToolListener(DnaSmp plugin) {
        this.plugin = plugin;
    }

    /**
     * A successful check records a new deadline, so calling it uses up the cooldown; callers
     * therefore run it only after every other refusal check has passed.
     */
    private boolean checkCooldown(Player player) {
        long currentTime = System.currentTimeMillis();
        if (cooldowns.containsKey(player.getUniqueId()) && cooldowns.get(player.getUniqueId()) > currentTime) {
            // Integer division truncates, so 2900 ms remaining shows as "2s" and anything under
            // one second shows as "0s".
            long timeLeft = (cooldowns.get(player.getUniqueId()) - currentTime) / 1000;
            player.sendMessage(ChatColor.RED + "Tool on cooldown for " + timeLeft + "s.");
            return false;
        }
        
        int cooldown = plugin.getConfig().getInt("tools.cooldown-seconds", 5);
        // The 1000L literal makes the product a long before it is added; the default of 5 seconds
        // sets the deadline to now plus 5000 ms.
        cooldowns.put(player.getUniqueId(), currentTime + cooldown * 1000L);
        return true;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions such as pressure plates never trigger any of the item
        // handling below.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // Checks run in a fixed order (beacon, meteorite core, sample, tool), and each match
        // returns, so an item is handled by at most one branch.
        if (ItemManager.isReviveBeacon(item, plugin)) {
            event.setCancelled(true);
            new UnbanGUI(plugin).openGUI(player);
            return;
        }
        
        if (ItemManager.isMeteoriteCore(item, plugin)) {
            event.setCancelled(true);
            if (plugin.getDnaManager().hasDna(player)) {
                player.sendMessage(ChatColor.RED + "You already have a primary DNA!");
            } else {
                // One item is consumed before the roulette starts; at amount 1 this empties the
                // stack.
                item.setAmount(item.getAmount() - 1);
                PlayerJoinListener.startRoulette(player, plugin);
            }
            return;
        }

        DnaType sampleType = ItemManager.getSampleType(item, plugin);
        if (sampleType != null) {
            event.setCancelled(true);
            // A sample for a power the player already holds is refused, and the item is kept.
            if (plugin.getDnaManager().hasPower(player, sampleType)) {
                player.sendMessage(ChatColor.RED + "You already have the power of " + sampleType.getName() + " DNA!");
            } else {
                plugin.getDnaManager().absorbDna(player, sampleType);
                player.sendMessage(ChatColor.GREEN + "You absorbed the " + sampleType.getName() + " DNA!");
                item.setAmount(item.getAmount() - 1);
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
            }
            return;
        }

        if (!ItemManager.isDnaTool(item, plugin)) return;

        Set<DnaType> types = ItemManager.getToolTypes(item, plugin);
        if (types.isEmpty()) return;
        
        // A drained player is stopped here, before the power and cooldown checks, so the refusal
        // never starts the timer.
        if (plugin.getDnaManager().getLevel(player) == 0) {
            player.sendMessage(ChatColor.RED + "Your DNA is fully drained! You cannot use this tool.");
            return;
        }

        boolean hasAnyPower = false;
        for(DnaType t : types) {
            if(plugin.getDnaManager().hasPower(player, t)) {
                hasAnyPower = true;
                break;
            }
        }
        
        if (!hasAnyPower) {
            player.sendMessage(ChatColor.RED + "You cannot harness the power of this DNA tool!");
            return;
        }

        // The cooldown is reached only once the player holds at least one of the tool's powers,
        // and one timer covers every type on the tool.
        if (!checkCooldown(player)) return;

        // A multi-type tool fires every power the player holds, in set iteration order, during the
        // same activation.
        for (DnaType type : types) {
            if (!plugin.getDnaManager().hasPower(player, type)) continue; // Ignore individual powers we don't have
            
            switch (type) {
                case DRAGONBORN:
                    DragonFireball fireball = player.launchProjectile(DragonFireball.class);
                    // The look direction is a unit vector, so the fireball's speed becomes 1.5.
                    fireball.setVelocity(player.getLocation().getDirection().multiply(1.5));
                    break;
                case INFERNAL:
                    Vector dir = player.getLocation().getDirection();
                    // The location is one block above the feet and is advanced in place each pass,
                    // so flame points sit 1 to 5 blocks along the look direction. Every other
                    // living entity within 1.5 blocks of a point is set to burn for 60 ticks (3
                    // seconds). An entity near several points is reset to 60, not stacked.
                    Location spawnLoc = player.getLocation().add(0, 1, 0);
                    for (int i = 0; i < 5; i++) {
                        spawnLoc.add(dir);
                        player.getWorld().spawnParticle(Particle.FLAME, spawnLoc, 10, 0.5, 0.5, 0.5, 0.1);
                        for (LivingEntity ent : spawnLoc.getNearbyLivingEntities(1.5)) {
                            if (ent != player) ent.setFireTicks(60);
                        }
                    }
                    break;
                case VAMPIRIC:
                    // Traces up to 10 blocks from the eyes; the filter excludes the caster, so the
                    // trace cannot hit the player's own body.
                    RayTraceResult hit = player.getWorld().rayTraceEntities(player.getEyeLocation(), player.getLocation().getDirection(), 10, e -> e instanceof LivingEntity && e != player);
                    if (hit != null && hit.getHitEntity() != null) {
                        LivingEntity target = (LivingEntity) hit.getHitEntity();
                        int drain = plugin.getConfig().getInt("tools.vampiric-health-drain", 4);
                        target.damage(drain, player);
                        // The player heals by the configured drain, capped at max health, whether
                        // or not the target actually lost that much. With the default 4, a player
                        // at 18 of 20 health ends at 20.
                        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + drain));
                        player.getWorld().spawnParticle(Particle.HEART, player.getLocation(), 5, 0.5, 0.5, 0.5, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Player)) return;
        // The event fires once for each hand; the syringe is read from the main hand, so only
        // that one extracts.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player target = (Player) event.getRightClicked();
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        
        if (ItemManager.isDnaSyringe(item, plugin)) {
            if (player.isSneaking()) {
                // With the feature disabled in config the interaction is ignored silently and the
                // syringe is kept.
                if (!plugin.getConfig().getBoolean("phase5.syringe.enabled", true)) return;
                
                if (plugin.getDnaManager().hasDna(target)) {
                    int level = plugin.getDnaManager().getLevel(target);
                    // A target at level 0 yields nothing, and the syringe is not consumed.
                    if (level > 0) {
                        plugin.getDnaManager().setLevel(target, level - 1);
                        // The sample's type comes from the target's primary DNA, read after the
                        // level has been decremented.
                        ItemStack sample = new ItemManager(plugin).createDnaSample(plugin.getDnaManager().getDna(target));
                        player.getInventory().addItem(sample);
                        item.setAmount(item.getAmount() - 1);
                        player.sendMessage(ChatColor.GREEN + "You extracted a DNA Sample from " + target.getName() + "!");
                        target.sendMessage(ChatColor.RED + "Someone sneakily extracted your DNA! You lost 1 Drop.");
                        
                        // The level is read again after the decrement, so a target going from 1 to
                        // 0 triggers this. getBoolean without a default returns false when the key
                        // is absent, so banning only happens when it is explicitly enabled. The
                        // name ban has a null expiry, making it permanent, and the kick applies it
                        // immediately.
                        if (plugin.getDnaManager().getLevel(target) == 0 && plugin.getConfig().getBoolean("general.ban-on-zero-drops")) {
                            String msg = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("general.ban-message", "&cYour DNA is drained."));
                            Bukkit.getBanList(BanList.Type.NAME).addBan(target.getName(), msg, null, "DnaSmp System");
                            target.kickPlayer(msg);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        
        // The tool auto-smelts only with the Infernal type and the player's matching power, and
        // only for the six iron, gold and copper ore blocks listed; every other block drops
        // normally.
        if (ItemManager.isDnaTool(item, plugin)) {
            Set<DnaType> types = ItemManager.getToolTypes(item, plugin);
            if (types.contains(DnaType.INFERNAL) && plugin.getDnaManager().hasPower(player, DnaType.INFERNAL)) {
                Material drop = null;
                switch (event.getBlock().getType()) {
                    case IRON_ORE: case DEEPSLATE_IRON_ORE: drop = Material.IRON_INGOT; break;
                    case GOLD_ORE: case DEEPSLATE_GOLD_ORE: drop = Material.GOLD_INGOT; break;
                    case COPPER_ORE: case DEEPSLATE_COPPER_ORE: drop = Material.COPPER_INGOT; break;
                    default: break;
                }
                
                if (drop != null) {
                    // Vanilla drops are suppressed and replaced by exactly one ingot, whatever the
                    // enchantments on the tool.
                    event.setDropItems(false);
                    event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(drop));
                }
            }
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits where a player is the direct damager count, so projectile hits, whose damager
        // is the projectile, never apply these effects.
        if (!(event.getDamager() instanceof Player)) return;
        Player player = (Player) event.getDamager();
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity target = (LivingEntity) event.getEntity();
        
        ItemStack item = player.getInventory().getItemInMainHand();
        if (ItemManager.isDnaTool(item, plugin)) {
            Set<DnaType> types = ItemManager.getToolTypes(item, plugin);
            
            if (types.contains(DnaType.ARACHNID) && plugin.getDnaManager().hasPower(player, DnaType.ARACHNID)) {
                target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 0));
                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
            }
            
            if (types.contains(DnaType.ATLANTIAN) && plugin.getDnaManager().hasPower(player, DnaType.ATLANTIAN)) {
                // Each qualifying hit has an independent 30% chance of lightning and 3 seconds of
                // Regeneration I.
                if (Math.random() < 0.3) {
                    target.getWorld().strikeLightning(target.getLocation());
                    player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 60, 0));
                }
            }
            
            if (types.contains(DnaType.ANCIENT) && plugin.getDnaManager().hasPower(player, DnaType.ANCIENT)) {
                // A flat 10 damage is added to the hit, and the effects of all held types stack on
                // the same hit; the particle and sound are only cosmetic.
                event.setDamage(event.getDamage() + 10);
                target.getWorld().spawnParticle(Particle.EXPLOSION, target.getLocation(), 1);
                target.getWorld().playSound(target.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 1.0f);
            }
        }
    }
}

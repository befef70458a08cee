/*
 * On join, gives a player who has no DNA either an animated random assignment or a message to find
 * a Meteorite Core, depending on config. startRoulette is public and static, so it can run from
 * outside the join handler. It fixes the final type first, excluding ANCIENT, then plays a
 * per-tick title animation of random types that slows down before assigning that type. All
 * roulettes share one Random.
 */
package com.solvedor.dnasmp.listeners;

import com.solvedor.dnasmp.DnaSmp;
import com.solvedor.dnasmp.dna.DnaType;

import java.util.Random;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerJoinListener implements Listener {

    private final DnaSmp plugin;

    public PlayerJoinListener(DnaSmp plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getDnaManager().hasDna(player)) {
            // No DNA assigned. Roulette on join if enabled, otherwise wait for a
            // Meteorite Core
            if (plugin.getConfig().getBoolean("phase5.meteorite.roulette-on-join", false)) {
                startRoulette(player, plugin);
            } else {
                player.sendMessage(org.bukkit.ChatColor.AQUA
                        + "Welcome! Find or craft a DNA Meteorite Core to unlock your DNA.");
            }
        }
    }

    public static void startRoulette(Player player, DnaSmp plugin) {
        DnaType[] types = DnaType.values();
        DnaType assignedType;
        // Redraws until the type is not ANCIENT, so DnaType must contain at least one other
        // constant or this loop never ends.
        do {
            assignedType = types[random.nextInt(types.length)];
        } while (assignedType == DnaType.ANCIENT);

        final DnaType finalType = assignedType;

        // Runs every tick. While delay is 1 it flashes every tick, after tick 20 every 2 ticks,
        // and after tick 30 every 4 ticks. On the run where ticks reaches 41 it assigns the type
        // and cancels, about two seconds after starting.
        new BukkitRunnable() {
            int ticks = 0;
            int delay = 1;
            int counter = 0;

            @Override
            public void run() {
                if (ticks > 40) { // 2 seconds at 20 tps
                    plugin.getDnaManager().setDna(player, finalType);
                    player.sendTitle(finalType.getPrefix(), org.bukkit.ChatColor.GREEN + "DNA Assigned!", 10, 70, 20);
                    player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
                    cancel();
                    return;
                }

                if (counter >= delay) {
                    // Flashed types are drawn from all constants, ANCIENT included, and are
                    // independent of finalType, so the animation does not reveal the result.
                    DnaType flashType = types[random.nextInt(types.length)];
                    player.sendTitle(flashType.getPrefix(), org.bukkit.ChatColor.GRAY + "Rolling DNA...", 0, 10, 0);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 2f);
                    counter = 0;

                    // Deceleration
                    if (ticks > 20)
                        delay = 2;
                    if (ticks > 30)
                        delay = 4;
                }

                ticks++;
                counter++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * One shared generator serves every roulette, both for the final pick and for the flashes.
     */
    private static final Random random = new Random();

}

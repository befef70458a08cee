/*
 * Checks the edge cases and refusals behind the plugin's main behaviour: clamping and skipping bad
 * entries in the DNA file, parsing the types stored on a tool, the fusion rule, cooldowns that
 * start only when a power fires, the effects of levels 1 and 0, config switches, and rejected
 * command arguments and recipe inputs. Each test gets a new server and enabled plugin from
 * PluginTest, changes one input and reads the outcome back through the DNA manager, messages,
 * events or data files.
 */
package com.solvedor.dnasmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvedor.dnasmp.dna.DnaType;
import com.solvedor.dnasmp.items.ItemManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The rules and branches that the jobs rest on. */
class RulesTest extends PluginTest {

    /**
     * Counts dragon fireballs in the world, so the number of times a Dragonborn tool fired can be
     * checked.
     */
    long fireballs() {
        return server.getWorld().getEntities().stream().filter(e -> e instanceof DragonFireball).count();
    }

    @Test
    void dnaFileClampsLevelsAndSkipsUnknownTypes() throws Exception {
        File dnaFile = new File(plugin.getDataFolder(), "dna.yml");
        // A level of 9 is saved to the file as 3 and -1 as 0, so stored levels stay within 0 to 3.
        Player steve = player("Steve", DnaType.INFERNAL, 9);
        String level = "players." + steve.getUniqueId() + ".level";
        assertEquals(3, YamlConfiguration.loadConfiguration(dnaFile).getInt(level, -1));
        plugin.getDnaManager().setLevel(steve, -1);
        assertEquals(0, YamlConfiguration.loadConfiguration(dnaFile).getInt(level, -1));

        // The file is rewritten while the server is down; start then reuses the same data folder.
        server.shutdown();
        Files.writeString(dnaFile.toPath(), "players:\n"
                + "  " + Server.uniqueIdOf("Alex") + ":\n    type: WIZARD\n    level: 2\n"
                + "  " + Server.uniqueIdOf("Steve") + ":\n    type: VAMPIRIC\n    level: 1\n"
                + "  " + Server.uniqueIdOf("Notch") + ":\n    level: 2\n");
        start();
        // Notch has a level but no type, so only his level loads; Alex's unknown type WIZARD
        // leaves him without DNA, while Steve loads normally.
        assertEquals(2, plugin.getDnaManager().getLevel(server.join("Notch")));
        assertFalse(plugin.getDnaManager().hasDna(server.join("Alex")));
        steve = server.join("Steve");
        assertEquals(DnaType.VAMPIRIC, plugin.getDnaManager().getDna(steve));
        assertEquals(1, plugin.getDnaManager().getLevel(steve));
    }

    @Test
    void toolTypesSkipUnknownPiecesAndFusionNeedsANewType() {
        ItemStack tool = items.createDnaTool(DnaType.INFERNAL);
        ItemMeta meta = tool.getItemMeta();
        // The stored list holds an empty piece and an unknown name between two known types.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, ItemManager.DNA_TOOL_KEY),
                PersistentDataType.STRING, "INFERNAL,,WIZARD,ATLANTIAN");
        tool.setItemMeta(meta);
        // Only the two known types survive parsing.
        assertEquals(Set.of(DnaType.INFERNAL, DnaType.ATLANTIAN), ItemManager.getToolTypes(tool, plugin));

        Player smith = player("Smith", null, 0);
        AnvilInventory anvil = new AnvilInventory();
        anvil.setItem(0, items.createDnaTool(DnaType.INFERNAL));
        anvil.setItem(1, items.createDnaTool(DnaType.INFERNAL));
        // Two tools of the same type give no anvil result, since fusion needs a type the first
        // tool lacks.
        assertNull(call(new PrepareAnvilEvent(smith.openInventory(anvil), null)).getResult());

        // A tool whose types hold the other's still fuses.
        anvil.setItem(1, tool);
        // The second tool holds Infernal and Atlantian, so it adds Atlantian and the fusion goes
        // ahead.
        assertNotNull(call(new PrepareAnvilEvent(smith.getOpenInventory(), null)).getResult());
    }

    @Test
    void toolCooldownRefusesASecondUseAndARefusedUseStartsNone() {
        Player drake = player("Drake", DnaType.DRAGONBORN, 3);
        rightClick(drake, items.createDnaTool(DnaType.DRAGONBORN));
        // Reusing the tool at once is refused with 4 or 5 seconds left, and only one fireball
        // exists.
        rightClick(drake, drake.getInventory().getItemInMainHand());
        assertTrue(last(drake.messages).matches("Tool on cooldown for [45]s\\."));
        assertEquals(1, fireballs());

        // Bob stands 20 blocks away and lacks Dragonborn, so his first use is refused; once he
        // absorbs it, his next use fires at once, which shows the refusal started no cooldown.
        Player bob = at(player("Bob", DnaType.INFERNAL, 3), 20.5, 0.5, 0);
        rightClick(bob, items.createDnaTool(DnaType.DRAGONBORN));
        assertEquals("You cannot harness the power of this DNA tool!", last(bob.messages));
        plugin.getDnaManager().absorbDna(bob, DnaType.DRAGONBORN);
        rightClick(bob, bob.getInventory().getItemInMainHand());
        assertEquals(2, fireballs());
    }

    @Test
    void swapHandCooldownStartsOnlyWhenAPowerFires() {
        Player wendy = player("Wendy", DnaType.ATLANTIAN, 3);
        // On land the swim dash does not fire: the swap goes ahead and no cooldown starts.
        assertFalse(call(new PlayerSwapHandItemsEvent(wendy)).isCancelled());
        // Wendy stands at (0.5, 64, 0.5), inside the block set to water here, so the dash fires,
        // the swap is cancelled and she moves at 3 along z.
        server.getWorld().getBlockAt(0, 64, 0).setType(Material.WATER);
        assertTrue(call(new PlayerSwapHandItemsEvent(wendy)).isCancelled());
        assertEquals(3, wendy.getVelocity().getZ(), 1e-9);
    }

    @Test
    void levelOneIsCorruptedOnlyWhileEnabled() {
        // With corruption on by default, level 1 gives speed at amplifier 1 and strength after 20
        // ticks.
        Player cora = player("Cora", DnaType.INFERNAL, 1);
        tick(20);
        assertEquals(1, cora.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertNotNull(cora.getPotionEffect(PotionEffectType.STRENGTH));

        // With it turned off, level 1 gives weakness at amplifier 1 and slowness instead, and
        // damage taken is not scaled: 4 stays 4.
        plugin.getConfig().set("phase5.corrupted.enabled", false);
        tick(20);
        assertEquals(1, cora.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());
        assertNotNull(cora.getPotionEffect(PotionEffectType.SLOWNESS));
        assertEquals(4, call(new EntityDamageEvent(cora, DamageCause.ENTITY_ATTACK, 4)).getDamage());
    }

    @Test
    void levelZeroLosesPassivesImmunitiesToolsAndAbilities() {
        // At level 0 the tool and the swap abilities are refused, and an Infernal player is no
        // longer immune to fire.
        Player dex = player("Dex", DnaType.INFERNAL, 0);
        rightClick(dex, items.createDnaTool(DnaType.INFERNAL));
        assertEquals("Your DNA is fully drained! You cannot use this tool.", last(dex.messages));
        call(new PlayerSwapHandItemsEvent(dex));
        assertEquals("Your DNA is fully drained! You cannot use abilities.", last(dex.messages));
        assertFalse(call(new EntityDamageEvent(dex, DamageCause.FIRE, 4)).isCancelled());

        // The passive task gives weakness at amplifier 2 and slowness at amplifier 1, and no fire
        // resistance.
        tick(20);
        assertEquals(2, dex.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());
        assertEquals(1, dex.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertNull(dex.getPotionEffect(PotionEffectType.FIRE_RESISTANCE));
    }

    @Test
    void drainedPlayerIsBannedOnlyWhenConfigured() {
        // With the ban switch off, a kill still drains Alex to 0 but he stays online and unbanned.
        plugin.getConfig().set("general.ban-on-zero-drops", false);
        Player steve = player("Steve", null, 0);
        Player alex = player("Alex", DnaType.INFERNAL, 1);
        alex.damage(20, steve);
        call(new PlayerDeathEvent(alex));

        assertEquals(0, plugin.getDnaManager().getLevel(alex));
        assertFalse(bans().isBanned("Alex"));
        assertNotNull(server.getPlayer("Alex"));
    }

    @Test
    void reviveNeedsBansAndTheBeaconInHand() {
        // With no bans, the beacon only sends a message and opens no chest.
        Player steve = player("Steve", DnaType.DRAGONBORN, 3);
        rightClick(steve, items.createReviveBeacon());
        assertEquals("There are no dead/banned players to revive.", last(steve.messages));
        assertNull(steve.getOpenInventory());

        // With a ban the chest opens, but the hand is emptied before the click, so the pardon is
        // refused and the ban stays.
        bans().addBan("Alex", "drained", null, "test");
        rightClick(steve, items.createReviveBeacon());
        steve.getInventory().setItemInMainHand(null);
        call(new InventoryClickEvent(steve.getOpenInventory(), 0));
        assertEquals("You must hold the Revive Beacon in your main hand to do this!", last(steve.messages));
        assertTrue(bans().isBanned("Alex"));
    }

    @Test
    void commandRefusesBadArguments() {
        player("Steve", null, 0);
        // A missing type argument gives the subcommand's usage; an unknown type with set lists the
        // valid types, which leaves out ANCIENT, while givetool gives a shorter message.
        server.dispatchCommand(server.getConsoleSender(), "dnasmp set Steve");
        assertEquals("Usage: /dnasmp set <player> <dna>", last(server.getConsoleSender().messages));
        server.dispatchCommand(server.getConsoleSender(), "dnasmp set Steve wizard");
        assertEquals("Invalid DNA type. Valid types: DRAGONBORN, INFERNAL, ATLANTIAN, VAMPIRIC, ARACHNID",
                last(server.getConsoleSender().messages));
        server.dispatchCommand(server.getConsoleSender(), "dnasmp givetool Steve wizard");
        assertEquals("Invalid DNA type.", last(server.getConsoleSender().messages));
    }

    @Test
    void reviveBeaconRecipeTakesOnlyAnUnalteredSample() {
        // Renaming the sample makes the beacon grid match no recipe, so the lookup returns null.
        ItemStack sample = items.createDnaSample(DnaType.VAMPIRIC);
        ItemMeta meta = sample.getItemMeta();
        meta.setDisplayName("Renamed");
        sample.setItemMeta(meta);
        assertNull(server.getCraftingRecipe(beaconGrid(sample), server.getWorld()));
    }
}

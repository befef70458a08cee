/*
 * Runs the plugin through its commands, events and ticks as a running server would, one test per
 * behaviour, and checks the resulting messages, items, DNA records, bans and world state. Each
 * test gets a new server, data folder and enabled plugin from PluginTest's per-test start, so
 * levels, bans and config edits made in one test never reach another. Players are set up and moved
 * with the inherited player and at helpers, events are fired through call or rightClick, and
 * scheduled tasks are advanced with tick. Results are read back through DnaManager and
 * ItemManager's static checks.
 */
package com.solvedor.dnasmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvedor.dnasmp.dna.DnaManager;
import com.solvedor.dnasmp.dna.DnaType;
import com.solvedor.dnasmp.gui.AdminGUI;
import com.solvedor.dnasmp.gui.UnbanGUI;
import com.solvedor.dnasmp.items.ItemManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** One test for each job of the plugin, driven as the server drives it. */
class JobsTest extends PluginTest {

    /**
     * True when any slot of the player's inventory holds a sample whose type, as read by
     * ItemManager.getSampleType, is sampleType; the enum constants are compared by identity.
     */
    boolean holds(Player player, DnaType sampleType) {
        return Arrays.stream(player.getInventory().getContents())
                .anyMatch(item -> ItemManager.getSampleType(item, plugin) == sampleType);
    }

    @Test
    void enableWritesConfigRegistersRecipesAndDisableLogs() {
        // Enabling the plugin must leave both data files in its folder, and the bStats file that
        // start wrote with only "enabled: false" must have gained a serverUuid key.
        assertTrue(new File(plugin.getDataFolder(), "config.yml").exists());
        assertTrue(new File(plugin.getDataFolder(), "dna.yml").exists());
        assertTrue(YamlConfiguration.loadConfiguration(new File(folder, "plugins/bStats/config.yml")).isSet("serverUuid"));
        assertTrue(server.getConsoleSender().messages.stream().anyMatch(m -> m.contains("DnaSmp Phase 3 loaded successfully!")));

        // Matching the Revive Beacon grid with an Arachnid sample only returns a result if
        // enabling registered the recipe.
        ItemStack beacon = server.getCraftingRecipe(beaconGrid(items.createDnaSample(DnaType.ARACHNID)),
                server.getWorld()).getResult();
        assertTrue(ItemManager.isReviveBeacon(beacon, plugin));
        // The syringe shape is glass over a nether star over a diamond block down the middle
        // column, with the other six cells empty.
        ItemStack syringe = server.getCraftingRecipe(grid(null, Material.GLASS, null, null, Material.NETHER_STAR, null,
                null, Material.DIAMOND_BLOCK, null), server.getWorld()).getResult();
        assertTrue(ItemManager.isDnaSyringe(syringe, plugin));

        // Shutting down disables the plugin, so the disable line must be the console's last
        // message.
        server.shutdown();
        assertEquals("[DnaSmp] DnaSmp has been disabled!", last(server.getConsoleSender().messages));
    }

    @Test
    void commandNeedsAdminAndGivesUsage() {
        // A player joined without a type has no DNA and is not an operator, so the command is
        // refused and no DNA is set.
        Player guest = player("Guest", null, 0);
        server.dispatchCommand(guest, "dnasmp set Guest infernal");
        assertEquals("You don't have permission to use this command.", last(guest.messages));
        assertFalse(plugin.getDnaManager().hasDna(guest));

        // Once opped, the bare command with no subcommand prints the usage line.
        guest.setOp(true);
        server.dispatchCommand(guest, "dnasmp");
        assertEquals("Usage: /dnasmp <set|givetool|admin|reload>", last(guest.messages));
    }

    @Test
    void setGivesAnOnlinePlayerDna() {
        Player steve = player("Steve", null, 0);
        // The player name and DNA type are given in mixed case, so the lookup of "steve" must
        // still find Steve and the type must parse regardless of case; both the console and the
        // target are told.
        server.dispatchCommand(server.getConsoleSender(), "dnasmp set steve iNfErNaL");
        assertEquals("Set DNA of Steve to Infernal", last(server.getConsoleSender().messages));
        assertEquals("Your DNA has been altered to: [Infernal]", last(steve.messages));
        assertEquals(DnaType.INFERNAL, plugin.getDnaManager().getDna(steve));

        // A name with no online player gets a refusal and no change.
        server.dispatchCommand(server.getConsoleSender(), "dnasmp set Nobody infernal");
        assertEquals("Player not found.", last(server.getConsoleSender().messages));
    }

    @Test
    void givetoolGivesTheTypesTool() {
        Player steve = player("Steve", null, 0);
        // Steve's inventory starts empty, so the tool lands in slot 0 and must carry only the
        // Vampiric type.
        server.dispatchCommand(server.getConsoleSender(), "dnasmp givetool Steve vampiric");
        assertEquals("Gave Vampiric tool to Steve", last(server.getConsoleSender().messages));
        assertEquals(Set.of(DnaType.VAMPIRIC), ItemManager.getToolTypes(steve.getInventory().getItem(0), plugin));
    }

    @Test
    void reloadRereadsConfig() throws Exception {
        // The config file is overwritten with only the roulette switch turned on; the reload must
        // read it from disk, since the proof is that a player joining afterwards sees the rolling
        // title within 2 ticks.
        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(),
                "phase5:\n  meteorite:\n    roulette-on-join: true\n");
        server.dispatchCommand(server.getConsoleSender(), "dnasmp reload");
        assertEquals("DnaSmp Config reloaded successfully!", last(server.getConsoleSender().messages));

        Player steve = player("Steve", null, 0);
        tick(2);
        assertTrue(last(steve.titles).endsWith("Rolling DNA..."));
    }

    @Test
    void meteoriteGivesACoreToPlayersOnly() {
        // An opped player receives a core in the first slot; the console has no inventory and is
        // refused.
        Player op = player("Op", null, 0);
        op.setOp(true);
        server.dispatchCommand(op, "dnasmp meteorite");
        assertTrue(ItemManager.isMeteoriteCore(op.getInventory().getItem(0), plugin));

        server.dispatchCommand(server.getConsoleSender(), "dnasmp meteorite");
        assertEquals("Only players can receive meteorites.", last(server.getConsoleSender().messages));
    }

    @Test
    void adminChestGivesCopiesOfItsItems() {
        Player op = player("Op", null, 0);
        op.setOp(true);
        server.dispatchCommand(op, "dnasmp admin");
        InventoryView view = op.getOpenInventory();
        assertEquals(AdminGUI.TITLE, view.getTitle());

        // The clicked slot is the Infernal type's ordinal, which is where the admin chest places
        // that type's tool; the click is cancelled and a copy lands in the admin's first slot.
        InventoryClickEvent click = call(new InventoryClickEvent(view, DnaType.INFERNAL.ordinal()));
        assertTrue(click.isCancelled());
        ItemStack given = op.getInventory().getItem(0);
        assertEquals("Lava Sweeper", ChatColor.stripColor(given.getItemMeta().getDisplayName()));
        assertEquals(Set.of(DnaType.INFERNAL), ItemManager.getToolTypes(given, plugin));
        // The chest still holds the tool after the click, so the admin got a copy, not the chest's
        // own item.
        assertTrue(ItemManager.isDnaTool(view.getTopInventory().getItem(DnaType.INFERNAL.ordinal()), plugin));

        // A click on an empty slot hands out nothing, so the admin's second slot stays empty.
        call(new InventoryClickEvent(view, 8)); // an empty slot
        assertNull(op.getInventory().getItem(1));

        // A view with a different title is ignored by the admin listener, so its click stays
        // uncancelled.
        InventoryView other = op.openInventory(server.createInventory(null, 27, "Chest"));
        assertFalse(call(new InventoryClickEvent(other, 0)).isCancelled());

        server.dispatchCommand(server.getConsoleSender(), "dnasmp admin");
        assertEquals("Only players can open the GUI.", last(server.getConsoleSender().messages));
    }

    @Test
    void joinWelcomesOrRollsANonAncientType() {
        // With roulette off by default, a joining player only gets the welcome message.
        Player steve = player("Steve", null, 0);
        assertEquals("Welcome! Find or craft a DNA Meteorite Core to unlock your DNA.", last(steve.messages));

        // The switch is set in memory here; after 41 ticks Alex still has no DNA and after the
        // 42nd he has one, which pins the roulette's delay to exactly 42 ticks.
        plugin.getConfig().set("phase5.meteorite.roulette-on-join", true);
        Player alex = player("Alex", null, 0);
        tick(41);
        assertFalse(plugin.getDnaManager().hasDna(alex));
        tick(1);
        assertTrue(plugin.getDnaManager().hasDna(alex));
        // The rolled type must never be ANCIENT, though a single random roll only samples this
        // once.
        assertFalse(plugin.getDnaManager().getDna(alex) == DnaType.ANCIENT);
        assertTrue(last(alex.titles).endsWith("DNA Assigned!"));
    }

    @Test
    void meteoriteCoreIsUsedUpToStartTheRoulette() {
        Player steve = player("Steve", null, 0);
        // Using the core cancels the interaction and takes the item out of the hand; after the
        // same 42-tick delay as the join roulette, DNA is assigned.
        assertTrue(rightClick(steve, items.createMeteoriteCore()).isCancelled());
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());
        tick(42);
        assertTrue(plugin.getDnaManager().hasDna(steve));

        // With DNA already set, a second core is refused and its stack amount stays 1, so nothing
        // is used up.
        ItemStack core = items.createMeteoriteCore();
        rightClick(steve, core);
        assertEquals("You already have a primary DNA!", last(steve.messages));
        assertEquals(1, core.getAmount());
    }

    @Test
    void sampleIsAbsorbedOnce() {
        // Steve already has Infernal DNA; absorbing an Arachnid sample adds that power and
        // consumes the sample.
        Player steve = player("Steve", DnaType.INFERNAL, 3);
        rightClick(steve, items.createDnaSample(DnaType.ARACHNID));
        assertEquals("You absorbed the Arachnid DNA!", last(steve.messages));
        assertTrue(plugin.getDnaManager().hasPower(steve, DnaType.ARACHNID));
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());

        // A second sample of a type already held is refused and left unconsumed.
        ItemStack again = items.createDnaSample(DnaType.ARACHNID);
        rightClick(steve, again);
        assertEquals("You already have the power of Arachnid DNA!", last(steve.messages));
        assertEquals(1, again.getAmount());
    }

    @Test
    void reviveBeaconPardonsAndRestoresABannedPlayer() {
        // Alex at level 1 is damaged by Steve before dying, so the death counts as a kill by a
        // player: the drop takes him to 0, bans him and removes him from the server.
        Player steve = player("Steve", DnaType.DRAGONBORN, 3);
        Player alex = player("Alex", DnaType.INFERNAL, 1);
        alex.damage(20, steve);
        call(new PlayerDeathEvent(alex));
        assertTrue(bans().isBanned("Alex"));
        assertNull(server.getPlayer("Alex"));

        // With a banned player, the beacon opens the unban chest listing Alex in its first slot;
        // clicking him pardons him, uses up the beacon and closes the view.
        rightClick(steve, items.createReviveBeacon());
        InventoryView view = steve.getOpenInventory();
        assertEquals(UnbanGUI.TITLE, view.getTitle());
        assertEquals("Alex", ChatColor.stripColor(view.getItem(0).getItemMeta().getDisplayName()));
        call(new InventoryClickEvent(view, 0));

        assertFalse(bans().isBanned("Alex"));
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());
        assertNull(steve.getOpenInventory());
        assertTrue(last(steve.messages).endsWith("Alex has been brought back to life!"));
        // When Alex rejoins, his level is back to 3.
        assertEquals(3, plugin.getDnaManager().getLevel(server.join("Alex")));
    }

    @Test
    void toolsFireTheirPowers() {
        // Yaw 0 faces +z, so Alex at z 3.5 stands 3 blocks in front of Ifrit at z 0.5, and Vlad at
        // z 6.5 with yaw 180 faces back toward Alex 3 blocks away; Drake stands 30 blocks off to
        // the side.
        Player alex = at(player("Alex", null, 0), 0.5, 3.5, 0);
        Player ifrit = at(player("Ifrit", DnaType.INFERNAL, 3), 0.5, 0.5, 0);
        Player vlad = at(player("Vlad", DnaType.VAMPIRIC, 3), 0.5, 6.5, 180);
        Player drake = at(player("Drake", DnaType.DRAGONBORN, 3), 30.5, 0.5, 0);

        rightClick(ifrit, items.createDnaTool(DnaType.INFERNAL));
        // The Infernal tool sets the target ahead on fire for 60 ticks.
        assertEquals(60, alex.getFireTicks());

        // Alex drops to 16 while Vlad rises from 10 to 14, so the drain moves 4 health from target
        // to user.
        vlad.setHealth(10);
        rightClick(vlad, items.createDnaTool(DnaType.VAMPIRIC));
        assertEquals(16, alex.getHealth());
        assertEquals(14, vlad.getHealth());

        // The Dragonborn tool spawns a dragon fireball in the world.
        rightClick(drake, items.createDnaTool(DnaType.DRAGONBORN));
        assertTrue(server.getWorld().getEntities().stream().anyMatch(e -> e instanceof DragonFireball));
    }

    @Test
    void syringeTakesADropAndBansAtZero() {
        Player steve = player("Steve", DnaType.DRAGONBORN, 3);
        Player alex = player("Alex", DnaType.INFERNAL, 2);
        // Steve sneaks with a stack of two syringes and Alex starts at level 2.
        steve.setSneaking(true);
        ItemStack syringes = items.createDnaSyringe();
        syringes.setAmount(2);
        steve.getInventory().setItemInMainHand(syringes);
        // The server fires the right-click once for each hand.
        call(new PlayerInteractEntityEvent(steve, alex, EquipmentSlot.HAND));
        // The off-hand event must be ignored: after both events Alex has lost only one level and
        // only one syringe is used.
        call(new PlayerInteractEntityEvent(steve, alex, EquipmentSlot.OFF_HAND));
        assertEquals(1, plugin.getDnaManager().getLevel(alex));
        assertEquals(1, syringes.getAmount());
        // The third extraction takes Alex from 1 to 0: Steve gets an Infernal sample and his last
        // syringe is used up, and Alex is banned, removed and cannot rejoin.
        call(new PlayerInteractEntityEvent(steve, alex, EquipmentSlot.HAND));

        assertEquals(0, plugin.getDnaManager().getLevel(alex));
        assertTrue(holds(steve, DnaType.INFERNAL));
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());
        assertEquals("You extracted a DNA Sample from Alex!", last(steve.messages));
        assertTrue(bans().isBanned("Alex"));
        assertNull(server.getPlayer("Alex"));
        assertNull(server.join("Alex"));
    }

    @Test
    void infernalToolSmeltsOres() {
        Player ifrit = player("Ifrit", DnaType.INFERNAL, 3);
        ifrit.getInventory().setItemInMainHand(items.createDnaTool(DnaType.INFERNAL));
        Block ore = server.getWorld().getBlockAt(5, 60, 5);
        ore.setType(Material.DEEPSLATE_GOLD_ORE);

        // Breaking gold ore with the Infernal tool turns off the block's normal drops and drops a
        // gold ingot entity instead.
        BlockBreakEvent event = call(new BlockBreakEvent(ore, ifrit));
        assertFalse(event.isDropItems());
        assertTrue(server.getWorld().getEntities().stream()
                .anyMatch(e -> e instanceof Item item && item.getItemStack().getType() == Material.GOLD_INGOT));
    }

    @Test
    void toolHitsApplyTheirEffects() {
        Player alex = player("Alex", null, 0);
        Player spider = player("Spider", DnaType.ARACHNID, 3);
        spider.getInventory().setItemInMainHand(items.createDnaTool(DnaType.ARACHNID));
        // An Arachnid tool hit applies wither and slowness at amplifier 1, that is level II.
        call(new EntityDamageByEntityEvent(spider, alex, DamageCause.ENTITY_ATTACK, 5));
        assertNotNull(alex.getPotionEffect(PotionEffectType.WITHER));
        assertEquals(1, alex.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());

        Player ann = player("Ann", DnaType.ANCIENT, 3);
        ann.getInventory().setItemInMainHand(items.createDnaTool(DnaType.ANCIENT));
        // The Ancient tool triples a hit: 5 damage becomes 15.
        assertEquals(15, call(new EntityDamageByEntityEvent(ann, alex, DamageCause.ENTITY_ATTACK, 5)).getDamage());

        Player wendy = player("Wendy", DnaType.ATLANTIAN, 3);
        wendy.getInventory().setItemInMainHand(items.createDnaTool(DnaType.ATLANTIAN));
        // A 30% chance per hit: 200 hits all missing is about 1 in 10^31.
        for (int i = 0; i < 200 && server.getWorld().getEntities().stream().noneMatch(e -> e instanceof LightningStrike); i++) {
            // The loop stops at the first lightning strike or after 200 hits.
            call(new EntityDamageByEntityEvent(wendy, alex, DamageCause.ENTITY_ATTACK, 1));
        }
        assertTrue(server.getWorld().getEntities().stream().anyMatch(e -> e instanceof LightningStrike));
        // The hit that brings lightning also gives the Atlantian attacker regeneration.
        assertNotNull(wendy.getPotionEffect(PotionEffectType.REGENERATION));
    }

    @Test
    void anvilFusesTwoToolsOfDifferentTypes() {
        Player smith = player("Smith", null, 0);
        AnvilInventory anvil = new AnvilInventory();
        anvil.setItem(0, items.createDnaTool(DnaType.INFERNAL));
        anvil.setItem(1, items.createDnaTool(DnaType.ATLANTIAN));
        // The anvil event is fired with a null result so that only the plugin's listener can
        // supply one.
        PrepareAnvilEvent event = call(new PrepareAnvilEvent(smith.openInventory(anvil), null));

        // Infernal and Atlantian tools fuse into a "Fused DNA Weapon" that carries both types, at
        // a repair cost of 30.
        assertEquals("Fused DNA Weapon", ChatColor.stripColor(event.getResult().getItemMeta().getDisplayName()));
        assertEquals(Set.of(DnaType.INFERNAL, DnaType.ATLANTIAN), ItemManager.getToolTypes(event.getResult(), plugin));
        assertEquals(30, anvil.getRepairCost());
    }

    @Test
    void passiveTaskAppliesLevelAndTypeEffects() {
        // After 20 ticks the passive task must have given Ann at level 2 weakness, flight and
        // health boost at amplifier 4, given Wendy, who stands in the water block at (10, 64, 10),
        // water breathing and dolphin's grace, and set Vlad burning for 40 ticks, while the
        // helmeted Vampiric player is not set burning.
        Player ann = player("Ann", DnaType.ANCIENT, 2);
        Player wendy = at(player("Wendy", DnaType.ATLANTIAN, 3), 10.5, 10.5, 0);
        server.getWorld().getBlockAt(10, 64, 10).setType(Material.WATER);
        Player vlad = player("Vlad", DnaType.VAMPIRIC, 3);
        Player helmeted = player("Helmeted", DnaType.VAMPIRIC, 3);
        helmeted.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        tick(20);

        assertNotNull(ann.getPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(ann.getAllowFlight());
        assertEquals(4, ann.getPotionEffect(PotionEffectType.HEALTH_BOOST).getAmplifier());
        assertNotNull(wendy.getPotionEffect(PotionEffectType.WATER_BREATHING));
        assertNotNull(wendy.getPotionEffect(PotionEffectType.DOLPHINS_GRACE));
        assertEquals(40, vlad.getFireTicks());
        assertEquals(0, helmeted.getFireTicks());
    }

    @Test
    void heldToolTaskGivesItsEffect() {
        // Within 5 ticks, holding the Infernal tool gives fire resistance and shows lava
        // particles.
        Player ifrit = player("Ifrit", DnaType.INFERNAL, 3);
        ifrit.getInventory().setItemInMainHand(items.createDnaTool(DnaType.INFERNAL));
        tick(5);
        assertNotNull(ifrit.getPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        assertTrue(server.getWorld().particles.contains(Particle.LAVA));
    }

    @Test
    void deathByAPlayerCostsADropAndDropsASample() {
        // Alex at level 3 is killed by Steve: he drops to 2, an Atlantian sample lies in the world
        // as an item entity, and his title reports 2 drops remaining.
        Player steve = player("Steve", null, 0);
        Player alex = player("Alex", DnaType.ATLANTIAN, 3);
        alex.damage(20, steve);
        call(new PlayerDeathEvent(alex));

        assertEquals(2, plugin.getDnaManager().getLevel(alex));
        assertTrue(server.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item item
                && ItemManager.getSampleType(item.getItemStack(), plugin) == DnaType.ATLANTIAN));
        assertEquals("DNA Drop Lost! Drops remaining: 2", ChatColor.stripColor(last(alex.titles)));
    }

    @Test
    void damageTakenIsScaledOrCancelled() {
        Player cora = player("Cora", DnaType.ATLANTIAN, 1);
        // An Atlantian at level 1 takes double damage: 4 becomes 8.
        assertEquals(8, call(new EntityDamageEvent(cora, DamageCause.ENTITY_ATTACK, 4)).getDamage());
        // Each type is immune to one cause: Dragonborn to falls, Infernal to lava, Arachnid to
        // poison.
        assertTrue(call(new EntityDamageEvent(player("Drake", DnaType.DRAGONBORN, 3), DamageCause.FALL, 4)).isCancelled());
        assertTrue(call(new EntityDamageEvent(player("Ifrit", DnaType.INFERNAL, 3), DamageCause.LAVA, 4)).isCancelled());
        assertTrue(call(new EntityDamageEvent(player("Spider", DnaType.ARACHNID, 3), DamageCause.POISON, 4)).isCancelled());
    }

    @Test
    void vampiricHitsStealLife() {
        Player vlad = player("Vlad", DnaType.VAMPIRIC, 3);
        vlad.setHealth(10);
        // A 10-damage hit by Vampiric Vlad raises his health from 10 to 12.
        call(new EntityDamageByEntityEvent(vlad, player("Alex", null, 0), DamageCause.ENTITY_ATTACK, 10));
        assertEquals(12, vlad.getHealth());
    }

    @Test
    void swapHandFiresEveryPowerOnOneCooldown() {
        // Drake also absorbs Arachnid, so one swap must fire both powers: the dash gives him a z
        // velocity of 2 while facing +z, and Alex, 2 blocks ahead, gets slowness at amplifier 2.
        Player drake = player("Drake", DnaType.DRAGONBORN, 3);
        plugin.getDnaManager().absorbDna(drake, DnaType.ARACHNID);
        Player alex = at(player("Alex", null, 0), 0.5, 2.5, 0);

        assertTrue(call(new PlayerSwapHandItemsEvent(drake)).isCancelled());
        Vector dash = drake.getVelocity();
        assertEquals(2, dash.getZ(), 1e-9);
        assertEquals(2, alex.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());

        // The second swap is still cancelled but refused on the shared cooldown; the pattern
        // accepts either 9 or 10 seconds left.
        assertTrue(call(new PlayerSwapHandItemsEvent(drake)).isCancelled());
        assertTrue(last(drake.messages).matches("Ability on cooldown for (9|10)s\\."));
    }

    @Test
    void apexHoldersAreBroadcastEveryInterval() {
        // Ann is a level 3 Ancient; nothing is broadcast by tick 5999 and the alert comes at tick
        // 6000, giving her block position, where z -7.5 floors to -8.
        Player ann = at(player("Ann", DnaType.ANCIENT, 3), 12.5, -7.5, 0);
        Player steve = player("Steve", null, 0);
        tick(5999);
        assertTrue(steve.messages.stream().noneMatch(m -> m.contains("APEX")));
        tick(1);
        assertEquals("APEX JUGGERNAUT ALERT: Ann is located at 12, 64, -8", last(steve.messages));
        assertTrue(steve.sounds.contains(Sound.ENTITY_WITHER_SPAWN));
    }

    @Test
    void dnaFileSurvivesARestart() throws Exception {
        // Type, level and absorbed power must all be read back from the file after the restart,
        // and Steve, who already has DNA, gets no join message.
        Player steve = player("Steve", DnaType.INFERNAL, 2);
        plugin.getDnaManager().absorbDna(steve, DnaType.ATLANTIAN);
        restart();

        steve = server.join("Steve");
        DnaManager dna = plugin.getDnaManager();
        assertEquals(DnaType.INFERNAL, dna.getDna(steve));
        assertEquals(2, dna.getLevel(steve));
        assertTrue(dna.hasPower(steve, DnaType.ATLANTIAN));
        assertEquals(List.of(), steve.messages);
    }
}

package com.aldevia.epicclearlag;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Runs the plug-in as the stand-in server loads it, on the sample world stubs/world.yml. */
class EpicClearLagTest {

    // What a clear keeps of "world"; it removes 8 entities, world_nether's 2 among them.
    private static final String KEPT = "PLAYER 0,PLAYER 1,ZOMBIE 5,ZOMBIE 6,WOLF 7,VILLAGER 9,MINECART 10,COW 26,PIG 45,SHEEP 60";
    /**
     * The two entities of world 1 before any clear. Finding them unchanged after a step shows that
     * the step removed nothing.
     */
    private static final String NETHER = "ITEM 0,ZOMBIE 1";

    @TempDir
    Path dir;
    /**
     * Collects everything printed once start() redirects System.out. restoreOut puts the real
     * stream back after each test.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private Server server;

    /** Starts the server; config.yml is first edited by the pairs given, each text then its replacement. */
    private void start(String... edits) throws Exception {
        // The constructor makes this server the static Bukkit.server, so each test's new server
        // replaces the previous one's worlds, players and tasks as seen through Bukkit.
        server = new Server(dir.toFile());
        server.loadWorlds(new Yaml().load(Files.readString(Path.of("stubs/world.yml"))));
        JavaPlugin plugin = server.loadPlugin(getClass().getClassLoader());
        // The default config is written here only when there are edits, because edit() needs the
        // file to exist. Without edits, enabling must write it, as the first test checks.
        if (edits.length > 0) {
            plugin.saveDefaultConfig();
            edit(edits);
        }
        // System.out is redirected before onEnable so that anything it prints is captured. The
        // buffer is then reset, so tests see only the output of their own steps.
        System.setOut(new PrintStream(out, true, UTF_8));
        plugin.onEnable();
        out.reset();
    }

    private void edit(String... edits) throws Exception {
        Path config = dir.resolve("plugins/EpicClearLag/config.yml");
        String text = Files.readString(config);
        // The pairs are applied in order with String.replace, which changes every occurrence. A
        // text that is not found leaves the file as it was, and an odd count fails with an index
        // error on the last text.
        for (int i = 0; i < edits.length; i += 2) text = text.replace(edits[i], edits[i + 1]);
        Files.writeString(config, text);
    }

    @AfterEach
    void restoreOut() {
        System.setOut(stdout);
    }

    private String printed() {
        String text = out.toString(UTF_8).replaceAll("\u00a7.", "");
        out.reset();
        return text;
    }

    private String run(String line) {
        server.dispatchCommand(server.console, line);
        return printed();
    }

    /**
     * Ticks the server the given number of times and then keeps only the lines the player Alex
     * received, joined by newlines with no trailing newline. Every other line in the buffer is
     * discarded.
     */
    private String alexAfter(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
        return printed().lines().filter(l -> l.startsWith("[Alex]")).collect(Collectors.joining("\n"));
    }

    /**
     * Lists the entities of the world at that index in Bukkit's world order as TYPE and block x,
     * for example COW 26, joined by commas. An empty world gives the empty string.
     */
    private String left(int world) {
        return Bukkit.getWorlds().get(world).getEntities().stream()
                .map(e -> e.getType() + " " + e.getLocation().getBlockX()).collect(Collectors.joining(","));
    }

    @Test
    void enableWritesDefaultConfigAndRegistersCommand() throws Exception {
        start();
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8),
                Files.readString(dir.resolve("plugins/EpicClearLag/config.yml")));
        assertEquals("[EpicClearLag] Usage: /epicclearlag <now|status|reload>\n", run("epicclearlag"));
    }

    @Test
    void nowRemovesWhatNoRuleKeepsAndBroadcastsTheCount() throws Exception {
        start();
        // Dispatched directly instead of through run(), and with a leading '/', so that the raw
        // output, color codes kept, can be checked below.
        server.dispatchCommand(server.console, "/epicclearlag now");
        // Kept: players, named, holding an item, tamed, protected, not alive, farm animals within 6
        // blocks of a fence, a gate or hay. Removed: the zombie beside the fence, the cow 7 blocks off.
        assertEquals(KEPT, left(0));
        assertEquals("", left(1));
        // The broadcast prints for Steve, then Alex, then the console, whose copy has no name in
        // front. The 8 is every entity missing from KEPT plus the second world's two.
        String line = "\u00a78[\u00a7aEpicClearLag\u00a78] \u00a7aCleared \u00a768 \u00a7aentities.\n";
        assertEquals("[Steve] " + line + "[Alex] " + line + line, out.toString(UTF_8));
    }

    @Test
    void statusPrintsTpsAndClearableCountWithoutRemoving() throws Exception {
        start();
        // status counts the same 8 that a clear would remove, and the unchanged second world shows
        // it removed nothing.
        assertEquals("[EpicClearLag] TPS: 20.00\n[EpicClearLag] Clearable: 8\n", run("epicclearlag status"));
        assertEquals(NETHER, left(1));
    }

    @Test
    void worldsListLimitsCountAndClear() throws Exception {
        // Naming one world in the list limits both counting and clearing to it: only
        // world_nether's 2 are counted, and the ITEM at x 2 in world survives.
        start("worlds: []", "worlds: [world_nether]");
        assertTrue(run("epicclearlag status").endsWith("Clearable: 2\n"));
        run("epicclearlag now");
        assertEquals("", left(1));
        assertTrue(left(0).startsWith("PLAYER 0,PLAYER 1,ITEM 2"));
    }

    @Test
    void reloadAppliesChangedProtectedMobsAndMessages() throws Exception {
        start();
        // Puts a lower-case zombie and an unknown name in place of VILLAGER in protected-mobs and
        // changes the reload message, editing only the file, so that only reload can apply them.
        edit("- VILLAGER", "- zombie\n  - NOT_A_MOB", "Reloaded.", "Done!");
        // Names match case-insensitively; an unknown one is logged and dropped.
        assertEquals("[WARNING] [EpicClearLag] Invalid mob type in protected-mobs: NOT_A_MOB\n[EpicClearLag] Done!\n",
                run("epicclearlag reload"));
        run("epicclearlag now");
        // All zombies are now kept and the villager at x 9 is gone.
        assertEquals("PLAYER 0,PLAYER 1,ZOMBIE 4,ZOMBIE 5,ZOMBIE 6,WOLF 7,MINECART 10,ZOMBIE 21,COW 26,PIG 45,SHEEP 60", left(0));
    }

    @Test
    void commandErrorPathsAndPermission() throws Exception {
        start();
        assertEquals("[EpicClearLag] Unknown subcommand.\n", run("epicclearlag foo"));
        // Copied so that players can be picked by index: 0 is Steve, who has permission, and 1 is
        // Alex, who does not.
        var players = List.copyOf(Bukkit.getOnlinePlayers());
        server.dispatchCommand(players.get(1), "epicclearlag now");
        assertEquals("[Alex] [EpicClearLag] No permission.\n", printed());
        // A refused command removes nothing.
        assertEquals(NETHER, left(1));
        server.dispatchCommand(players.get(0), "epicclearlag now");
        assertTrue(printed().startsWith("[Steve] [EpicClearLag] Cleared 8 entities."));
    }

    @Test
    void autoClearAnnouncesCountdownThenClears() throws Exception {
        start("countdown-seconds: 60", "countdown-seconds: 11");
        // The timer starts the countdown on tick 1; it runs from tick 2 once a second, from 11 down.
        assertEquals("", alexAfter(2));
        // These 20 ticks bring the announcement for 10. Their output is left in the buffer on
        // purpose, so the next alexAfter reads it too, which is why its expected text starts at
        // 10.
        for (int i = 0; i < 20; i++) server.tick();
        assertTrue(out.toString(UTF_8).contains("[Alex] title: \u00a7cAuto Clear! / \u00a7eStarting in \u00a7610 \u00a7eseconds!"));
        String expected = "";
        // Only 10 and 5 down to 1 are announced; 9 to 6 pass silently.
        for (int time : new int[] {10, 5, 4, 3, 2, 1}) {
            expected += "\n[Alex] [EpicClearLag] Clearing in " + time + "s\n[Alex] title: Auto Clear! / Starting in "
                    + time + " seconds!\n[Alex] sound: BLOCK_NOTE_BLOCK_PLING";
        }
        assertEquals(expected.substring(1), alexAfter(20 * 9));
        // Nothing has been cleared yet after the announcement for 1.
        assertEquals(NETHER, left(1));
        assertEquals("[Alex] [EpicClearLag] Auto-cleared 8\n[Alex] sound: ENTITY_EXPERIENCE_ORB_PICKUP", alexAfter(20));
        assertEquals(KEPT, left(0));
    }

    @Test
    void autoClearGoesOnPastInvalidSoundsAndClearsOnce() throws Exception {
        // The sound names are changed to ones Sound lacks (…PLONK, …ORB_PICK), so both sounds
        // fail. The expected text shows the messages still arrive, with no sound lines, and only
        // one clear happens in 80 ticks.
        start("countdown-seconds: 60", "countdown-seconds: 1", "PLING", "PLONK", "PICKUP", "PICK");
        assertEquals("[Alex] [EpicClearLag] Clearing in 1s\n[Alex] title: Auto Clear! / Starting in 1 seconds!\n"
                + "[Alex] [EpicClearLag] Auto-cleared 8", alexAfter(80));
    }

    @Test
    void tpsMonitorClearsBelowThresholdAndIsSilentWhenNothingIsRemoved() throws Exception {
        start("threshold: 18.0", "threshold: 25");
        server.tick();
        String first = printed();
        assertTrue(first.contains("[Alex] [EpicClearLag] Low TPS: cleared 8") && first.contains("TPS low (20.00)"));
        assertEquals(KEPT, left(0));
        // After the first clear nothing clearable is left, so 200 more ticks bring no further Low
        // TPS line, even though TPS stays under the threshold.
        assertFalse(alexAfter(200).contains("Low TPS"));
    }
}

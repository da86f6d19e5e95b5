// Stand-in for the Paper server: loads the plug-ins in plugins/ and the worlds in world.yml, ticks 20
// times a second and runs each line typed at its console as a command.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final List<World> worlds = new ArrayList<>();
    public final List<JavaPlugin> plugins = new ArrayList<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final File folder;
    private final Deque<Long> tickTimes = new ArrayDeque<>();
    private long currentTick;

    static {
        LogManager.getLogManager().reset();
        Logger.getLogger("").addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                System.out.println("[" + r.getLevel() + "] [" + r.getLoggerName() + "] " + r.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    // Index 0: ticks a second over the last minute, from the real times of the ticks, at most 20.
    public double[] getTPS() {
        // Gives one value, unlike Paper, whose getTPS gives three averages, over 1, 5 and 15
        // minutes.
        int n = tickTimes.size();
        if (n < 2) return new double[] {20};
        return new double[] {Math.min(20, (n - 1) / ((tickTimes.getLast() - tickTimes.getFirst()) / 1e9))};
    }

    public void loadWorlds(Map<String, Map<String, List<String>>> description) {
        description.forEach((name, content) -> worlds.add(new World(name, content)));
    }

    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(loader, new File(folder, "plugins"));
        plugins.add(plugin);
        return plugin;
    }

    public void tick() {
        currentTick++;
        long now = System.nanoTime();
        tickTimes.add(now);
        while (now - tickTimes.getFirst() > 60_000_000_000L) tickTimes.removeFirst();
        for (BukkitRunnable task : List.copyOf(tasks)) task.tick(currentTick);
        tasks.removeIf(BukkitRunnable::isCancelled);
    }

    // The first word names the command, a leading '/' allowed.
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.strip().replaceFirst("^/", "").split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command");
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadWorlds(new Yaml().load(Files.readString(Path.of("world.yml"))));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        server.plugins.forEach(JavaPlugin::onEnable);

        Thread ticker = new Thread(() -> {
            for (long next = System.nanoTime(); ; next += 50_000_000) {
                synchronized (server) {
                    server.tick();
                }
                LockSupport.parkNanos(next + 50_000_000 - System.nanoTime());
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().replaceFirst("^/", "").equals("stop"); ) {
            synchronized (server) {
                if (!line.isBlank()) server.dispatchCommand(server.console, line);
            }
        }
        synchronized (server) {
            server.plugins.forEach(JavaPlugin::onDisable);
        }
    }
}

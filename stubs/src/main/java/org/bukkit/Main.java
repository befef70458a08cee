// Stand-in for the Paper server's start: runs the plugin jars in ./plugins and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        PluginManager plugins = server.getPluginManager();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) plugins.loadPlugin(jar);
        for (Plugin plugin : plugins.getPlugins()) plugins.enablePlugin(plugin);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        // Console lines are run between ticks, on the one thread that runs the ticks, 20 a second.
        while (true) {
            long start = System.currentTimeMillis();
            for (String line; (line = lines.poll()) != null; ) {
                line = line.trim().replaceFirst("^/", "");
                if (line.equals("stop")) {
                    server.shutdown();
                    System.exit(0);
                } else if (line.startsWith("join ")) {
                    // A "join <name>" line exists only in this stub, which adds a player by name;
                    // the real server has no such console command, and players join over the
                    // network.
                    server.join(line.substring(5).trim());
                } else if (!line.isEmpty()) {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }
}

// Stand-in for the Paper server API: the server console, which holds every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    public final List<String> messages = new ArrayList<>();

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        // Each message is also kept in the public messages list and printed with colour codes
        // stripped.
        messages.add(message);
        server.show(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}

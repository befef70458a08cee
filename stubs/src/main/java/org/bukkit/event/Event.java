// Stand-in for the Paper server API: something that happened, handed to every handler that takes it.
package org.bukkit.event;

public abstract class Event {
}

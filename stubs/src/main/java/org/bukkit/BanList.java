// Stand-in for the Paper server API: the server's name ban list.
package org.bukkit;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BanList {
    public enum Type { NAME }

    private final Map<String, BanEntry> entries = new LinkedHashMap<>();

    /**
     * The source argument is ignored here; Bukkit's ban entries record the source.
     */
    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry entry = new BanEntry(target, reason, expires);
        entries.put(target.toLowerCase(Locale.ROOT), entry);
        return entry;
    }

    public Set<BanEntry> getBanEntries() {
        return new LinkedHashSet<>(entries.values());
    }

    public boolean isBanned(String target) {
        return activeEntry(target) != null;
    }

    BanEntry activeEntry(String target) {
        BanEntry entry = entries.get(target.toLowerCase(Locale.ROOT));
        return entry != null && (entry.expiration == null || entry.expiration.after(new Date())) ? entry : null;
    }

    public void pardon(String target) {
        entries.remove(target.toLowerCase(Locale.ROOT));
    }
}

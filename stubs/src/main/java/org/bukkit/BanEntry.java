// Stand-in for the Paper server API: one entry of a ban list.
package org.bukkit;

import java.util.Date;

public class BanEntry {
    final String target;
    final String reason;
    final Date expiration;

    BanEntry(String target, String reason, Date expiration) {
        this.target = target;
        this.reason = reason;
        this.expiration = expiration;
    }

    public String getTarget() {
        return target;
    }
}

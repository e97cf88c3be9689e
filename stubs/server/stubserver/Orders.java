// Part of the backend stand-in (see StubServer): the members' mall and service orders.
package stubserver;

import java.util.HashSet;
import java.util.Set;

public class Orders {

    /** Members whose orders changed since they last listed them (the order tab's mark). */
    final Set<Long> changed = new HashSet<>();

    public boolean hasNew(Accounts.Member member) {
        return changed.contains(member.id);
    }
}

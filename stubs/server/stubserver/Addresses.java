// Part of the backend stand-in (see StubServer): the members' delivery addresses, one default per member.
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class Addresses {

    /** An address as the app's AddressBean reads it. */
    public static class AddressRecord {
        public int id;
        public String consignee;
        public String phone;
        public String province_name;
        public String city_name;
        public String area_name;
        public String address;
        public int area_id;
        public String zip_code;
        public boolean is_default;
        transient long memberId;
    }

    final List<AddressRecord> all = new ArrayList<>();
    private int nextId = 1;

    /** The member's addresses in the order they were added. */
    public List<AddressRecord> of(Accounts.Member member) {
        List<AddressRecord> list = new ArrayList<>();
        for (AddressRecord record : all) {
            if (record.memberId == member.id) {
                list.add(record);
            }
        }
        return list;
    }

    /** The member's address with this id; null when there is none (or it is someone else's). */
    public AddressRecord find(Accounts.Member member, int id) {
        for (AddressRecord record : of(member)) {
            if (record.id == id) {
                return record;
            }
        }
        return null;
    }

    public AddressRecord findDefault(Accounts.Member member) {
        for (AddressRecord record : of(member)) {
            if (record.is_default) {
                return record;
            }
        }
        return null;
    }

    /** Adds the member's address; the first one becomes the default. */
    void add(Accounts.Member member, AddressRecord record) {
        record.id = nextId++;
        record.memberId = member.id;
        record.is_default = findDefault(member) == null;
        all.add(record);
    }

    /** Removes the address; when it was the default, the member's first remaining one takes its place. */
    void remove(Accounts.Member member, AddressRecord record) {
        all.remove(record);
        List<AddressRecord> left = of(member);
        if (record.is_default && !left.isEmpty()) {
            left.get(0).is_default = true;
        }
    }

    void setDefault(Accounts.Member member, AddressRecord record) {
        for (AddressRecord other : of(member)) {
            other.is_default = other == record;
        }
    }
}

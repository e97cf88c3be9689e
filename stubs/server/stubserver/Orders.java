// Part of the backend stand-in (see StubServer): the members' mall and service orders (seeded by OrderApi from
// stubs/data/order.json) and the marks of members whose orders changed.
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Orders {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Mall order states as the app reads them (MallBean.status). */
    public static final int UNPAID = 0;
    public static final int PAID = 2;
    public static final int SHIPPED = 3;
    public static final int COMPLETED = 5;
    public static final int CANCELLED = 7;

    /** One goods line of a mall order, priced when the order was placed. */
    public static class Item {
        public long goods_id;
        public long product_id;
        public String name;
        public String thumbnail;
        public List<String> sku = new ArrayList<>();
        public String weight;
        public BigDecimal price;
        public int quantity;
    }

    /** The seller of a mall order; type 1 is the self-operated shop. */
    public static class Agency {
        public String name;
        public String phone;
        public int type;
    }

    /** One shipping step; the newest comes first. */
    public static class Step {
        public String remark;
        public String datetime;
    }

    /** What mall and service orders share. */
    public static class Order {
        public String sn;
        public Accounts.Member member;
        public LocalDateTime created;
        /** Until when an unpaid order can be paid. */
        public LocalDateTime expire;
        public Addresses.AddressRecord receiver;
        /** Set when paid. */
        public String paymentMethod;
    }

    public static class MallOrder extends Order {
        public int status;
        public Agency agency;
        public List<Item> items = new ArrayList<>();
        public String memo;
        public String deliveryCorp;
        public String trackingNo;
        public List<Step> steps = new ArrayList<>();

        public BigDecimal total() {
            BigDecimal total = BigDecimal.ZERO;
            for (Item item : items) {
                total = total.add(item.price.multiply(BigDecimal.valueOf(item.quantity)));
            }
            return total.setScale(2);
        }
    }

    public static class ServiceOrder extends Order {
        /** pendingPayment, waitvisit, hasvisit, completed or canceled. */
        public String status;
        public String itemName;
        public int subCatId;
        /** How it was booked: pay, hourly, appoint or needvisit. */
        public String payType;
        public int quantity;
        public int workers;
        public BigDecimal amount;
        public String appointTime;
        public String remark;
        public boolean commented;
        public int commentLevel;
        public String commentContent;
    }

    /** Selected cart products awaiting their order (the cart token of checkout). */
    static class Checkout {
        Accounts.Member member;
        List<Long> productIds = new ArrayList<>();
    }

    public final List<MallOrder> mall = new ArrayList<>();
    public final List<ServiceOrder> service = new ArrayList<>();
    final Map<String, Checkout> checkouts = new HashMap<>();
    /** Members whose orders changed since they last listed them (the order tab's mark). */
    final Set<Long> changed = new HashSet<>();
    /** Set by OrderApi.register. */
    Notices notices;
    private long lastSn;

    public boolean hasNew(Accounts.Member member) {
        return changed.contains(member.id);
    }

    /** Marks the member's orders as changed and tells the member of the order's new state, e.g. "已支付". */
    void changed(Accounts.Member member, String sn, int noticeType, String text) {
        changed.add(member.id);
        notices.orderChanged(member, sn, noticeType, text);
    }

    /** The order's copy of an address, kept as it was when the order was placed. */
    static Addresses.AddressRecord copy(Addresses.AddressRecord address) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJson(address), Addresses.AddressRecord.class);
    }

    /** A new order number: the time and a counter, service orders with an "H" in front. */
    String nextSn() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", ++lastSn);
    }

    /** The member's order of that sn in the list; null when there is none. */
    static <T extends Order> T find(List<T> orders, Accounts.Member member, String sn) {
        for (T order : orders) {
            if (order.member == member && order.sn.equals(sn)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Places a service order (for the service booking screens), unpaid for two hours, to a copy of the address;
     * appointTime as "yyyy-MM-dd HH:mm:ss". Answers its sn.
     */
    public String createService(Accounts.Member member, String itemName, int subCatId, String payType, int quantity,
                                int workers, BigDecimal amount, Addresses.AddressRecord address, String appointTime,
                                String remark) {
        ServiceOrder order = new ServiceOrder();
        order.sn = "H" + nextSn();
        order.member = member;
        order.status = "pendingPayment";
        order.itemName = itemName;
        order.subCatId = subCatId;
        order.payType = payType;
        order.quantity = quantity;
        order.workers = workers;
        order.amount = amount.setScale(2);
        order.receiver = copy(address);
        order.created = LocalDateTime.now();
        order.expire = order.created.plusHours(2);
        order.appointTime = appointTime;
        order.remark = remark;
        service.add(order);
        return order.sn;
    }
}

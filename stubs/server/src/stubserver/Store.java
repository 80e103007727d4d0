// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The in-memory data of the stand-in web service. Every call is made while holding this object's
 * lock (see StubServer), so nothing here locks by itself. Times are kept as milliseconds of
 * {@link #now()} and written as "yyyy-MM-dd HH:mm:ss.0" (to the second, as the app reads them: e.g.
 * IncreaseBidActivity walks a joined list of them 22 characters at a time) in the default time zone.
 */
public class Store {

    /** Rows per page of every paged list. */
    public static final int PAGE_SIZE = 10;
    /** "Ending soon" reminders: auctions ending within this time. */
    public static final long ENDING_SOON_MILLIS = 30 * 60 * 1000L;
    /** The time a buyer has to pay an order before the sale falls through (see settle). */
    public static final long PAY_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /** Listing states (Listing.status). */
    public static final int DRAFT = 0;
    public static final int LISTED = 1;
    public static final int SOLD = 2;
    public static final int UNSOLD = 3;
    public static final int DELETED = 4;

    public static class User {
        public int id;
        public String userName;
        public String password;
        public String firstName;
        public String lastName;
        public String gender;
        public int age;
        public String email;
        public String phone;
        /** URL of the head picture, or null. */
        public String headPicture;
        public int degree;
        public String profession;
        public long createTime;
    }

    public static class PasswordReset {
        public int userId;
        public long time;
    }

    public static class State {
        public int id;
        public int countryId;
        public String name;
    }

    public static class City {
        public int id;
        public int stateId;
        public String name;
    }

    public static class District {
        public int id;
        public int cityId;
        public String name;
        /** Where the district lies (seed "place" record); located is false without one. */
        public boolean located;
        public double latitude;
        public double longitude;
    }

    public static class Category {
        public int id;
        /** 0 for a first-level category. */
        public int parentId;
        public String name;
    }

    /** userId is followed by followerId (followerId is a fan of userId). */
    public static class Follow {
        public int userId;
        public int followerId;
        public long time;
    }

    public static class Certificate {
        public int id;
        public int userId;
        public String url;
    }

    /** A service offered for sale, with everything the sell flow sends. */
    public static class Listing {
        public int id;
        public int userId;
        public int categoryId;
        public String name = "";
        public String description = "";
        /** -1 not set, 0 auction, 1 buy-out. */
        public int type = -1;
        /** Prices per half hour; -1 when not set. */
        public double auctionStartPrice = -1;
        public double buyOutPrice = -1;
        public int peopleNumber = -1;
        public String duration = "-1";
        public String startType = "-1";
        public String startTime = "";
        public String endTime = "";
        /** "0" offered, "1" not. */
        public String onsiteService = "1";
        public String onlineService = "1";
        public String shopService = "1";
        /** "state-city-district-detail" or "N/A". */
        public String serveAddress = "N/A";
        /** "state-city-district" or "N/A". */
        public String serviceArea1 = "N/A";
        public String serviceArea2 = "N/A";
        public String serviceArea3 = "N/A";
        public String timezone = "";
        public String serviceTimeType = "-1";
        /** "account-name" entries and their types ("3" bank card, "4" Alipay, "5" WeChat), comma separated. */
        public String cardOfList = "";
        public String cardTypeOfList = "";
        public int status = DRAFT;
        public long createTime;
        public long publishTime;
        public final List<ServiceTime> times = new ArrayList<>();
        /** URLs of the description pictures (at most two, the app's two slots). */
        public final List<String> pictures = new ArrayList<>();
    }

    public static class ServiceTime {
        public int id;
        public String from;
        public String to;
        /** "0" offered, "1" not. */
        public String checked;
    }

    /** One bidder's bid on a listing; continueAuction raises it. */
    public static class Bid {
        public int id;
        public int serviceId;
        public int userId;
        public String buyerName;
        public double price;
        /** How many times the bidder bid (first bid and raises). */
        public int count;
        public String serviceAddress;
        public int mode;
        /** The service times the bidder chose: {from, to}. */
        public final List<String[]> times = new ArrayList<>();
        public long createTime;
        public long updateTime;
    }

    public static class Order {
        public int id;
        public int serviceId;
        public int buyerId;
        public int sellerId;
        /** The bid the order was made for; 0 for a buy-out. */
        public int bidId;
        public double price;
        public String buyerName;
        public String serviceAddress;
        public int mode;
        public long createTime;
        /** Set by test code only: the billing service is not rebuilt. */
        public boolean paid;
        public final List<OrderDetail> details = new ArrayList<>();
    }

    /** One service slot of an order, with the check-ins of both sides (time 0 = not checked in). */
    public static class OrderDetail {
        public int id;
        public int orderId;
        public String from;
        public String to;
        public long sellerTime;
        public String sellerAddress;
        public long purchaserTime;
        public String purchaserAddress;
    }

    public static class Letter {
        public int id;
        public int fromId;
        public int toId;
        public int orderId;
        public String text;
        public long time;
        /** The recipient's inbox visit that read it; 0 while unread. */
        public int readVisit;
        /** The buyer's recommendation of the seller of a finished order. */
        public boolean recommendation;
    }

    public static class Dispute {
        public int id;
        public int orderId;
        public int indicter;
        public int indictee;
        public String text;
        public long time;
    }

    public static class Appraisal {
        public int id;
        public int serviceId;
        public int userId;
        public int orderId;
        /** 1 good, 2 middle, 3 bad. */
        public int assessType;
        public int quality;
        public int time;
        public int communication;
        public String message;
        public long createTime;
    }

    public static class ShopEvaluation {
        public int id;
        public int proprietorId;
        public int visitorId;
        /** 1 to 5 stars. */
        public int value;
        public String message;
        public long time;
    }

    /** The server's own address without a trailing slash, e.g. "http://127.0.0.1:8080". */
    public String baseHost = "";
    /** Added to the system clock by {@link #now()}; tests move time with it. */
    public long clockOffsetMillis;

    public final List<User> users = new ArrayList<>();
    public final List<PasswordReset> passwordResets = new ArrayList<>();
    public final List<State> states = new ArrayList<>();
    public final List<City> cities = new ArrayList<>();
    public final List<District> districts = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final List<Certificate> certificates = new ArrayList<>();
    public final List<Listing> listings = new ArrayList<>();
    public final List<Bid> bids = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Letter> letters = new ArrayList<>();
    public final List<Dispute> disputes = new ArrayList<>();
    public final List<Appraisal> appraisals = new ArrayList<>();
    public final List<ShopEvaluation> shopEvaluations = new ArrayList<>();
    /** Number of inbox visits (see MessageBiz) by user id. */
    public final Map<Integer, Integer> inboxVisits = new HashMap<>();
    /** The list asked first in a visit whose other list is still to come (true: unread), by user id. */
    public final Map<Integer, Boolean> inboxAsked = new HashMap<>();
    /** Picture bytes by file name, served at baseHost + "/pictures/" + name. */
    public final Map<String, byte[]> pictures = new HashMap<>();

    private final Map<String, Integer> lastIds = new HashMap<>();

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** The next id of a kind of record ("user", "picture", ...), starting at 1. */
    public int nextId(String kind) {
        int id = lastIds.getOrDefault(kind, 0) + 1;
        lastIds.put(kind, id);
        return id;
    }

    // ---------------------------------------------------------------- time and text

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis) + ".0";
    }

    /** Millis of "yyyy-MM-dd HH:mm[:ss[.S]]" text, or -1 when it is blank or not a time. */
    public static long parseTime(String text) {
        if (text == null) {
            return -1;
        }
        String t = text.trim();
        if (t.length() == 16) {
            t += ":00";
        }
        if (t.length() < 19) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setLenient(false);
            return format.parse(t.substring(0, 19)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A time the app sent, written as "yyyy-MM-dd HH:mm:ss.0" when it is one, else the text as sent. */
    public static String normalTime(String text) {
        long millis = parseTime(text);
        return millis < 0 ? (text == null ? "" : text.trim()) : format(millis);
    }

    /** The start of the clock hour holding millis. */
    public static long hourOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String text(String value) {
        return value == null ? "" : value;
    }

    public static String money(double value) {
        return String.valueOf(value);
    }

    /** Rows as a JSON array, or "[{}]" (the app's "nothing") when there are none. */
    public static String rowsText(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? "[{}]" : Json.write(rows);
    }

    /** {key: "true"} or {key: "false"}, the app's answer to a change. */
    public static String flag(String key, boolean ok) {
        return Json.write(Json.obj(key, String.valueOf(ok)));
    }

    /** The rows, or [{}] (an empty list inside an object) when there are none. */
    public static Object orEmpty(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? List.of(Json.obj()) : rows;
    }

    /** One page (pageIndex from 1) of the items. */
    public static <T> List<T> page(List<T> items, int pageIndex) {
        int from = (Math.max(pageIndex, 1) - 1) * PAGE_SIZE;
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
    }

    /** The first of the items that passes the test, or null. */
    private static <T> T first(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** The items that pass the test, in their order. */
    private static <T> List<T> all(List<T> items, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) {
                found.add(item);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- users and pictures

    public User userById(int id) {
        return first(users, user -> user.id == id);
    }

    public User userByName(String userName) {
        return first(users, user -> user.userName != null && user.userName.equals(userName));
    }

    public String userName(int id) {
        User user = userById(id);
        return user == null ? "" : text(user.userName);
    }

    public String headPicture(int id) {
        User user = userById(id);
        return user == null ? "" : text(user.headPicture);
    }

    /** Keeps the bytes of a picture and returns its full URL. */
    public String savePicture(byte[] data) {
        String name = "p" + nextId("picture") + ".jpg";
        pictures.put(name, data);
        return baseHost + "/pictures/" + name;
    }

    /** Keeps a picture sent as base64 text; null when the text is missing or not base64. */
    public String savePicture(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        try {
            return savePicture(Base64.getMimeDecoder().decode(base64.trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean follows(int followerId, int userId) {
        return first(follows, follow -> follow.followerId == followerId && follow.userId == userId) != null;
    }

    public int fansCount(int userId) {
        return all(follows, follow -> follow.userId == userId).size();
    }

    /** Score of the ranking: 10 a sale, +5 a good and -5 a bad appraisal of the user's services. */
    public int score(int userId) {
        int score = 0;
        for (Order order : orders) {
            if (order.sellerId == userId) {
                score += 10;
            }
        }
        for (Appraisal appraisal : appraisalsOfSeller(userId)) {
            score += appraisal.assessType == 1 ? 5 : appraisal.assessType == 3 ? -5 : 0;
        }
        return score;
    }

    /** All users, best score first (ties: older account first). */
    public List<User> ranking() {
        List<User> ranked = new ArrayList<>(users);
        ranked.sort(Comparator.comparingInt((User u) -> -score(u.id)).thenComparingInt(u -> u.id));
        return ranked;
    }

    public int rank(int userId) {
        List<User> ranked = ranking();
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).id == userId) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- listings

    public Listing listingById(int id) {
        return first(listings, listing -> listing.id == id);
    }

    /** Listed and not ended (settled listings are SOLD or UNSOLD). */
    public static boolean isActive(Listing listing) {
        return listing.status == LISTED;
    }

    public static boolean isEnded(Listing listing) {
        return listing.status == SOLD || listing.status == UNSOLD;
    }

    /** Active listings, latest published first. */
    public List<Listing> activeListings() {
        List<Listing> active = all(listings, Store::isActive);
        active.sort(Comparator.comparingLong((Listing s) -> -s.publishTime).thenComparingInt(s -> -s.id));
        return active;
    }

    /** The listing's offered service times as {from, to}. */
    public static List<String[]> offeredSlots(Listing listing) {
        List<String[]> offered = new ArrayList<>();
        for (ServiceTime time : listing.times) {
            if ("0".equals(time.checked)) {
                offered.add(new String[] {time.from, time.to});
            }
        }
        return offered;
    }

    /** The times a bidder chose, or the listing's offered times when the bid chose none. */
    public List<String[]> slotsOf(Bid bid) {
        Listing listing = listingById(bid.serviceId);
        return bid.times.isEmpty() && listing != null ? offeredSlots(listing) : bid.times;
    }

    /** The highest bid, or the starting price (the buy-out price for a buy-out listing). */
    public double currentPrice(Listing listing) {
        Bid top = highestBid(listing);
        if (top != null) {
            return top.price;
        }
        return Math.max(startPrice(listing), 0);
    }

    /** The buy-out price of a buy-out listing, else the auction's starting price; -1 when unset. */
    public static double startPrice(Listing listing) {
        if (listing.type == 1 && listing.buyOutPrice > 0) {
            return listing.buyOutPrice;
        }
        return listing.auctionStartPrice > 0 ? listing.auctionStartPrice : listing.buyOutPrice;
    }

    /** The starting price as text, "" when unset. */
    public static String referencePrice(Listing listing) {
        return startPrice(listing) > 0 ? money(startPrice(listing)) : "";
    }

    public String categoryPath(int categoryId) {
        for (Category category : categories) {
            if (category.id == categoryId) {
                String parent = category.parentId == 0 ? "" : categoryPath(category.parentId);
                return parent.isEmpty() ? category.name : parent + "-" + category.name;
            }
        }
        return "";
    }

    public boolean inCategory(Listing listing, int categoryId) {
        for (int id = listing.categoryId; id != 0; ) {
            if (id == categoryId) {
                return true;
            }
            int parent = 0;
            for (Category category : categories) {
                if (category.id == id) {
                    parent = category.parentId;
                }
            }
            id = parent;
        }
        return false;
    }

    /** The areas a listing serves: its on-site areas and the district of its shop ("state-city-district"). */
    public static List<String> areas(Listing listing) {
        List<String> areas = new ArrayList<>();
        String[] texts = {listing.serviceArea1, listing.serviceArea2, listing.serviceArea3, listing.serveAddress};
        for (String area : texts) {
            String[] parts = text(area).split("-");
            if (parts.length >= 3 && !"N/A".equals(area)) {
                areas.add(parts[0] + "-" + parts[1] + "-" + parts[2]);
            }
        }
        return areas;
    }

    /**
     * Whether a listing serves an address: blank means anywhere; "state-city-district" parts
     * (the located one has only the state's first two characters) each begin the listing's;
     * text without "-" (the home screen's names joined) begins the listing's area names joined.
     */
    public static boolean servesAddress(Listing listing, String address) {
        if (address == null || address.trim().isEmpty()) {
            return true;
        }
        String[] wanted = address.trim().split("-");
        for (String area : areas(listing)) {
            String[] parts = area.split("-");
            if (wanted.length == 1) {
                if (String.join("", parts).startsWith(wanted[0])) {
                    return true;
                }
                continue;
            }
            boolean all = true;
            for (int i = 0; i < wanted.length && all; i++) {
                all = i < parts.length && parts[i].startsWith(wanted[i]);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** {latitude, longitude} of the first area of the listing the seed places, or null. */
    public double[] location(Listing listing) {
        for (String area : areas(listing)) {
            String[] parts = area.split("-");
            for (District district : districts) {
                City city = cityById(district.cityId);
                State state = city == null ? null : stateById(city.stateId);
                if (district.located && state != null && district.name.equals(parts[2])
                        && city.name.equals(parts[1]) && state.name.equals(parts[0])) {
                    return new double[] {district.latitude, district.longitude};
                }
            }
        }
        return null;
    }

    public static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private City cityById(int id) {
        return first(cities, city -> city.id == id);
    }

    private State stateById(int id) {
        return first(states, state -> state.id == id);
    }

    /**
     * The row every service list answers with: reference_price, service_id, name, start_time,
     * end_time, quantity (people), price (current, per half hour), if_buyout (1 = cannot be
     * bought out, 0 = can), bidCount, headImg and username (the seller's).
     */
    public Map<String, Object> row(Listing listing) {
        return Json.obj(
                "reference_price", referencePrice(listing),
                "service_id", String.valueOf(listing.id),
                "name", text(listing.name),
                "start_time", text(listing.startTime),
                "end_time", text(listing.endTime),
                "quantity", String.valueOf(listing.peopleNumber),
                "price", money(currentPrice(listing)),
                "if_buyout", listing.buyOutPrice > 0 ? 0 : 1,
                "bidCount", String.valueOf(bidCount(listing)),
                "headImg", headPicture(listing.userId),
                "username", userName(listing.userId));
    }

    public List<Map<String, Object>> rows(List<Listing> listings) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Listing listing : listings) {
            rows.add(row(listing));
        }
        return rows;
    }

    // ---------------------------------------------------------------- bids

    public Bid bidById(int id) {
        return first(bids, bid -> bid.id == id);
    }

    /** The bids on a listing, highest first (ties: the earlier bid first). */
    public List<Bid> bidsOf(Listing listing) {
        List<Bid> found = all(bids, bid -> bid.serviceId == listing.id);
        found.sort(Comparator.comparingDouble((Bid b) -> -b.price).thenComparingLong(b -> b.updateTime)
                .thenComparingInt(b -> b.id));
        return found;
    }

    public Bid highestBid(Listing listing) {
        List<Bid> found = bidsOf(listing);
        return found.isEmpty() ? null : found.get(0);
    }

    public Bid bidOf(Listing listing, int userId) {
        return first(bids, bid -> bid.serviceId == listing.id && bid.userId == userId);
    }

    /** All bids placed on the listing (first bids and raises). */
    public int bidCount(Listing listing) {
        int n = 0;
        for (Bid bid : bidsOf(listing)) {
            n += bid.count;
        }
        return n;
    }

    // ---------------------------------------------------------------- orders

    public Order orderById(int id) {
        return first(orders, order -> order.id == id);
    }

    public List<Order> ordersOf(Listing listing) {
        return all(orders, order -> order.serviceId == listing.id);
    }

    public Order orderOfBid(Bid bid) {
        return first(orders, order -> order.bidId == bid.id);
    }

    public OrderDetail detailById(int id) {
        for (Order order : orders) {
            for (OrderDetail detail : order.details) {
                if (detail.id == id) {
                    return detail;
                }
            }
        }
        return null;
    }

    /** A new order for the listing with these service slots ({from, to}). */
    public Order addOrder(Listing listing, int buyerId, String buyerName, String address, int mode, double price,
            int bidId, List<String[]> slots, long createTime) {
        Order order = new Order();
        order.id = nextId("order");
        order.serviceId = listing.id;
        order.buyerId = buyerId;
        order.sellerId = listing.userId;
        order.bidId = bidId;
        order.price = price;
        order.buyerName = buyerName == null || buyerName.isEmpty() ? userName(buyerId) : buyerName;
        order.serviceAddress = text(address);
        order.mode = mode;
        order.createTime = createTime;
        for (String[] slot : slots) {
            OrderDetail detail = new OrderDetail();
            detail.id = nextId("detail");
            detail.orderId = order.id;
            detail.from = normalTime(slot[0]);
            detail.to = normalTime(slot[1]);
            order.details.add(detail);
        }
        orders.add(order);
        return order;
    }

    /** The service of an order is over when its last slot has ended (at once without slots). */
    public boolean isFinished(Order order) {
        long end = 0;
        for (OrderDetail detail : order.details) {
            end = Math.max(end, parseTime(detail.to));
        }
        return end <= now();
    }

    /** The start of the orders' next slot still to begin, else of their last slot; "" without slots. */
    public String nextSlotStart(List<Order> of) {
        String next = "";
        String last = "";
        long nextStart = Long.MAX_VALUE;
        long lastStart = Long.MIN_VALUE;
        for (Order order : of) {
            for (OrderDetail detail : order.details) {
                long start = parseTime(detail.from);
                if (start > now() && start < nextStart) {
                    nextStart = start;
                    next = detail.from;
                }
                if (start > lastStart) {
                    lastStart = start;
                    last = detail.from;
                }
            }
        }
        return next.isEmpty() ? last : next;
    }

    public boolean appraised(Order order) {
        return first(appraisals, appraisal -> appraisal.orderId == order.id) != null;
    }

    public boolean recommended(Order order) {
        return first(letters, letter -> letter.recommendation && letter.orderId == order.id) != null;
    }

    /** Appraisals of the services a user sold, newest first. */
    public List<Appraisal> appraisalsOfSeller(int userId) {
        List<Appraisal> found = new ArrayList<>();
        for (Appraisal appraisal : appraisals) {
            Listing listing = listingById(appraisal.serviceId);
            if (listing != null && listing.userId == userId) {
                found.add(0, appraisal);
            }
        }
        return found;
    }

    /**
     * Ends the auctions whose end time has passed: the highest bid becomes an order (SOLD); with
     * no bid and no order the listing is UNSOLD. A sale whose buyer never pays falls through: a
     * SOLD listing none of whose orders is paid within PAY_MILLIS of being made is UNSOLD again,
     * and its seller may offer it to another bidder (ItemOrderBiz.addBidItemOrder). Called before
     * every request.
     */
    public void settle() {
        long now = now();
        for (Listing listing : listings) {
            if (listing.status == SOLD && unpaidTooLong(listing, now)) {
                listing.status = UNSOLD;
            }
            long end = parseTime(listing.endTime);
            if (listing.status != LISTED || end < 0 || end > now) {
                continue;
            }
            Bid top = highestBid(listing);
            if (top != null && orderOfBid(top) == null) {
                addOrder(listing, top.userId, top.buyerName, top.serviceAddress, top.mode, top.price, top.id,
                        slotsOf(top), end);
            }
            listing.status = ordersOf(listing).isEmpty() ? UNSOLD : SOLD;
        }
    }

    /** Whether every order of the listing is unpaid and older than PAY_MILLIS. */
    private boolean unpaidTooLong(Listing listing, long now) {
        for (Order order : ordersOf(listing)) {
            if (order.paid || now - order.createTime < PAY_MILLIS) {
                return false;
            }
        }
        return true;
    }

    /** A store holding the records of a seed file (format described in the file itself). */
    public static Store fromSeed(Path file) throws IOException {
        Store store = new Store();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 4);
            if (f.length < 4) {
                throw new IOException(file + ":" + (n + 1) + ": expected <kind> <id> <parent> <name>");
            }
            int id = Integer.parseInt(f[1]);
            if (f[0].equals("place")) {
                District district = null;
                for (District d : store.districts) {
                    if (d.id == id) {
                        district = d;
                    }
                }
                if (district == null) {
                    throw new IOException(file + ":" + (n + 1) + ": no district " + id);
                }
                district.located = true;
                district.latitude = Double.parseDouble(f[2]);
                district.longitude = Double.parseDouble(f[3]);
                continue;
            }
            int parent = Integer.parseInt(f[2]);
            switch (f[0]) {
                case "state": {
                    State state = new State();
                    state.id = id;
                    state.countryId = parent;
                    state.name = f[3];
                    store.states.add(state);
                    break;
                }
                case "city": {
                    City city = new City();
                    city.id = id;
                    city.stateId = parent;
                    city.name = f[3];
                    store.cities.add(city);
                    break;
                }
                case "district": {
                    District district = new District();
                    district.id = id;
                    district.cityId = parent;
                    district.name = f[3];
                    store.districts.add(district);
                    break;
                }
                case "category": {
                    Category category = new Category();
                    category.id = id;
                    category.parentId = parent;
                    category.name = f[3];
                    store.categories.add(category);
                    break;
                }
                default:
                    throw new IOException(file + ":" + (n + 1) + ": unknown kind " + f[0]);
            }
        }
        return store;
    }
}

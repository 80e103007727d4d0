// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * ServiceInfoBiz: listings made by the sell flow (add, update, times, pictures, status), their
 * detail and the service lists (nearby, category, search, filter, watched, followed sellers).
 * List rows are Store.row; an empty page is "[{}]".
 */
public class ServiceInfoBiz {

    private final Store store;

    public ServiceInfoBiz(Store store) {
        this.store = store;
    }

    /** title, cid, uid -> {"addServiceId":"<id>"}: a new draft; "[{}]" when the user does not exist. */
    public String addServiceInfo(Params p) {
        if (store.userById(p.integer("uid")) == null) {
            return "[{}]";
        }
        Store.Listing listing = new Store.Listing();
        listing.id = store.nextId("listing");
        listing.userId = p.integer("uid");
        listing.name = Store.text(p.str("title"));
        listing.categoryId = p.integer("cid");
        listing.createTime = store.now();
        store.listings.add(listing);
        return Json.write(Json.obj("addServiceId", String.valueOf(listing.id)));
    }

    /**
     * id, userId, name, categoryId, description, type, action_start_price, buy_out_price,
     * people_number, duration, start_type, start_time, end_time, onsite_service, online_service,
     * shop_service, serve_address, service_area1..3, timezone, service_time_type, cardOfList,
     * cardTypeOfList -> {"result":"true"}; "false" when the listing is not the user's. Every
     * property sent is kept.
     */
    public String updateServiceInfo(Params p) {
        Store.Listing s = store.listingById(p.integer("id"));
        if (s == null || s.userId != p.integer("userId")) {
            return Store.flag("result", false);
        }
        s.name = p.has("name") ? Store.text(p.str("name")) : s.name;
        s.categoryId = p.has("categoryId") ? p.integer("categoryId") : s.categoryId;
        s.description = p.has("description") ? Store.text(p.str("description")) : s.description;
        s.type = p.has("type") ? p.integer("type") : s.type;
        s.auctionStartPrice = p.has("action_start_price") ? p.dbl("action_start_price") : s.auctionStartPrice;
        s.buyOutPrice = p.has("buy_out_price") ? p.dbl("buy_out_price") : s.buyOutPrice;
        s.peopleNumber = p.has("people_number") ? p.integer("people_number") : s.peopleNumber;
        s.duration = sent(p, "duration", s.duration);
        s.startType = sent(p, "start_type", s.startType);
        s.startTime = p.has("start_time") ? Store.normalTime(p.str("start_time")) : s.startTime;
        s.endTime = p.has("end_time") ? Store.normalTime(p.str("end_time")) : s.endTime;
        s.onsiteService = sent(p, "onsite_service", s.onsiteService);
        s.onlineService = sent(p, "online_service", s.onlineService);
        s.shopService = sent(p, "shop_service", s.shopService);
        s.serveAddress = sent(p, "serve_address", s.serveAddress);
        s.serviceArea1 = sent(p, "service_area1", s.serviceArea1);
        s.serviceArea2 = sent(p, "service_area2", s.serviceArea2);
        s.serviceArea3 = sent(p, "service_area3", s.serviceArea3);
        s.timezone = sent(p, "timezone", s.timezone);
        s.serviceTimeType = sent(p, "service_time_type", s.serviceTimeType);
        s.cardOfList = sent(p, "cardOfList", s.cardOfList);
        s.cardTypeOfList = sent(p, "cardTypeOfList", s.cardTypeOfList);
        return Store.flag("result", true);
    }

    /**
     * serviceId, BeginTimeOfList, EndTimeOfList, checkedOfList (comma lists, "0" = offered),
     * serviceTimeType -> {"addTimeInfo":"true"}: the listing's times become these; "false" when
     * there is no such listing.
     */
    public String addServiceTime(Params p) {
        Store.Listing s = store.listingById(p.integer("serviceId"));
        if (s == null) {
            return Store.flag("addTimeInfo", false);
        }
        String[] from = Store.text(p.str("BeginTimeOfList")).split(",");
        String[] to = Store.text(p.str("EndTimeOfList")).split(",");
        String[] checked = Store.text(p.str("checkedOfList")).split(",");
        s.times.clear();
        for (int i = 0; i < from.length && i < to.length; i++) {
            if (from[i].trim().isEmpty()) {
                continue;
            }
            Store.ServiceTime time = new Store.ServiceTime();
            time.id = store.nextId("serviceTime");
            time.from = Store.normalTime(from[i]);
            time.to = Store.normalTime(to[i]);
            time.checked = i < checked.length ? checked[i].trim() : "1";
            s.times.add(time);
        }
        s.serviceTimeType = sent(p, "serviceTimeType", s.serviceTimeType);
        return Store.flag("addTimeInfo", true);
    }

    /**
     * serviceId, fileStream (base64 picture) -> {"addInfo":"true"}: a description picture; the
     * listing keeps the last two. "false" for no such listing or no picture.
     */
    public String addDesPic(Params p) {
        Store.Listing s = store.listingById(p.integer("serviceId"));
        String url = s == null ? null : store.savePicture(p.str("fileStream"));
        if (url == null) {
            return Store.flag("addInfo", false);
        }
        s.pictures.add(url);
        while (s.pictures.size() > 2) {
            s.pictures.remove(0);
        }
        return Store.flag("addInfo", true);
    }

    /**
     * sid, status 1 (publish a draft, the hub) or 4 (delete, the list rows) ->
     * {"result":"true"}; "false" for no such listing or another change.
     */
    public String updateServiceStatus(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        int status = p.integer("status");
        if (s == null || !(status == Store.DELETED || status == Store.LISTED && s.status <= Store.LISTED)) {
            return Store.flag("result", false);
        }
        if (status == Store.LISTED && s.status == Store.DRAFT) {
            s.publishTime = store.now();
        }
        s.status = status;
        return Store.flag("result", true);
    }

    /**
     * sid (and uid, the asking user, when sent) -> every field of the listing as the hub and the
     * service page read it, with serviceTimes and cardInfos; "{}" when there is no such listing.
     * watch is "true" when the asking user has bid on it; user_bid_price is that user's bid.
     */
    public String findServiceById(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        if (s == null) {
            return "{}";
        }
        Store.Bid own = p.has("uid") ? store.bidOf(s, p.integer("uid")) : null;
        double minutes = 0;
        List<Map<String, Object>> times = new ArrayList<>();
        for (Store.ServiceTime time : s.times) {
            times.add(Json.obj("id", time.id, "service_id", s.id, "time_from", time.from, "time_to", time.to,
                    "checked", time.checked));
            if ("0".equals(time.checked)) {
                minutes += Math.max(0, Store.parseTime(time.to) - Store.parseTime(time.from)) / 60000.0;
            }
        }
        List<Map<String, Object>> cards = new ArrayList<>();
        String[] cardIds = s.cardOfList.split(",");
        String[] cardTypes = s.cardTypeOfList.split(",");
        for (int i = 0; i < cardIds.length && i < cardTypes.length; i++) {
            if (!cardTypes[i].trim().isEmpty()) {
                cards.add(Json.obj("cardId", cardIds[i].trim(), "cardType", cardTypes[i].trim()));
            }
        }
        Map<String, Object> reply = Json.obj(
                "id", s.id,
                "name", s.name,
                "description", s.description,
                "cate_id", s.categoryId,
                "cate_name", store.categoryPath(s.categoryId),
                "quantity", s.peopleNumber,
                "type", s.type,
                "auction_start_price", Store.money(s.auctionStartPrice),
                "buy_out_price", Store.money(s.buyOutPrice),
                "people_num", String.valueOf(s.peopleNumber),
                "duration", s.duration,
                "start_type", s.startType,
                "start_time", s.startTime,
                "end_time", s.endTime,
                "total_time", String.valueOf(minutes / 60),
                "buyout_total_price", Store.money(s.buyOutPrice > 0 ? s.buyOutPrice * minutes / 30 : -1),
                "reference_price", Store.referencePrice(s),
                "isEnd", Store.isEnded(s),
                "onsite_service", s.onsiteService,
                "online_service", s.onlineService,
                "shop_service", s.shopService,
                "serve_address", s.serveAddress,
                "service_area1", s.serviceArea1,
                "service_area2", s.serviceArea2,
                "service_area3", s.serviceArea3,
                "timezone", s.timezone,
                "service_time_type", s.serviceTimeType,
                "user_id", String.valueOf(s.userId),
                "user_name", store.userName(s.userId),
                "userfans_num", String.valueOf(store.fansCount(s.userId)),
                "status", String.valueOf(s.status),
                "watch", String.valueOf(own != null),
                "headImg", store.headPicture(s.userId),
                "current_bid_price", Store.money(store.currentPrice(s)),
                "user_bid_price", own == null ? "0" : Store.money(own.price));
        reply.put("serviceTimes", times);
        reply.put("cardInfos", cards);
        return Json.write(reply);
    }

    /** sid -> [{"desImg":"<picture URL>"}], [] when it has none. */
    public String getServiceDes(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String url : s == null ? new ArrayList<String>() : s.pictures) {
            rows.add(Json.obj("desImg", url));
        }
        return Json.write(rows);
    }

    /**
     * address ("" = anywhere; the home screen's state, city and district names joined, or the
     * located "st-city-district"), pageIndex -> a page of the active listings serving there.
     */
    public String getNearbyService(Params p) {
        return rowsOfPage(active(s -> Store.servesAddress(s, p.str("address"))), p);
    }

    /**
     * latitude, longitude, metre, pageIndex -> a page of the active listings lying within metre
     * (nearest first), each row with the listing's latitude and longitude.
     */
    public String getNearbySellerService(Params p) {
        double lat = p.dbl("latitude");
        double lng = p.dbl("longitude");
        List<Store.Listing> found = active(s -> {
            double[] at = store.location(s);
            return at != null && Store.distanceMetres(lat, lng, at[0], at[1]) <= p.integer("metre");
        });
        found.sort(Comparator.comparingDouble(s -> distance(s, lat, lng)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Listing s : Store.page(found, p.integer("pageIndex"))) {
            double[] at = store.location(s);
            Map<String, Object> row = store.row(s);
            row.put("latitude", String.valueOf(at[0]));
            row.put("longitude", String.valueOf(at[1]));
            rows.add(row);
        }
        return Store.rowsText(rows);
    }

    /**
     * uid -> {"active":[rows],"ended":[rows]} of the listings the user has bid on (an empty side
     * is [{}]); "{[]}" when there are none.
     */
    public String getWatchingList(Params p) {
        List<Map<String, Object>> active = new ArrayList<>();
        List<Map<String, Object>> ended = new ArrayList<>();
        for (Store.Bid bid : latestFirst(store.bids)) {
            Store.Listing s = store.listingById(bid.serviceId);
            if (bid.userId != p.integer("uid") || s == null || s.status == Store.DELETED) {
                continue;
            }
            (Store.isActive(s) ? active : ended).add(store.row(s));
        }
        if (active.isEmpty() && ended.isEmpty()) {
            return "{[]}";
        }
        return Json.write(Json.obj("active", Store.orEmpty(active), "ended", Store.orEmpty(ended)));
    }

    /** uid, pageIndex -> a page of the active listings of the sellers the user follows. */
    public String getFollowSellerService(Params p) {
        return rowsOfPage(active(s -> store.follows(p.integer("uid"), s.userId)), p);
    }

    /** cid, pageIndex -> a page of the active listings in that category (or below it). */
    public String findServiceByCateId(Params p) {
        return rowsOfPage(active(s -> store.inCategory(s, p.integer("cid"))), p);
    }

    /** key, pageIndex -> a page of the active listings whose name or description holds the key. */
    public String findServicesByKey(Params p) {
        return rowsOfPage(active(s -> holdsKey(s, p.str("key"))), p);
    }

    /**
     * key, cateId (<= 0 any), lowPrice and highPrice (0 = no bound, on the current price),
     * serviceModeCheck with shopService, onlineService, onsiteService (each one true must be
     * offered), buyMode (-1 any, 0 auction, 1 buy-out), priceOrder and timeOrder (0 none,
     * 1 ascending, 2 descending; price first, then publish time; latest first otherwise), hot,
     * pageIndex -> a page of the matching active listings.
     */
    public String findServiceByFilter(Params p) {
        List<Store.Listing> found = active(s -> {
            double price = store.currentPrice(s);
            boolean modes = !p.bool("serviceModeCheck")
                    || (!p.bool("shopService") || "0".equals(s.shopService))
                    && (!p.bool("onlineService") || "0".equals(s.onlineService))
                    && (!p.bool("onsiteService") || "0".equals(s.onsiteService));
            return holdsKey(s, p.str("key"))
                    && (p.integer("cateId") <= 0 || store.inCategory(s, p.integer("cateId")))
                    && (p.dbl("lowPrice") <= 0 || price >= p.dbl("lowPrice"))
                    && (p.dbl("highPrice") <= 0 || price <= p.dbl("highPrice"))
                    && modes
                    && (p.integer("buyMode") < 0 || s.type == p.integer("buyMode"));
        });
        Comparator<Store.Listing> order = (a, b) -> 0;
        if (p.integer("priceOrder") != 0) {
            Comparator<Store.Listing> byPrice = Comparator.comparingDouble(store::currentPrice);
            order = order.thenComparing(p.integer("priceOrder") == 2 ? byPrice.reversed() : byPrice);
        }
        if (p.integer("timeOrder") != 0) {
            Comparator<Store.Listing> byTime = Comparator.comparingLong((Store.Listing s) -> s.publishTime)
                    .thenComparingInt(s -> s.id);
            order = order.thenComparing(p.integer("timeOrder") == 2 ? byTime.reversed() : byTime);
        }
        found.sort(order);
        return rowsOfPage(found, p);
    }

    /** The active listings, latest published first, that are wanted. */
    private List<Store.Listing> active(Predicate<Store.Listing> wanted) {
        List<Store.Listing> found = new ArrayList<>();
        for (Store.Listing s : store.activeListings()) {
            if (wanted.test(s)) {
                found.add(s);
            }
        }
        return found;
    }

    /** The page of the listings that pageIndex asks for, as list rows. */
    private String rowsOfPage(List<Store.Listing> listings, Params p) {
        return Store.rowsText(store.rows(Store.page(listings, p.integer("pageIndex"))));
    }

    private double distance(Store.Listing s, double lat, double lng) {
        double[] at = store.location(s);
        return Store.distanceMetres(lat, lng, at[0], at[1]);
    }

    private static boolean holdsKey(Store.Listing s, String key) {
        String k = Store.text(key).trim().toLowerCase();
        return s.name.toLowerCase().contains(k) || s.description.toLowerCase().contains(k);
    }

    private static List<Store.Bid> latestFirst(List<Store.Bid> bids) {
        List<Store.Bid> sorted = new ArrayList<>(bids);
        sorted.sort(Comparator.comparingLong((Store.Bid b) -> -b.updateTime).thenComparingInt(b -> -b.id));
        return sorted;
    }

    private static String sent(Params p, String name, String kept) {
        return p.has(name) ? Store.text(p.str(name)) : kept;
    }
}

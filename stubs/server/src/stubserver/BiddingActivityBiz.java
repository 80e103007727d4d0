// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BiddingActivityBiz: bids on auctions (one bid a bidder, raised by continueAuction; the highest
 * is the current bid), the bid history, and the user's buying and selling lists.
 */
public class BiddingActivityBiz {

    private final Store store;

    public BiddingActivityBiz(Store store) {
        this.store = store;
    }

    /**
     * sid, uid -> {"current_bid_price","user_bid_price"}: the highest bid (the starting price while
     * there is none) and the user's own bid ("0" when none); "{}" when there is no such listing.
     */
    public String getCurrentBidInfo(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        if (s == null) {
            return "{}";
        }
        Store.Bid own = store.bidOf(s, p.integer("uid"));
        return Json.write(Json.obj(
                "current_bid_price", Store.money(store.currentPrice(s)),
                "user_bid_price", own == null ? "0" : Store.money(own.price)));
    }

    /** sid, uid -> {"result":"true"} when the user already bids on the listing, else "false". */
    public String findUserAuction(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        return Store.flag("result", s != null && store.bidOf(s, p.integer("uid")) != null);
    }

    /**
     * sid, uid, price, buyerName, serviceAddress, sericeMode, BeginTimeOfList, EndTimeOfList
     * (comma lists of the chosen service times) -> {"result":"true"}: the user's bid. "false" when
     * the user already bids, or the bid is not allowed (see allowed).
     */
    public String firstAuction(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        int uid = p.integer("uid");
        if (!allowed(s, uid, p.dbl("price")) || store.bidOf(s, uid) != null) {
            return Store.flag("result", false);
        }
        Store.Bid bid = new Store.Bid();
        bid.id = store.nextId("bid");
        bid.serviceId = s.id;
        bid.userId = uid;
        bid.buyerName = Store.text(p.str("buyerName")).isEmpty() ? store.userName(uid) : p.str("buyerName");
        bid.price = p.dbl("price");
        bid.count = 1;
        bid.serviceAddress = Store.text(p.str("serviceAddress"));
        bid.mode = p.integer("sericeMode");
        String[] from = Store.text(p.str("BeginTimeOfList")).split(",");
        String[] to = Store.text(p.str("EndTimeOfList")).split(",");
        for (int i = 0; i < from.length && i < to.length; i++) {
            if (!from[i].trim().isEmpty()) {
                bid.times.add(new String[] {Store.normalTime(from[i]), Store.normalTime(to[i])});
            }
        }
        bid.createTime = store.now();
        bid.updateTime = bid.createTime;
        store.bids.add(bid);
        return Store.flag("result", true);
    }

    /** sid, uid, price -> {"result":"true"}: the user's bid raised; "false" without a bid or when not allowed. */
    public String continueAuction(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        Store.Bid bid = s == null ? null : store.bidOf(s, p.integer("uid"));
        if (bid == null || !allowed(s, bid.userId, p.dbl("price"))) {
            return Store.flag("result", false);
        }
        bid.price = p.dbl("price");
        bid.count++;
        bid.updateTime = store.now();
        return Store.flag("result", true);
    }

    /**
     * sid, pageIndex -> [{"bids_num","biders_num"}, rows...]: the header counts all bids and
     * bidders ("0" and "0" on a page past the end); the rows, highest first, are
     * {id, service_id, bidder_id, bidder_name, price, updated_at, status ("1" when an order was
     * made for the bid), time:[{time_from, time_to}] (the times the bidder chose, else the offered ones)}.
     */
    public String getBiddingActivityList(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        List<Store.Bid> all = s == null ? new ArrayList<>() : store.bidsOf(s);
        List<Store.Bid> page = Store.page(all, p.integer("pageIndex"));
        List<Object> reply = new ArrayList<>();
        reply.add(Json.obj(
                "bids_num", page.isEmpty() ? "0" : String.valueOf(store.bidCount(s)),
                "biders_num", page.isEmpty() ? "0" : String.valueOf(all.size())));
        for (Store.Bid bid : page) {
            List<Map<String, Object>> times = new ArrayList<>();
            for (String[] time : store.slotsOf(bid)) {
                times.add(Json.obj("time_from", time[0], "time_to", time[1]));
            }
            reply.add(Json.obj(
                    "id", String.valueOf(bid.id),
                    "service_id", String.valueOf(bid.serviceId),
                    "bidder_id", String.valueOf(bid.userId),
                    "bidder_name", bid.buyerName,
                    "price", Store.money(bid.price),
                    "updated_at", Store.format(bid.updateTime),
                    "status", store.orderOfBid(bid) == null ? "0" : "1",
                    "time", times));
        }
        return Json.write(reply);
    }

    /**
     * uid -> {"history":[rows]} of the listings the user bid on or bought, latest first; each row
     * also has bid_id (the user's bid, "0" for a buy-out), outbid ("1" when another bid is higher
     * and the user has no order for it, else "0"), and start_time is the start of the user's next
     * booked slot once the user has an order. "{[]}" when there are none.
     */
    public String getBuyingList(Params p) {
        int uid = p.integer("uid");
        Map<Integer, Long> latest = new LinkedHashMap<>();
        for (Store.Bid bid : store.bids) {
            if (bid.userId == uid) {
                latest.merge(bid.serviceId, bid.updateTime, Math::max);
            }
        }
        for (Store.Order order : store.orders) {
            if (order.buyerId == uid) {
                latest.merge(order.serviceId, order.createTime, Math::max);
            }
        }
        List<Integer> ids = new ArrayList<>(latest.keySet());
        ids.sort((a, b) -> Long.compare(latest.get(b), latest.get(a)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : ids) {
            Store.Listing s = store.listingById(id);
            if (s == null || s.status == Store.DELETED) {
                continue;
            }
            List<Store.Order> own = new ArrayList<>();
            for (Store.Order order : store.ordersOf(s)) {
                if (order.buyerId == uid) {
                    own.add(order);
                }
            }
            Store.Bid bid = store.bidOf(s, uid);
            Map<String, Object> row = store.row(s);
            row.put("bid_id", bid == null ? "0" : String.valueOf(bid.id));
            row.put("outbid", bid != null && store.highestBid(s) != bid && own.isEmpty() ? "1" : "0");
            if (!store.nextSlotStart(own).isEmpty()) {
                row.put("start_time", store.nextSlotStart(own));
            }
            rows.add(row);
        }
        return rows.isEmpty() ? "{[]}" : Json.write(Json.obj("history", Store.orEmpty(rows)));
    }

    /**
     * uid -> {"draft","listing","sold","unsold"} rows of the user's listings by state (an empty
     * state is [{}]); in sold rows start_time is the start of the next booked slot. "{[]}" when
     * the user has none.
     */
    public String getSellingList(Params p) {
        Map<Integer, List<Map<String, Object>>> byState = new LinkedHashMap<>();
        for (int state : new int[] {Store.DRAFT, Store.LISTED, Store.SOLD, Store.UNSOLD}) {
            byState.put(state, new ArrayList<>());
        }
        boolean any = false;
        for (int i = store.listings.size() - 1; i >= 0; i--) {
            Store.Listing s = store.listings.get(i);
            if (s.userId != p.integer("uid") || s.status == Store.DELETED) {
                continue;
            }
            Map<String, Object> row = store.row(s);
            String next = store.nextSlotStart(store.ordersOf(s));
            if (s.status == Store.SOLD && !next.isEmpty()) {
                row.put("start_time", next);
            }
            byState.get(s.status).add(row);
            any = true;
        }
        if (!any) {
            return "{[]}";
        }
        return Json.write(Json.obj(
                "draft", Store.orEmpty(byState.get(Store.DRAFT)),
                "listing", Store.orEmpty(byState.get(Store.LISTED)),
                "sold", Store.orEmpty(byState.get(Store.SOLD)),
                "unsold", Store.orEmpty(byState.get(Store.UNSOLD))));
    }

    /**
     * A bid of price by uid is allowed on a listed auction that has started (its start time has
     * come), not on the user's own listing, and only above the current bid.
     */
    private boolean allowed(Store.Listing s, int uid, double price) {
        return s != null && Store.isActive(s) && s.type == 0 && s.userId != uid && store.userById(uid) != null
                && Store.parseTime(s.startTime) <= store.now() && price > store.currentPrice(s);
    }
}

// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ItemOrderBiz: orders (from settled auctions, buy-outs and offers to other bidders), their
 * service slots and the check-ins of seller and buyer. Payment is not rebuilt: an order is paid
 * only when test code sets Store.Order.paid.
 */
public class ItemOrderBiz {

    private final Store store;

    public ItemOrderBiz(Store store) {
        this.store = store;
    }

    /**
     * sid -> {"itemOrderNumber":"<n>","itemOrders":[{orderid, buyerId, buyerName, price,
     * createDate, status ("1" paid, "0" not)}]}.
     */
    public String findOrderBySid(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Order order : s == null ? new ArrayList<Store.Order>() : store.ordersOf(s)) {
            rows.add(Json.obj(
                    "orderid", String.valueOf(order.id),
                    "buyerId", String.valueOf(order.buyerId),
                    "buyerName", order.buyerName,
                    "price", Store.money(order.price),
                    "createDate", Store.format(order.createTime),
                    "status", order.paid ? "1" : "0"));
        }
        return Json.write(Json.obj("itemOrderNumber", String.valueOf(rows.size()), "itemOrders", rows));
    }

    /**
     * sid, uid, buyerName, serviceAddress, sericeMode -> {"addInfo":"true"}: an order at the
     * buy-out price for the listing's offered times, and the listing is sold. "false" unless the
     * listing is listed, not ended, has a buy-out price and is not the user's.
     */
    public String addBuyOutItemOrder(Params p) {
        Store.Listing s = store.listingById(p.integer("sid"));
        int uid = p.integer("uid");
        if (s == null || !Store.isActive(s) || s.buyOutPrice <= 0 || s.userId == uid || store.userById(uid) == null) {
            return Store.flag("addInfo", false);
        }
        store.addOrder(s, uid, p.str("buyerName"), p.str("serviceAddress"), p.integer("sericeMode"), s.buyOutPrice, 0,
                Store.offeredSlots(s), store.now());
        s.status = Store.SOLD;
        return Store.flag("addInfo", true);
    }

    /**
     * ba_id -> {"addInfo":"true"}: an order for that bid (the seller offers the ended auction to
     * that bidder), with the times the bidder chose. "false" when the auction has not ended or the
     * bid already has an order.
     */
    public String addBidItemOrder(Params p) {
        Store.Bid bid = store.bidById(p.integer("ba_id"));
        Store.Listing s = bid == null ? null : store.listingById(bid.serviceId);
        if (s == null || !Store.isEnded(s) || store.orderOfBid(bid) != null) {
            return Store.flag("addInfo", false);
        }
        store.addOrder(s, bid.userId, bid.buyerName, bid.serviceAddress, bid.mode, bid.price, bid.id,
                store.slotsOf(bid), store.now());
        s.status = Store.SOLD;
        return Store.flag("addInfo", true);
    }

    /**
     * oid -> {serviceId, serviceTime (the slots "from~to" comma separated), price, servicePrice
     * (the listing's starting price), peopleNum, serviceMode, buyerName, serviceAddress, buyerId,
     * sellerId, status ("1" paid), createDate}; "{}" when there is no such order.
     */
    public String getItemOrderByOid(Params p) {
        Store.Order order = store.orderById(p.integer("oid"));
        Store.Listing s = order == null ? null : store.listingById(order.serviceId);
        if (s == null) {
            return "{}";
        }
        List<String> slots = new ArrayList<>();
        for (Store.OrderDetail detail : order.details) {
            slots.add(detail.from + "~" + detail.to);
        }
        return Json.write(Json.obj(
                "serviceId", String.valueOf(s.id),
                "serviceTime", String.join(",", slots),
                "price", Store.money(order.price),
                "servicePrice", Store.referencePrice(s),
                "peopleNum", String.valueOf(s.peopleNumber),
                "serviceMode", String.valueOf(order.mode),
                "buyerName", order.buyerName,
                "serviceAddress", order.serviceAddress,
                "buyerId", String.valueOf(order.buyerId),
                "sellerId", String.valueOf(order.sellerId),
                "status", order.paid ? "1" : "0",
                "createDate", Store.format(order.createTime)));
    }

    /**
     * oid -> [{itemDetailId, timeFrom, timeTo, sellerConfirm, purchaserConfirm}]: the order's
     * slots, each check-in "1" when done, "0" when not; "[{}]" when there is no such order.
     */
    public String getItemDetail(Params p) {
        Store.Order order = store.orderById(p.integer("oid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.OrderDetail detail : order == null ? new ArrayList<Store.OrderDetail>() : order.details) {
            rows.add(Json.obj(
                    "itemDetailId", String.valueOf(detail.id),
                    "timeFrom", detail.from,
                    "timeTo", detail.to,
                    "sellerConfirm", detail.sellerTime == 0 ? "0" : "1",
                    "purchaserConfirm", detail.purchaserTime == 0 ? "0" : "1"));
        }
        return Store.rowsText(rows);
    }

    /** itemDetailId, sellerId, sellerAddress -> {"confirmInfo":"true"} or "false" (see inWindow). */
    public String sellerConfirm(Params p) {
        Store.OrderDetail detail = store.detailById(p.integer("itemDetailId"));
        Store.Order order = detail == null ? null : store.orderById(detail.orderId);
        boolean ok = order != null && order.sellerId == p.integer("sellerId") && detail.sellerTime == 0
                && inWindow(detail);
        if (ok) {
            detail.sellerTime = store.now();
            detail.sellerAddress = Store.text(p.str("sellerAddress"));
        }
        return Store.flag("confirmInfo", ok);
    }

    /** itemDetailId, purchaserId, purchaserAddress -> {"confirmInfo":"true"} or "false" (see inWindow). */
    public String purchaserConfirm(Params p) {
        Store.OrderDetail detail = store.detailById(p.integer("itemDetailId"));
        Store.Order order = detail == null ? null : store.orderById(detail.orderId);
        boolean ok = order != null && order.buyerId == p.integer("purchaserId") && detail.purchaserTime == 0
                && inWindow(detail);
        if (ok) {
            detail.purchaserTime = store.now();
            detail.purchaserAddress = Store.text(p.str("purchaserAddress"));
        }
        return Store.flag("confirmInfo", ok);
    }

    /**
     * A check-in is taken in the window CheckSellingHistotyAdapter applies, in whole clock hours:
     * from the hour the slot starts in until the hour it ends in begins.
     */
    private boolean inWindow(Store.OrderDetail detail) {
        long hour = Store.hourOf(store.now());
        return Store.hourOf(Store.parseTime(detail.from)) <= hour && hour < Store.hourOf(Store.parseTime(detail.to));
    }
}

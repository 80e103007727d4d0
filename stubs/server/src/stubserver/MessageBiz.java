// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MessageBiz: letters between users about an order. The app asks for the inbox's unread (status 0)
 * and read (status 1) letters together, on two threads, so in either order: the two asks are one
 * inbox visit (a second ask for the same status starts the next visit). A letter is unread until
 * the unread list of a visit returns it; the read list of a visit holds the letters read in an
 * earlier visit. So the two lists of a visit hold every letter to the user once, in either order.
 */
public class MessageBiz {

    private final Store store;

    public MessageBiz(Store store) {
        this.store = store;
    }

    /**
     * fromId, toId, itemOrderId, message -> {"addInfo":"true"}; "false" when a user does not exist.
     * The buyer's first letter to the seller about an order whose service is over is the buyer's
     * recommendation of the seller.
     */
    public String addMessage(Params p) {
        int fromId = p.integer("fromId");
        int toId = p.integer("toId");
        if (store.userById(fromId) == null || store.userById(toId) == null) {
            return Store.flag("addInfo", false);
        }
        Store.Order order = store.orderById(p.integer("itemOrderId"));
        Store.Letter letter = new Store.Letter();
        letter.id = store.nextId("letter");
        letter.fromId = fromId;
        letter.toId = toId;
        letter.orderId = p.integer("itemOrderId");
        letter.text = Store.text(p.str("message"));
        letter.time = store.now();
        letter.recommendation = order != null && order.buyerId == fromId && order.sellerId == toId
                && store.isFinished(order) && !store.recommended(order);
        store.letters.add(letter);
        return Store.flag("addInfo", true);
    }

    /**
     * toId, status (0 unread, 1 read) -> the letters to the user, newest first: [{messageId,
     * fromId, toId, itemOrderId, message, sendTime, status}], "[{}]" when none. The unread ones
     * listed are read from then on.
     */
    public String findMessageListAsToUser(Params p) {
        int toId = p.integer("toId");
        int visit = store.inboxVisits.getOrDefault(toId, 0);
        boolean unread = p.integer("status") == 0;
        if (store.inboxAsked.get(toId) == null || store.inboxAsked.get(toId) == unread) {
            visit++;
            store.inboxVisits.put(toId, visit);
            store.inboxAsked.put(toId, unread);
        } else {
            store.inboxAsked.remove(toId);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = store.letters.size() - 1; i >= 0; i--) {
            Store.Letter letter = store.letters.get(i);
            boolean listed = unread ? letter.readVisit == 0 : letter.readVisit != 0 && letter.readVisit < visit;
            if (letter.toId != toId || !listed) {
                continue;
            }
            rows.add(row(letter));
            if (unread) {
                letter.readVisit = visit;
            }
        }
        return Store.rowsText(rows);
    }

    /**
     * fromId, status (0 not yet read by the recipient, 1 read), userTimezone -> the user's sent
     * letters, newest first, as findMessageListAsToUser.
     */
    public String findMessageListAsFromUser(Params p) {
        boolean unread = p.integer("status") == 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = store.letters.size() - 1; i >= 0; i--) {
            Store.Letter letter = store.letters.get(i);
            if (letter.fromId == p.integer("fromId") && (letter.readVisit == 0) == unread) {
                rows.add(row(letter));
            }
        }
        return Store.rowsText(rows);
    }

    private static Map<String, Object> row(Store.Letter letter) {
        return Json.obj(
                "messageId", String.valueOf(letter.id),
                "fromId", String.valueOf(letter.fromId),
                "toId", String.valueOf(letter.toId),
                "itemOrderId", String.valueOf(letter.orderId),
                "message", letter.text,
                "sendTime", Store.format(letter.time),
                "status", letter.readVisit == 0 ? "0" : "1");
    }
}

// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** DisputeBiz: complaints about an order (the seller about a buyer who does not pay). */
public class DisputeBiz {

    private final Store store;

    public DisputeBiz(Store store) {
        this.store = store;
    }

    /**
     * itemOrderId, disputeContext, indicter, indictee -> {"addDisputeInfo":"true"}; "false" when
     * there is no such order.
     */
    public String addDispute(Params p) {
        if (store.orderById(p.integer("itemOrderId")) == null) {
            return Store.flag("addDisputeInfo", false);
        }
        Store.Dispute dispute = new Store.Dispute();
        dispute.id = store.nextId("dispute");
        dispute.orderId = p.integer("itemOrderId");
        dispute.text = Store.text(p.str("disputeContext"));
        dispute.indicter = p.integer("indicter");
        dispute.indictee = p.integer("indictee");
        dispute.time = store.now();
        store.disputes.add(dispute);
        return Store.flag("addDisputeInfo", true);
    }

    /**
     * indicteeId -> the complaints about the user, newest first: [{id, itemOrderId,
     * disputeContext, indicter, indictee, createTime}], "[{}]" when none.
     */
    public String getDisputeList(Params p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = store.disputes.size() - 1; i >= 0; i--) {
            Store.Dispute dispute = store.disputes.get(i);
            if (dispute.indictee == p.integer("indicteeId")) {
                rows.add(Json.obj(
                        "id", String.valueOf(dispute.id),
                        "itemOrderId", String.valueOf(dispute.orderId),
                        "disputeContext", dispute.text,
                        "indicter", String.valueOf(dispute.indicter),
                        "indictee", String.valueOf(dispute.indictee),
                        "createTime", Store.format(dispute.time)));
            }
        }
        return Store.rowsText(rows);
    }
}

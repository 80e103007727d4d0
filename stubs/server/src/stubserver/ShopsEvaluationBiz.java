// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** ShopsEvaluationBiz: visitors' star reviews of a user (the shop owner), one per visitor. */
public class ShopsEvaluationBiz {

    private final Store store;

    public ShopsEvaluationBiz(Store store) {
        this.store = store;
    }

    /**
     * proprietor_id, pageIndex -> a page of the owner's reviews, newest first: [{userId (the
     * visitor), userName, infoValue, message, createTime}], "[{}]" past the end.
     */
    public String getShopsEvaluations(Params p) {
        return page(p, 0);
    }

    /** proprietor_id, infoValue (1-5), pageIndex -> as getShopsEvaluations, only those stars; id is the visitor. */
    public String findShopsEvaluationByStars(Params p) {
        return page(p, p.integer("infoValue"));
    }

    /**
     * proprietor_id, visitor_id, info_value (1-5), message -> {"result":"true"}; "false" when the
     * visitor has already reviewed this owner, or a user does not exist.
     */
    public String addShopsEvaluation(Params p) {
        int owner = p.integer("proprietor_id");
        int visitor = p.integer("visitor_id");
        boolean ok = store.userById(owner) != null && store.userById(visitor) != null;
        for (Store.ShopEvaluation evaluation : store.shopEvaluations) {
            ok &= !(evaluation.proprietorId == owner && evaluation.visitorId == visitor);
        }
        if (ok) {
            Store.ShopEvaluation evaluation = new Store.ShopEvaluation();
            evaluation.id = store.nextId("shopEvaluation");
            evaluation.proprietorId = owner;
            evaluation.visitorId = visitor;
            evaluation.value = p.integer("info_value");
            evaluation.message = Store.text(p.str("message"));
            evaluation.time = store.now();
            store.shopEvaluations.add(evaluation);
        }
        return Store.flag("result", ok);
    }

    /** A page of the owner's reviews with these stars (0 = any). */
    private String page(Params p, int stars) {
        List<Store.ShopEvaluation> found = new ArrayList<>();
        for (int i = store.shopEvaluations.size() - 1; i >= 0; i--) {
            Store.ShopEvaluation evaluation = store.shopEvaluations.get(i);
            if (evaluation.proprietorId == p.integer("proprietor_id") && (stars == 0 || evaluation.value == stars)) {
                found.add(evaluation);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.ShopEvaluation evaluation : Store.page(found, p.integer("pageIndex"))) {
            rows.add(Json.obj(
                    "id", String.valueOf(evaluation.visitorId),
                    "userId", String.valueOf(evaluation.visitorId),
                    "userName", store.userName(evaluation.visitorId),
                    "infoValue", String.valueOf(evaluation.value),
                    "message", evaluation.message,
                    "createTime", Store.format(evaluation.time)));
        }
        return Store.rowsText(rows);
    }
}

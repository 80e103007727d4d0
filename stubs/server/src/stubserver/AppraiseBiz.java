// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** AppraiseBiz: the buyer's appraisal of a finished order, and the seller's appraisals. */
public class AppraiseBiz {

    private final Store store;

    public AppraiseBiz(Store store) {
        this.store = store;
    }

    /**
     * sserviceId (or serviceId), uid, itemOrderId, assessType (1 good, 2 middle, 3 bad), quality,
     * time, communication (0-5 stars), message -> {"addInfo":"true"}; "false" unless uid is the
     * buyer of that order of that service and has not appraised it yet.
     */
    public String addAppraise(Params p) {
        Store.Order order = store.orderById(p.integer("itemOrderId"));
        int serviceId = p.has("sserviceId") ? p.integer("sserviceId") : p.integer("serviceId");
        if (order == null || order.serviceId != serviceId || order.buyerId != p.integer("uid")
                || store.appraised(order)) {
            return Store.flag("addInfo", false);
        }
        Store.Appraisal appraisal = new Store.Appraisal();
        appraisal.id = store.nextId("appraisal");
        appraisal.serviceId = serviceId;
        appraisal.userId = order.buyerId;
        appraisal.orderId = order.id;
        appraisal.assessType = p.integer("assessType");
        appraisal.quality = p.integer("quality");
        appraisal.time = p.integer("time");
        appraisal.communication = p.integer("communication");
        appraisal.message = Store.text(p.str("message"));
        appraisal.createTime = store.now();
        store.appraisals.add(appraisal);
        return Store.flag("addInfo", true);
    }

    /**
     * uid -> {"messageNumber","quality","communication","time"}: the number of appraisals of the
     * user's services and the average stars (one decimal), "null" each while there is none; "{}"
     * when there is no such user.
     */
    public String getUserServiceAppraise(Params p) {
        if (store.userById(p.integer("uid")) == null) {
            return "{}";
        }
        List<Store.Appraisal> all = store.appraisalsOfSeller(p.integer("uid"));
        double quality = 0;
        double communication = 0;
        double time = 0;
        for (Store.Appraisal appraisal : all) {
            quality += appraisal.quality;
            communication += appraisal.communication;
            time += appraisal.time;
        }
        return Json.write(Json.obj(
                "messageNumber", String.valueOf(all.size()),
                "quality", average(quality, all.size()),
                "communication", average(communication, all.size()),
                "time", average(time, all.size())));
    }

    /**
     * uid, pageIndex -> a page of the appraisals of the user's services, newest first:
     * [{uid (the buyer), appraiseId, assessType, message, itemOrderId, createTime, username}].
     */
    public String getUserServiceAppraiseAll(Params p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Store.Appraisal> all = store.appraisalsOfSeller(p.integer("uid"));
        for (Store.Appraisal appraisal : Store.page(all, p.integer("pageIndex"))) {
            rows.add(Json.obj(
                    "uid", String.valueOf(appraisal.userId),
                    "appraiseId", String.valueOf(appraisal.id),
                    "assessType", String.valueOf(appraisal.assessType),
                    "message", appraisal.message,
                    "itemOrderId", String.valueOf(appraisal.orderId),
                    "createTime", Store.format(appraisal.createTime),
                    "username", store.userName(appraisal.userId)));
        }
        return Store.rowsText(rows);
    }

    private static String average(double sum, int count) {
        return count == 0 ? "null" : String.valueOf(Math.round(sum * 10 / count) / 10.0);
    }
}

// Part of the stand-in for the app's web service (stubs/server; see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UserBiz: accounts (register, log in, forgotten password), profiles (degree, head and certificate
 * pictures), follows, recommendations, sell history, ranking and the reminders.
 */
public class UserBiz {

    /** The reminder texts the home screen and the reminder hub compare, by type (the hub's slot). */
    private static final Map<Integer, String> REMINDERS = new LinkedHashMap<>();

    static {
        REMINDERS.put(2, "Write message of recommendation\uff01");
        REMINDERS.put(3, "Congratulations\uff01Send payment\uff01");
        REMINDERS.put(5, "Bidding items ending soon\uff01");
        REMINDERS.put(6, "Service finished,leave feedback\uff01");
        REMINDERS.put(7, "Outbid\uff01");
        REMINDERS.put(8, "Awaiting payment\uff01");
        REMINDERS.put(10, "Dealwith complaint\uff01");
        REMINDERS.put(11, "Receive payment\uff01");
        REMINDERS.put(12, "Selling items ending soon\uff01");
        REMINDERS.put(13, "Service finished,leave feedback\uff01");
    }

    private final Store store;

    public UserBiz(Store store) {
        this.store = store;
    }

    /**
     * username, password, firstname, lastname, gender, age, email, phonenumber -> {"regResult":"0","uid":"<id>"};
     * {"regResult":"1"} when the user name, e-mail or phone number already has an account.
     */
    public String register(Params p) {
        String userName = p.str("username");
        String email = p.str("email");
        String phone = p.str("phonenumber");
        for (Store.User other : store.users) {
            if (same(other.userName, userName) || same(other.email, email) || same(other.phone, phone)) {
                return Json.write(Json.obj("regResult", "1"));
            }
        }
        Store.User user = new Store.User();
        user.id = store.nextId("user");
        user.userName = userName;
        user.password = p.str("password");
        user.firstName = p.str("firstname");
        user.lastName = p.str("lastname");
        user.gender = p.str("gender");
        user.age = p.integer("age");
        user.email = email;
        user.phone = phone;
        user.createTime = store.now();
        store.users.add(user);
        return Json.write(Json.obj("regResult", "0", "uid", String.valueOf(user.id)));
    }

    /** loginName, pwd -> {"useid","isuser":"1","userImage","userName"}, or {"isuser":"0"}. */
    public String login(Params p) {
        Store.User user = store.userByName(p.str("loginName"));
        if (user == null || user.password == null || !user.password.equals(p.str("pwd"))) {
            return Json.write(Json.obj("isuser", "0"));
        }
        return Json.write(Json.obj(
                "useid", String.valueOf(user.id),
                "isuser", "1",
                "userImage", user.headPicture == null ? "" : user.headPicture,
                "userName", user.userName));
    }

    /** email -> {"result":"true"} and a reset request recorded, or {"result":"false"} when no user has it. */
    public String findPassword(Params p) {
        String email = p.str("email");
        for (Store.User user : store.users) {
            if (same(user.email, email)) {
                Store.PasswordReset reset = new Store.PasswordReset();
                reset.userId = user.id;
                reset.time = store.now();
                store.passwordResets.add(reset);
                return Json.write(Json.obj("result", "true"));
            }
        }
        return Json.write(Json.obj("result", "false"));
    }

    /**
     * uid -> {userName, gender ("male" for a man, "男" as the register screen sends it, else
     * "female"), age, degree, profession, appraiseInfo (average stars of the
     * appraisals of the user's services, 0.0 without), followNum (fans), comment (the latest
     * recommendation of the user, "null" without), friendAppraiseNum (shop reviews), ranking,
     * PictureName (head picture URL or "")}; "{}" when there is no such user.
     */
    public String findUserHomePageInfo(Params p) {
        Store.User user = store.userById(p.integer("uid"));
        if (user == null) {
            return "{}";
        }
        double stars = 0;
        List<Store.Appraisal> appraisals = store.appraisalsOfSeller(user.id);
        for (Store.Appraisal appraisal : appraisals) {
            stars += (appraisal.quality + appraisal.communication + appraisal.time) / 3.0;
        }
        double average = appraisals.isEmpty() ? 0.0 : Math.round(stars * 10 / appraisals.size()) / 10.0;
        List<Store.Letter> recommendations = recommendationsTo(user.id);
        int reviews = 0;
        for (Store.ShopEvaluation evaluation : store.shopEvaluations) {
            reviews += evaluation.proprietorId == user.id ? 1 : 0;
        }
        return Json.write(Json.obj(
                "userName", Store.text(user.userName),
                "gender", "男".equals(user.gender) || "male".equals(user.gender) ? "male" : "female",
                "age", String.valueOf(user.age),
                "degree", String.valueOf(user.degree),
                "profession", Store.text(user.profession),
                "appraiseInfo", String.valueOf(average),
                "followNum", String.valueOf(store.fansCount(user.id)),
                "comment", recommendations.isEmpty() ? "null" : recommendations.get(0).text,
                "friendAppraiseNum", String.valueOf(reviews),
                "ranking", String.valueOf(store.rank(user.id)),
                "PictureName", Store.text(user.headPicture)));
    }

    /** id -> {"username"}; "{}" when there is no such user. */
    public String getUserInfoByid(Params p) {
        Store.User user = store.userById(p.integer("id"));
        return user == null ? "{}" : Json.write(Json.obj("username", Store.text(user.userName)));
    }

    /** uid -> {"degree":"<n>"}; "{}" when there is no such user. */
    public String getUserDegree(Params p) {
        Store.User user = store.userById(p.integer("uid"));
        return user == null ? "{}" : Json.write(Json.obj("degree", String.valueOf(user.degree)));
    }

    /** uid, degree -> {"result":"true"}; "false" when there is no such user. */
    public String updateUserDegree(Params p) {
        Store.User user = store.userById(p.integer("uid"));
        if (user != null) {
            user.degree = p.integer("degree");
        }
        return Store.flag("result", user != null);
    }

    /** uid, follow_uid -> {"result":"true"} when follow_uid already follows uid, else "false". */
    public String checkIsFollow(Params p) {
        return Store.flag("result", store.follows(p.integer("follow_uid"), p.integer("uid")));
    }

    /**
     * uid, follow_uid, isFollow (whether checkIsFollow found the follow) -> the follow is turned
     * the other way: isFollow false makes follow_uid a fan of uid, true ends it. {"result":"true"}
     * when it was turned, "false" for oneself or unknown users.
     */
    public String followUser(Params p) {
        int uid = p.integer("uid");
        int fan = p.integer("follow_uid");
        boolean ok = uid != fan && store.userById(uid) != null && store.userById(fan) != null;
        store.follows.removeIf(f -> f.userId == uid && f.followerId == fan);
        if (ok && !p.bool("isFollow")) {
            Store.Follow f = new Store.Follow();
            f.userId = uid;
            f.followerId = fan;
            f.time = store.now();
            store.follows.add(f);
        }
        return Store.flag("result", ok);
    }

    /** uid, imgBase64String -> {"result":"true"}: the user's head picture; "false" for no user or picture. */
    public String updateHeadPic(Params p) {
        Store.User user = store.userById(p.integer("uid"));
        String url = user == null ? null : store.savePicture(p.str("imgBase64String"));
        if (url != null) {
            user.headPicture = url;
        }
        return Store.flag("result", url != null);
    }

    /** userId, imgBase64String -> {"result":"true"}: one more certificate picture; "false" for no user or picture. */
    public String addCertificatePic(Params p) {
        String url = store.userById(p.integer("userId")) == null ? null : store.savePicture(p.str("imgBase64String"));
        if (url != null) {
            Store.Certificate certificate = new Store.Certificate();
            certificate.id = store.nextId("certificate");
            certificate.userId = p.integer("userId");
            certificate.url = url;
            store.certificates.add(certificate);
        }
        return Store.flag("result", url != null);
    }

    /** certificateId -> {"result":"true"} when it was removed, "false" when there is none. */
    public String removeCertificatePic(Params p) {
        return Store.flag("result", store.certificates.removeIf(c -> c.id == p.integer("certificateId")));
    }

    /** userId -> {"pathlist":[{"path":"<URL>","id":"<certificate id>"}]} in the order they were added. */
    public String getUserCertificatePath(Params p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Certificate certificate : store.certificates) {
            if (certificate.userId == p.integer("userId")) {
                rows.add(Json.obj("path", certificate.url, "id", String.valueOf(certificate.id)));
            }
        }
        return Json.write(Json.obj("pathlist", rows));
    }

    /** uid, pageIndex -> a page of the user's fans, newest first: [{userId, userName, headImg}]. */
    public String findFollowInfo(Params p) {
        List<Store.Follow> fans = new ArrayList<>();
        for (Store.Follow follow : store.follows) {
            if (follow.userId == p.integer("uid")) {
                fans.add(0, follow);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Follow follow : Store.page(fans, p.integer("pageIndex"))) {
            rows.add(userRow(follow.followerId));
        }
        return Store.rowsText(rows);
    }

    /** uid -> the users who recommended the user, latest first: [{userId, userName, headImg, createTime}]. */
    public String findRecommendUsers(Params p) {
        Set<Integer> seen = new LinkedHashSet<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Letter letter : recommendationsTo(p.integer("uid"))) {
            if (seen.add(letter.fromId)) {
                Map<String, Object> row = userRow(letter.fromId);
                row.put("createTime", Store.format(letter.time));
                rows.add(row);
            }
        }
        return Store.rowsText(rows);
    }

    /** uid -> the recommendations of the user, newest first: [{userName (the writer), comment}]. */
    public String findCommentInfo(Params p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Letter letter : recommendationsTo(p.integer("uid"))) {
            rows.add(Json.obj("userName", store.userName(letter.fromId), "comment", letter.text));
        }
        return Store.rowsText(rows);
    }

    /**
     * uid -> the orders the user sold, newest first: [{UserName, HeadPicture (the buyer's), Date,
     * ServiceTile (the service's name), ServiceId}].
     */
    public String findSellHistoryList(Params p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order order = store.orders.get(i);
            Store.Listing listing = store.listingById(order.serviceId);
            if (order.sellerId == p.integer("uid") && listing != null) {
                rows.add(Json.obj(
                        "UserName", order.buyerName,
                        "HeadPicture", store.headPicture(order.buyerId),
                        "Date", Store.format(order.createTime),
                        "ServiceTile", listing.name,
                        "ServiceId", String.valueOf(listing.id)));
            }
        }
        return Store.rowsText(rows);
    }

    /**
     * pageIndex -> a page of all users by score (10 a sale, +5 a good and -5 a bad appraisal):
     * [{userName, userId, integral, ranking}].
     */
    public String findRankingList(Params p) {
        List<Store.User> ranked = store.ranking();
        List<Map<String, Object>> rows = new ArrayList<>();
        int rank = (Math.max(p.integer("pageIndex"), 1) - 1) * Store.PAGE_SIZE;
        for (Store.User user : Store.page(ranked, p.integer("pageIndex"))) {
            rows.add(Json.obj(
                    "userName", Store.text(user.userName),
                    "userId", String.valueOf(user.id),
                    "integral", String.valueOf(store.score(user.id)),
                    "ranking", String.valueOf(++rank)));
        }
        return Store.rowsText(rows);
    }

    /**
     * uid -> {"recentlyActivity","buyerRemind","sellerRemind"}, each {"result":"true"|"false",
     * "messages":[{message, type, num}]} for the reminders the user has (see reminders).
     */
    public String getInformationBoxTypeCount(Params p) {
        Map<Integer, List<Map<String, Object>>> reminders = reminders(p.integer("uid"));
        return Json.write(Json.obj(
                "recentlyActivity", section(reminders, 2),
                "buyerRemind", section(reminders, 3, 5, 6, 7),
                "sellerRemind", section(reminders, 8, 10, 11, 12, 13)));
    }

    /**
     * uid, type -> the reminders of that type: [{message (the service's name; the complaint's
     * text for 10), createTime, sid, oid (the order, "0" for none), toId (the other side, "0" for
     * none)}], "[{}]" when none.
     */
    public String getInformationBoxByType(Params p) {
        List<Map<String, Object>> rows = reminders(p.integer("uid")).get(p.integer("type"));
        return Store.rowsText(rows == null ? new ArrayList<>() : rows);
    }

    /**
     * The user's reminders by type (the slot of the reminder hub): 2 a finished order bought with
     * no recommendation of the seller yet; 3 an unpaid order bought; 5 an auction bid on ending
     * within 30 minutes; 6 a finished order bought without appraisal; 7 an auction bid on where
     * another bid is higher; 8 an unpaid order sold; 10 a complaint on an unpaid order sold (the
     * hub lists it among the seller's reminders); 11 a paid order sold whose service is not over;
     * 12 an own auction ending within 30 minutes; 13 a finished order sold without appraisal. An
     * order is finished when its last slot has ended.
     */
    private Map<Integer, List<Map<String, Object>>> reminders(int uid) {
        Map<Integer, List<Map<String, Object>>> found = new LinkedHashMap<>();
        for (int type : REMINDERS.keySet()) {
            found.put(type, new ArrayList<>());
        }
        for (Store.Order order : store.orders) {
            Store.Listing s = store.listingById(order.serviceId);
            String time = Store.format(order.createTime);
            boolean finished = store.isFinished(order);
            if (order.buyerId == uid) {
                remind(found, !order.paid, 3, s.name, time, s, order, order.sellerId);
                remind(found, finished && !store.appraised(order), 6, s.name, time, s, order, order.sellerId);
                remind(found, finished && !store.recommended(order), 2, s.name, time, s, order, order.sellerId);
            }
            if (order.sellerId == uid) {
                remind(found, !order.paid, 8, s.name, time, s, order, order.buyerId);
                remind(found, order.paid && !finished, 11, s.name, time, s, order, order.buyerId);
                remind(found, finished && !store.appraised(order), 13, s.name, time, s, order, order.buyerId);
            }
        }
        for (Store.Listing s : store.activeListings()) {
            long left = Store.parseTime(s.endTime) - store.now();
            boolean endingSoon = left > 0 && left <= Store.ENDING_SOON_MILLIS;
            Store.Bid own = store.bidOf(s, uid);
            Store.Bid top = store.highestBid(s);
            if (own != null) {
                remind(found, endingSoon, 5, s.name, s.endTime, s, null, s.userId);
                remind(found, top != own, 7, s.name, Store.format(top.updateTime), s, null, top.userId);
            }
            remind(found, s.userId == uid && endingSoon, 12, s.name, s.endTime, s, null, 0);
        }
        for (Store.Dispute dispute : store.disputes) {
            Store.Order order = store.orderById(dispute.orderId);
            if (order != null && order.sellerId == uid && !order.paid) {
                remind(found, true, 10, dispute.text, Store.format(dispute.time), store.listingById(order.serviceId),
                        order, order.buyerId);
            }
        }
        return found;
    }

    private static void remind(Map<Integer, List<Map<String, Object>>> found, boolean when, int type, String message,
            String time, Store.Listing s, Store.Order order, int toId) {
        if (when) {
            found.get(type).add(Json.obj(
                    "message", Store.text(message),
                    "createTime", time,
                    "sid", String.valueOf(s.id),
                    "oid", String.valueOf(order == null ? 0 : order.id),
                    "toId", String.valueOf(toId)));
        }
    }

    private static Map<String, Object> section(Map<Integer, List<Map<String, Object>>> reminders, int... types) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (int type : types) {
            if (!reminders.get(type).isEmpty()) {
                Map<String, Object> first = reminders.get(type).get(0);
                messages.add(Json.obj("message", REMINDERS.get(type), "type", String.valueOf(type),
                        "num", String.valueOf(reminders.get(type).size()),
                        "oid", first.get("oid"), "toId", first.get("toId")));
            }
        }
        return Json.obj("result", String.valueOf(!messages.isEmpty()), "messages", messages);
    }

    /** A row of a list of users: {userId, userName, headImg}. */
    private Map<String, Object> userRow(int userId) {
        return Json.obj(
                "userId", String.valueOf(userId),
                "userName", store.userName(userId),
                "headImg", store.headPicture(userId));
    }

    /** Recommendations written to the user, newest first. */
    private List<Store.Letter> recommendationsTo(int uid) {
        List<Store.Letter> found = new ArrayList<>();
        for (Store.Letter letter : store.letters) {
            if (letter.recommendation && letter.toId == uid) {
                found.add(0, letter);
            }
        }
        return found;
    }

    /** Equal and not empty. */
    private static boolean same(String a, String b) {
        return a != null && !a.isEmpty() && a.equals(b);
    }
}

package stubserver;

/** UserBiz: accounts (register, log in, forgotten password). */
public class UserBiz {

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
        user.createTime = System.currentTimeMillis();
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
                reset.time = System.currentTimeMillis();
                store.passwordResets.add(reset);
                return Json.write(Json.obj("result", "true"));
            }
        }
        return Json.write(Json.obj("result", "false"));
    }

    /** Equal and not empty. */
    private static boolean same(String a, String b) {
        return a != null && !a.isEmpty() && a.equals(b);
    }
}

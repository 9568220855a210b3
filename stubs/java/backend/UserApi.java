// Stand-in for the app's backend: accounts, codes, login tokens, profiles, follows/blacklist/complaints, VIP and
// the orders every purchase creates (unpaid until a test marks them paid).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** code/, user/, third_login/, call_back/ endpoints and the order book. */
final class UserApi {

    private UserApi() {
    }

    static void register(Map<String, BackendServer.Handler> m) {
        m.put("code/sendCode", UserApi::sendCode);
        m.put("user/register", UserApi::register);
        m.put("user/loginByAccount", UserApi::loginByAccount);
        m.put("user/loginByMobile", UserApi::loginByMobile);
        m.put("user/forgetPassword", UserApi::forgetPassword);
        m.put("third_login/oauthUserLogin", UserApi::oauthUserLogin);
        m.put("third_login/bindAccount", UserApi::bindAccount);
        m.put("third_login/bindNewAccount", UserApi::bindNewAccount);
        m.put("user/bindEmail", UserApi::bindEmail);
        m.put("user/changeMobile", UserApi::changeMobile);
        m.put("user/changePassword", UserApi::changePassword);
        m.put("user/getUserInfo", UserApi::getUserInfo);
        m.put("user/updateInfo", UserApi::updateInfo);
        m.put("user/updateUserAddress", UserApi::updateUserAddress);
        m.put("user/getList", UserApi::getList);
        m.put("user/foucs", UserApi::focus);
        m.put("user/unfoucs", UserApi::unfocus);
        m.put("user/black", UserApi::black);
        m.put("user/unBlack", UserApi::unBlack);
        m.put("user/complain", UserApi::complain);
        m.put("user/feedBack", UserApi::feedBack);
        m.put("user/vip_info", UserApi::vipInfo);
        m.put("user/buy_vip_create_order", UserApi::buyVipOrder);
        m.put("call_back/query_work", UserApi::queryOrder);
    }

    // ---- codes and accounts ----

    private static Object sendCode(Req r) {
        String type = r.s("type");
        String account = r.need("account", "请输入手机号或邮箱");
        Rec holder = r.db.userBy(account.contains("@") ? "email" : "mobile", account);
        if ("register_mobile".equals(type) && holder != null) {
            throw Req.fail("该手机号已注册");
        }
        if ("change_mobile".equals(type) && holder != null) {
            throw Req.fail("该手机号已被绑定");
        }
        if (("login_mobile".equals(type) || "forget_password".equals(type)) && holder == null) {
            throw Req.fail("该手机号未注册");
        }
        if ("bind_email".equals(type) && holder != null) {
            throw Req.fail("该邮箱已被绑定");
        }
        String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        r.db.codes.put(account, Rec.of("code", code, "type", type, "time", Store.now()));
        return r.ok("验证码获取成功", Rec.of("status", holder != null ? 10001 : 1));
    }

    /** Checks and uses up the code last sent to the account. */
    private static void checkCode(Req r, String account, String code) {
        Rec c = r.db.codes.get(account);
        if (code.isEmpty()) {
            throw Req.fail("请输入验证码");
        }
        if (c == null || !c.s("code").equals(code)) {
            throw Req.fail("验证码错误");
        }
        if (Store.now() - c.l("time") > 600) {
            r.db.codes.remove(account);
            throw Req.fail("验证码已过期，请重新获取");
        }
        r.db.codes.remove(account);
    }

    private static Rec newUser(Req r, String mobile, String password, String again, int role) {
        if (!mobile.matches("1\\d{10}")) {
            throw Req.fail("请输入正确的手机号");
        }
        if (r.db.userBy("mobile", mobile) != null) {
            throw Req.fail("该手机号已注册");
        }
        if (password.length() < 6 || password.length() > 12) {
            throw Req.fail("密码长度为6-12位");
        }
        if (!password.equals(again)) {
            throw Req.fail("两次输入的密码不一致");
        }
        Rec u = r.db.users.add(Rec.of("role", role == 2 ? 2 : 1, "mobile", mobile, "email", "",
                "password", Store.md5(password), "avatar", "", "sex", 0, "age", 0, "constellation", "",
                "introduction", "", "background", "", "province", "", "city", "", "area", "", "address", "",
                "longitude", 0.0, "latitude", 0.0, "vip_end", 0L,
                "chat_msg_notice", 1, "strange_msg_notice", 1, "spokesman_msg_notice", 1,
                "comment_msg_notice", 1, "fucus_msg_notice", 1));
        String name = "用户" + mobile.substring(mobile.length() - 4);
        u.put("username", r.db.userBy("username", name) == null ? name : name + "_" + u.i("uid"));
        u.put("im_token", u.i("uid") + "." + Store.hex(16));
        return u;
    }

    /** The login answer (LoginUserEntity) with a new access token. */
    static Rec login(Req r, Rec u, String message) {
        String token = Store.hex(24);
        r.db.tokens.put(token, u.i("uid"));
        Rec shop = r.db.shopOf(u.i("uid"));
        r.msg = message;
        return Rec.of("access_token", token, "user_id", u.i("uid"), "role", u.i("role"),
                "im_token", u.s("im_token"), "shop_id", shop == null ? 0 : shop.i("shop_id"),
                "auth_status", shop == null ? 0 : shop.i("auth_status"), "bind_oauth_id", 0);
    }

    private static Object register(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        checkCode(r, mobile, r.s("code"));
        Rec u = newUser(r, mobile, r.s("password"), r.s("password_again"), r.i("role"));
        return login(r, u, "注册成功");
    }

    private static Object loginByAccount(Req r) {
        String account = r.need("account", "请输入账号");
        String[] p = r.need("password", "请输入密码").split(",");
        Rec u = r.db.userBy("mobile", account);
        if (u == null) {
            u = r.db.userBy("email", account);
        }
        if (u == null) {
            u = r.db.userBy("username", account);
        }
        if (u == null || p.length != 3) {
            throw Req.fail("账号或密码错误");
        }
        long time = (long) Store.toDouble(p[0]);
        long seconds = Math.min(600, Math.max(0, Store.toInt(p[1])));
        if (Math.abs(Store.now() - time) > seconds) {
            throw Req.fail("登录请求已过期，请检查手机时间后重试");
        }
        if (!p[2].trim().equalsIgnoreCase(Store.md5(u.s("password") + time + seconds))) {
            throw Req.fail("账号或密码错误");
        }
        return login(r, u, "登录成功");
    }

    private static Object loginByMobile(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        Rec u = r.db.userBy("mobile", mobile);
        if (u == null) {
            throw Req.fail("该手机号未注册");
        }
        checkCode(r, mobile, r.s("code"));
        return login(r, u, "登录成功");
    }

    private static Object forgetPassword(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        Rec u = r.db.userBy("mobile", mobile);
        if (u == null) {
            throw Req.fail("该手机号未注册");
        }
        checkCode(r, mobile, r.s("code"));
        String password = r.s("password");
        if (password.length() < 6 || password.length() > 12) {
            throw Req.fail("密码长度为6-12位");
        }
        if (!password.equals(r.s("password_again"))) {
            throw Req.fail("两次输入的密码不一致");
        }
        u.put("password", Store.md5(password));
        return r.ok("密码重置成功", new Rec());
    }

    private static Object oauthUserLogin(Req r) {
        String type = r.need("type", "缺少登录方式");
        String openid = r.has("openid") ? r.s("openid") : r.s("uid");
        if (openid.isEmpty()) {
            throw Req.fail("授权信息不完整");
        }
        Rec bind = null;
        for (Rec o : r.db.oauth.rows.values()) {
            if (o.s("type").equals(type) && o.s("openid").equals(openid)) {
                bind = o;
            }
        }
        if (bind == null) {
            bind = r.db.oauth.add(Rec.of("type", type, "openid", openid, "uid", 0));
        }
        Rec u = r.db.user(bind.i("uid"));
        if (u == null) {
            return r.ok("请绑定手机号", Rec.of("access_token", "", "user_id", 0, "bind_oauth_id", bind.i("bind_oauth_id"),
                    "role", 0, "auth_status", 0, "shop_id", 0, "im_token", ""));
        }
        return login(r, u, "登录成功").with("bind_oauth_id", bind.i("bind_oauth_id"));
    }

    private static Rec oauthBind(Req r) {
        int id = r.has("bind_oauth_id") ? r.i("bind_oauth_id") : r.has("oauth_id") ? r.i("oauth_id") : r.i("bind_outh_id");
        Rec bind = r.db.oauth.get(id);
        if (bind == null) {
            throw Req.fail("授权信息已失效，请重新授权");
        }
        if (bind.i("uid") > 0) {
            throw Req.fail("该第三方账号已绑定");
        }
        return bind;
    }

    private static String bindNumber(Req r) {
        return r.has("bind_number") ? r.s("bind_number") : r.need("mobile", "请输入手机号");
    }

    private static Object bindAccount(Req r) {
        Rec bind = oauthBind(r);
        String mobile = bindNumber(r);
        Rec u = r.db.userBy("mobile", mobile);
        if (u == null) {
            throw Req.fail("该手机号未注册");
        }
        checkCode(r, mobile, r.s("code"));
        bind.put("uid", u.i("uid"));
        return login(r, u, "绑定成功").with("bind_oauth_id", bind.i("bind_oauth_id"));
    }

    private static Object bindNewAccount(Req r) {
        Rec bind = oauthBind(r);
        String mobile = bindNumber(r);
        checkCode(r, mobile, r.s("code"));
        Rec u = newUser(r, mobile, r.s("password"), r.s("password_again"), r.i("role"));
        bind.put("uid", u.i("uid"));
        return login(r, u, "绑定成功").with("bind_oauth_id", bind.i("bind_oauth_id"));
    }

    private static Object bindEmail(Req r) {
        Rec me = r.me();
        String email = r.need("email", "请输入邮箱");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Req.fail("邮箱格式不正确");
        }
        Rec other = r.db.userBy("email", email);
        if (other != null && other != me) {
            throw Req.fail("该邮箱已被绑定");
        }
        checkCode(r, email, r.s("code"));
        me.put("email", email);
        return r.ok("绑定成功", Rec.of("email", email));
    }

    private static Object changeMobile(Req r) {
        Rec me = r.me();
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw Req.fail("请输入正确的手机号");
        }
        Rec other = r.db.userBy("mobile", mobile);
        if (other != null && other != me) {
            throw Req.fail("该手机号已被绑定");
        }
        checkCode(r, mobile, r.s("code"));
        me.put("mobile", mobile);
        return r.ok("更换成功", Rec.of("mobile", mobile));
    }

    private static Object changePassword(Req r) {
        Rec me = r.me();
        if (!Store.md5(r.s("old_password")).equals(me.s("password"))) {
            throw Req.fail("原密码错误");
        }
        String password = r.s("password");
        if (password.length() < 6 || password.length() > 12) {
            throw Req.fail("密码长度为6-12位");
        }
        if (!password.equals(r.s("password_again"))) {
            throw Req.fail("两次输入的密码不一致");
        }
        me.put("password", Store.md5(password));
        return r.ok("修改成功", new Rec());
    }

    // ---- profile ----

    private static Object getUserInfo(Req r) {
        Rec me = r.meOrNull();
        Rec u = r.i("uid") > 0 ? r.db.user(r.i("uid")) : r.me();
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        int uid = u.i("uid");
        boolean self = me != null && me.i("uid") == uid;
        Rec out = r.db.userCard(u, me == null ? 0 : me.i("uid"));
        out.put("background", u.s("background"));
        out.put("friend_num", r.db.friendNum(uid));
        out.put("vip_level", r.db.isVip(u) ? 1 : 0);
        out.put("vip_end_time", r.db.isVip(u) ? Store.day(u.l("vip_end")) : "");
        out.put("role", u.i("role"));
        out.put("province", u.s("province"));
        out.put("city", u.s("city"));
        out.put("area", u.s("area"));
        out.put("distance", self ? "" : r.db.distance(me, u.d("longitude"), u.d("latitude")));
        out.put("is_black", me != null && r.db.blocked(me.i("uid"), uid) ? 1 : 0);
        out.put("im_token", self ? u.s("im_token") : "");
        out.put("email", self ? u.s("email") : "");
        out.put("mobile", self ? u.s("mobile") : "");
        out.put("share_title", u.s("username") + "的美食主页");
        out.put("share_sub_title", u.s("introduction").isEmpty() ? "来看看TA分享的美食吧" : u.s("introduction"));
        out.put("share_icon", u.s("avatar"));
        out.put("share_url", Store.FILE_BASE + "share/user/" + uid);
        return out;
    }

    private static Object updateInfo(Req r) {
        Rec me = r.me();
        boolean changed = false;
        String name = r.has("username") ? r.s("username") : r.s("USERNAME");
        if (r.has("username") || r.has("USERNAME")) {
            if (name.length() > 16) {
                throw Req.fail("昵称最多16个字");
            }
            Rec other = r.db.userBy("username", name);
            if (other != null && other != me) {
                throw Req.fail("该昵称已被使用");
            }
            me.put("username", name);
            changed = true;
        }
        Req.Part avatar = r.files.get("avatar");
        if (avatar != null) {
            if (avatar.data.length == 0) {
                throw Req.fail("头像文件为空");
            }
            me.put("avatar", Store.FILE_BASE + r.db.putObject(avatar.data, avatar.filename, avatar.type));
            changed = true;
        }
        if (r.params.containsKey("sex")) {
            int sex = r.i("sex");
            me.put("sex", sex == 1 || sex == 2 ? sex : 0);
            me.put("age", Math.max(0, Math.min(150, r.i("age"))));
            me.put("constellation", r.s("constellation"));
            changed = true;
        }
        if (r.params.containsKey("introduction")) {
            me.put("introduction", r.s("introduction"));
            changed = true;
        }
        if (r.has("background")) {
            me.put("background", r.s("background"));
            changed = true;
        }
        if (!changed) {
            throw Req.fail("没有要修改的内容");
        }
        return r.ok("修改成功", new Rec());
    }

    private static Object updateUserAddress(Req r) {
        Rec me = r.me();
        me.put("province", r.s("province"));
        me.put("city", r.s("city"));
        me.put("area", r.s("area"));
        me.put("address", r.s("address"));
        me.put("longitude", r.d("longitude"));
        me.put("latitude", r.d("latitude"));
        return r.ok("位置已更新", new Rec());
    }

    private static Object getList(Req r) {
        Rec me = r.me();
        int uid = me.i("uid");
        int type = r.i("type");
        String key = r.s("key");
        List<Rec> out = new ArrayList<>();
        for (Rec u : r.db.users.rows.descendingMap().values()) {
            int other = u.i("uid");
            boolean in;
            switch (type) {
                case 1:
                    in = r.db.follows(other, uid);
                    break;
                case 3:
                    in = r.db.follows(uid, other);
                    break;
                case 4:
                    in = r.db.follows(uid, other) && r.db.follows(other, uid);
                    break;
                case 5:
                    in = r.db.blocked(uid, other);
                    break;
                default:
                    in = other != uid && !r.db.blocked(other, uid) && (key.isEmpty() || u.s("username").contains(key)
                            || u.s("mobile").equals(key) || String.valueOf(other).equals(key));
            }
            if (in && (key.isEmpty() || type == 0 || u.s("username").contains(key))) {
                out.add(r.db.userCard(u, uid));
            }
        }
        if (type == 1) {
            me.put("unread_focus", 0);
        }
        return r.page(out);
    }

    private static Rec other(Req r, Rec me) {
        Rec u = r.db.user(r.i("obj_uid"));
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        if (u.i("uid") == me.i("uid")) {
            throw Req.fail("不能对自己进行此操作");
        }
        return u;
    }

    private static Object focus(Req r) {
        Rec me = r.me();
        Rec u = other(r, me);
        if (r.db.blocked(u.i("uid"), me.i("uid"))) {
            throw Req.fail("对方已将你拉黑，无法关注");
        }
        if (r.db.follows.add(Store.key(me.i("uid"), u.i("uid")))) {
            r.db.bump(u.i("uid"), "unread_focus");
        }
        return r.ok("关注成功", Rec.of("is_focus", 1));
    }

    private static Object unfocus(Req r) {
        Rec me = r.me();
        Rec u = other(r, me);
        r.db.follows.remove(Store.key(me.i("uid"), u.i("uid")));
        return r.ok("已取消关注", Rec.of("is_focus", 0));
    }

    private static Object black(Req r) {
        Rec me = r.me();
        Rec u = other(r, me);
        r.db.blacks.add(Store.key(me.i("uid"), u.i("uid")));
        r.db.follows.remove(Store.key(me.i("uid"), u.i("uid")));
        r.db.follows.remove(Store.key(u.i("uid"), me.i("uid")));
        return r.ok("已加入黑名单", new Rec());
    }

    private static Object unBlack(Req r) {
        Rec me = r.me();
        Rec u = other(r, me);
        if (!r.db.blacks.remove(Store.key(me.i("uid"), u.i("uid")))) {
            throw Req.fail("该用户不在黑名单中");
        }
        return r.ok("已移出黑名单", new Rec());
    }

    private static Object complain(Req r) {
        Rec me = r.me();
        Rec u = r.db.user(r.i("obj_id"));
        if (u == null) {
            throw Req.fail("被投诉的用户不存在");
        }
        String content = r.need("content", "请填写投诉内容");
        r.db.complaints.add(Rec.of("uid", me.i("uid"), "obj_id", u.i("uid"), "obj_role", r.i("obj_role"),
                "content", content));
        return r.ok("投诉成功", new Rec());
    }

    private static Object feedBack(Req r) {
        Rec me = r.me();
        String content = r.need("content", "请填写反馈内容");
        r.db.feedback.add(Rec.of("uid", me.i("uid"), "type", r.i("type") == 1 ? 1 : 2, "content", content));
        return r.ok("提交成功", new Rec());
    }

    // ---- VIP and orders ----

    private static Object vipInfo(Req r) {
        Rec me = r.me();
        int type = r.i("type") == 2 ? 2 : 1;
        Rec holder = type == 2 ? r.myShop() : me;
        List<Rec> prices = new ArrayList<>();
        for (Rec p : r.db.vipPlans.where(p -> p.i("type") == type)) {
            prices.add(p.pick("id", "price", "time"));
        }
        boolean vip = r.db.isVip(holder);
        return Rec.of("pic", type == 2 ? holder.s("shop_sign_pic") : me.s("avatar"),
                "shop_name", type == 2 ? holder.s("shop_name") : me.s("username"),
                "end_time", vip ? Store.day(holder.l("vip_end")) : "未开通",
                "is_vip", vip ? 1 : 0,
                "desc", type == 2 ? "店铺会员：首页轮播展示店铺封面、优先推荐、专属标识。"
                        : "会员特权：查看作品动图、专属会员标识、优先展示。",
                "price", prices);
    }

    private static Object buyVipOrder(Req r) {
        Rec me = r.me();
        Rec plan = r.db.vipPlans.get(r.i("id"));
        if (plan == null) {
            throw Req.fail("请选择会员套餐");
        }
        if (r.has("price") && Store.toDouble(r.s("price")) != Store.toDouble(plan.s("price"))) {
            throw Req.fail("价格已变动，请刷新后重试");
        }
        Rec shop = plan.i("type") == 2 ? r.myShop() : null;
        return order(r, me, "vip", String.valueOf(plan.i("id")), shop, plan.s("price"));
    }

    /** Creates an unpaid order and answers PayOrderEntity {recharge_id, sign{...}}. */
    static Rec order(Req r, Rec me, String kind, String target, Rec shop, String amount) {
        String payWay = r.s("pay_way");
        if (!"alipay".equals(payWay) && !"wxpay".equals(payWay)) {
            throw Req.fail("请选择支付方式");
        }
        Rec o = r.db.orders.add(Rec.of("uid", me.i("uid"), "shop_id", shop == null ? 0 : shop.i("shop_id"),
                "kind", kind, "target", target, "amount", Store.money(amount), "pay_way", payWay, "paid", 0));
        int id = o.i("recharge_id");
        String nonce = Store.hex(16);
        String prepay = "wx" + Store.hex(14);
        long ts = Store.now();
        String sign = "alipay".equals(payWay)
                ? "out_trade_no=" + id + "&total_amount=" + o.s("amount") + "&subject=" + kind + "&nonce=" + nonce
                : Store.md5(prepay + nonce + ts).toUpperCase();
        // The payment parameters are made up locally rather than obtained from Alipay or WeChat
        // Pay. The app and partner ids are fixed to "local", the prepay id is random, and the
        // WeChat sign is an MD5 of prepay id, nonce and timestamp. A real WeChat Pay prepay id
        // comes from WeChat Pay's order API, and a real sign uses the merchant key, so these
        // values cannot start an actual payment.
        Rec s = Rec.of("sign", sign, "appId", "local", "partnerId", "local", "prepayId", prepay, "nonceStr", nonce,
                "timeStamp", String.valueOf(ts), "package", "Sign=WXPay", "appid", "local", "partnerid", "local",
                "prepayid", prepay, "noncestr", nonce, "timestamp", String.valueOf(ts));
        return r.ok("订单已创建", Rec.of("recharge_id", id, "amount", o.s("amount"), "sign", s));
    }

    private static Object queryOrder(Req r) {
        Rec me = r.me();
        Rec o = r.db.orders.get(r.i("recharge_id"));
        if (o == null || o.i("uid") != me.i("uid")) {
            throw Req.fail("订单不存在");
        }
        if (o.i("paid") != 1) {
            throw Req.fail("订单未支付");
        }
        return r.ok("支付成功", Rec.of("status", 1, "recharge_id", o.i("recharge_id")));
    }

    /** Marks an order paid and applies what it bought; false if there is no such order. */
    static boolean pay(Store db, int rechargeId) {
        Rec o = db.orders.get(rechargeId);
        if (o == null) {
            return false;
        }
        if (o.i("paid") == 1) {
            return true;
        }
        o.put("paid", 1);
        o.put("pay_time", Store.now());
        Rec shop = db.shops.get(o.i("shop_id"));
        long now = Store.now();
        switch (o.s("kind")) {
            case "vip": {
                Rec plan = db.vipPlans.get(Store.toInt(o.s("target")));
                Rec holder = plan.i("type") == 2 ? shop : db.user(o.i("uid"));
                holder.put("vip_end", Math.max(now, holder.l("vip_end")) + plan.i("days") * 86400L);
                break;
            }
            case "msg":
                shop.put("left_num", shop.i("left_num") + db.msgPlans.get(Store.toInt(o.s("target"))).i("num"));
                break;
            case "ad": {
                Rec ad = db.ads.get(Store.toInt(o.s("target")));
                ad.put("is_pay", 1);
                ad.put("status", 2);
                break;
            }
            case "endorse_renew":
                for (int id : Store.idList(o.s("target"))) {
                    Rec p = db.positions.get(id);
                    if (p != null) {
                        p.put("end_time", Math.max(now, p.l("end_time")) + db.config.i("endorsement_days") * 86400L);
                    }
                }
                break;
            case "endorse_buy":
                for (int n = 0; n < Store.toInt(o.s("target")); n++) {
                    MsgApi.addPosition(db, shop);
                }
                break;
            default:
                break;
        }
        return true;
    }
}

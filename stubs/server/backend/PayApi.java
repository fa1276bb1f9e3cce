// Part of the backend stand-in (see Backend.java): balance (学币) and its history, bank card and
// withdrawal, recharge and term orders (WeChat Pay never completes here: orders stay unpaid),
// live courses (bought with the balance) and the collected lives. Cart and course/album buying: CourseApi.
package backend;

import static backend.Backend.on;
import static backend.OwnerApi.LOGIN;
import static backend.OwnerApi.fmt;
import static backend.OwnerApi.i;
import static backend.OwnerApi.l;
import static backend.OwnerApi.rows;
import static backend.OwnerApi.str;
import static backend.OwnerApi.uid;
import static backend.OwnerApi.url;
import static backend.Store.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Registers request handlers with Backend.on; most of them look up the caller through the Store,
 * check the request fields and answer through Store.reply with a code, a message and data. The
 * static helpers below read and add rows in the Store's tables (purchases, orders, withdrawals,
 * bank_cards, collections), and these rows drive later answers such as the history list, ownership
 * flags and payment status. Money arrives as decimal strings, is reckoned in whole cents, and is
 * written back on the user as a two-decimal string.
 */
final class PayApi {
    static void register() {
        // ---- balance, transactions ----
        on("Home/learnc", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject d = new JsonObject();
            d.addProperty("balance", money(cents(me)));
            return reply(0, "ok", d);
        });
        on("Home/account_pay", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            // The history: every purchase (courses, albums, terms, lives; whichever mod made it)
            // and every withdrawal, newest first.
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject p : rows(s, "purchases")) {
                if (i(p, "uid") != uid(me)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("video_id", target(p));
                o.addProperty("ctime", String.valueOf(l(p, "ctime")));
                o.addProperty("title", str(p, "title").isEmpty() ? title(s, str(p, "kind"), target(p)) : str(p, "title"));
                o.addProperty("price", p.get("price").getAsInt());
                mine.add(o);
            }
            for (JsonObject w : rows(s, "withdrawals")) {
                if (i(w, "uid") != uid(me)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("video_id", 0);
                o.addProperty("ctime", String.valueOf(l(w, "ctime")));
                o.addProperty("title", "提现到" + str(w, "bank"));
                o.addProperty("price", parseDouble(str(w, "money")));
                mine.add(o);
            }
            if (mine.isEmpty()) return reply(1, "没有任何记录", null);
            mine.sort(Comparator.comparingLong((JsonObject o) -> l(o, "ctime")).reversed());
            JsonArray d = new JsonArray();
            int id = 0;
            for (JsonObject o : mine) {
                JsonObject row = new JsonObject();
                row.addProperty("id", ++id);
                row.addProperty("uid", uid(me));
                for (String k : new String[] {"video_id", "ctime", "title", "price"}) row.add(k, o.get(k));
                d.add(row);
            }
            return reply(0, "ok", d);
        });

        // ---- bank card (one per user) and withdrawal ----
        on("User/card", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject c = s.find("bank_cards", "uid", String.valueOf(uid(me)));
            return reply(0, c == null ? "您还没有绑定银行卡" : "ok", c == null ? null : c.deepCopy());
        });
        on("User/addCard", (r, s) -> {
            // The region and bank lists the card form's pickers cache locally.
            if (s.caller(r) == null) return reply(1, LOGIN, null);
            JsonArray area = new JsonArray();
            for (JsonObject a : rows(s, "regions")) {
                JsonObject o = new JsonObject();
                o.addProperty("area_id", i(a, "area_id"));
                o.addProperty("title", str(a, "title"));
                o.addProperty("pid", i(a, "pid"));
                area.add(o);
            }
            JsonArray bank = new JsonArray();
            for (JsonObject b : rows(s, "banks")) {
                JsonObject o = new JsonObject();
                o.addProperty("bank", str(b, "bank"));
                bank.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("area", area);
            d.add("bank", bank);
            return reply(0, "ok", d);
        });
        on("User/saveCard", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            String account = r.get("account").replaceAll("\\s", "");
            if (r.get("accountmaster").trim().isEmpty()) return reply(1, "请输入开户人姓名", null);
            if (!account.matches("\\d{12,19}")) return reply(1, "银行卡号格式不正确", null);
            if (s.find("banks", "bank", r.get("accounttype").trim()) == null) return reply(1, "请选择开户银行", null);
            if (!r.get("tel_num").trim().matches("1\\d{10}")) return reply(1, "手机号码格式不正确", null);
            JsonObject mine = s.find("bank_cards", "uid", String.valueOf(uid(me)));
            if (!r.get("id").isEmpty() && (mine == null || !str(mine, "id").equals(r.get("id")))) return reply(1, "银行卡不存在", null);
            JsonObject other = s.find("bank_cards", "account", account);
            if (other != null && i(other, "uid") != uid(me)) return reply(1, "该银行卡已被其他账户绑定", null);
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("id", s.nextId("bank_cards", "id"));
                mine.addProperty("uid", uid(me));
                s.table("bank_cards").add(mine);
            }
            mine.addProperty("accountmaster", r.get("accountmaster").trim());
            mine.addProperty("account", account);
            mine.addProperty("accounttype", r.get("accounttype").trim());
            mine.addProperty("tel_num", r.get("tel_num").trim());
            mine.addProperty("location", r.get("location").trim());
            mine.addProperty("bankofdeposit", r.get("bankofdeposit").trim());
            mine.addProperty("province", r.getInt("province"));
            mine.addProperty("city", r.getInt("city"));
            mine.addProperty("area", r.getInt("area"));
            return reply(0, "保存成功", true);
        });
        on("User/withdraw", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject card = s.find("bank_cards", "id", r.get("card_id"));
            if (card == null || i(card, "uid") != uid(me)) return reply(1, "请先绑定银行卡", null);
            long amount = parseCents(r.get("money"));
            if (amount <= 0) return reply(1, "请输入正确的提现金额", null);
            if (amount > cents(me)) return reply(1, "提现金额不能大于余额", null);
            setCents(me, cents(me) - amount);
            JsonObject w = new JsonObject();
            w.addProperty("id", s.nextId("withdrawals", "id"));
            w.addProperty("uid", uid(me));
            w.addProperty("card_id", i(card, "id"));
            w.addProperty("bank", str(card, "accounttype"));
            w.addProperty("money", money(amount));
            w.addProperty("status", "pending");
            w.addProperty("ctime", Store.now());
            s.table("withdrawals").add(w);
            return reply(0, "提现申请已提交", true);
        });

        // ---- recharge and term orders: created unpaid, nothing here completes them ----
        on("User/pay", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            long amount = parseCents(r.get("money"));
            if (amount <= 0) return reply(1, "请输入正确的充值金额", null);
            return reply(0, "ok", prepay(s, order(s, uid(me), "recharge", 0, amount)));
        });
        on("Payment/generateOrder", (r, s) -> {
            String[] f = Backend.unb64(r.get("data")).split("\\|");
            if (f.length < 3) return reply(1, "订单信息错误", null);
            JsonObject u = s.user(parseInt(field(f[1])));
            JsonObject term = s.find("terms", "termid", field(f[2]));
            if (u == null) return reply(1, "用户不存在", null);
            if (term == null || member(s, uid(u), i(term, "termid")) == null) return reply(1, "学期不存在", null);
            if (termPurchase(s, uid(u), i(term, "termid")) != null) return reply(1, "该学期已购买", null);
            long fee = Math.round(term.get("cost").getAsDouble() * 100);
            if (fee <= 0) return reply(1, "该学期免费，无需支付", null);
            if (Math.abs(parseDouble(field(f[0])) - fee) >= 1) return reply(1, "订单金额错误", null);
            return reply(0, "ok", prepay(s, order(s, uid(u), "term", i(term, "termid"), fee)));
        });
        on("Payment/getPaymentStatus", (r, s) -> {
            JsonObject u = OwnerApi.who(r, s);
            if (u == null) return reply(1, "用户不存在", null);
            JsonObject term = s.find("terms", "termid", r.get("term_id"));
            if (term == null) return reply(1, "学期不存在", null);
            JsonObject p = termPurchase(s, uid(u), i(term, "termid"));
            JsonObject d = new JsonObject();
            d.addProperty("trade_status", p == null ? "0" : "1");
            d.addProperty("out_time", p == null ? "" : termEnd(term, l(p, "ctime")));
            return reply(0, "ok", d);
        });

        // ---- live courses (success code 1) ----
        on("Live/getLiveCategoryList", (r, s) -> {
            if (s.caller(r) == null) return reply(2, LOGIN, null);
            JsonArray d = new JsonArray();
            for (JsonObject c : rows(s, "live_categories")) d.add(c.deepCopy());
            return reply(1, "ok", d);
        });
        on("Live/getLiveList", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(2, LOGIN, null);
            int cate = r.getInt("cate_id");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject lv : rows(s, "lives")) if (cate == 0 || i(lv, "cate_id") == cate) all.add(lv);
            all.sort(Comparator.comparingLong((JsonObject lv) -> l(lv, "ctime")).reversed());
            int count = r.getInt("count") > 0 ? r.getInt("count") : 5;
            int from = (Math.max(1, r.getInt("page")) - 1) * count;
            JsonArray d = new JsonArray();
            for (int k = from; k < Math.min(all.size(), from + count); k++) d.add(liveRow(s, all.get(k), uid(me), false));
            return reply(1, "ok", d);
        });
        on("Live/getDetail", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(2, LOGIN, null);
            JsonObject lv = s.find("lives", "live_id", r.get("live_id"));
            if (lv == null) return reply(2, "直播不存在", null);
            return reply(1, "ok", liveRow(s, lv, uid(me), true));
        });
        on("Live/buyOperating", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(2, LOGIN, null);
            JsonObject lv = s.find("lives", "live_id", r.get("live_id"));
            if (lv == null) return reply(2, "直播不存在", null);
            if (owns(s, uid(me), "live", i(lv, "live_id"))) return reply(2, "您已报名该直播", null);
            long price = Math.round(lv.get("price").getAsDouble() * 100);
            if (price > cents(me)) return reply(2, "余额不足，请先充值", null);
            setCents(me, cents(me) - price);
            purchase(s, uid(me), "live", i(lv, "live_id"), price, str(lv, "title"));
            lv.addProperty("order_count", i(lv, "order_count") + 1);
            return reply(1, "报名成功", true);
        });
        on("Live/getLiveUrl", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(2, LOGIN, null);
            JsonObject lv = s.find("lives", "live_id", r.get("live_id"));
            if (lv == null) return reply(2, "直播不存在", null);
            if (!ownsLive(s, uid(me), lv)) return reply(2, "请先报名该直播", null);
            for (JsonElement e : lv.getAsJsonArray("section")) {
                JsonObject sec = e.getAsJsonObject();
                if (!str(sec, "id").equals(r.get("section_id"))) continue;
                JsonObject d = new JsonObject();
                d.addProperty("url", str(sec, "url"));
                return reply(1, "ok", d);
            }
            return reply(2, "直播课时不存在", null);
        });
        on("Live/getMyLiveList", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(2, LOGIN, null);
            JsonArray d = new JsonArray();
            for (JsonObject lv : rows(s, "lives")) if (owns(s, uid(me), "live", i(lv, "live_id"))) d.add(liveRow(s, lv, uid(me), false));
            return reply(1, "ok", d);
        });

        // ---- collection lists (Video/collect writes the collections) ----
        on("Live/getCollectLiveList", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(2, LOGIN, null);
            JsonArray d = new JsonArray();
            for (int id : collected(s, uid(me), 6)) {
                JsonObject lv = s.find("lives", "live_id", String.valueOf(id));
                if (lv != null) d.add(liveRow(s, lv, uid(me), false));
            }
            return d.size() == 0 ? reply(0, "暂无收藏", null) : reply(1, "ok", d);
        });
    }

    // ---- rows ----

    /** A live course as ZhiBoBean reads it; the detail adds its sections (without addresses). */
    static JsonObject liveRow(Store s, JsonObject lv, int uid, boolean detail) {
        JsonObject o = new JsonObject();
        o.addProperty("live_id", i(lv, "live_id"));
        o.addProperty("title", str(lv, "title"));
        o.addProperty("cover", url(str(lv, "cover")));
        o.addProperty("price", i(lv, "price"));
        o.addProperty("score", lv.get("score").getAsDouble());
        o.addProperty("info", str(lv, "info"));
        o.addProperty("order_count", String.valueOf(i(lv, "order_count")));
        o.addProperty("teacher_id", str(lv, "teacher_id"));
        o.addProperty("isbuy", owns(s, uid, "live", i(lv, "live_id")) ? 1 : 0);
        o.addProperty("iscollect", collected(s, uid, 6).contains(i(lv, "live_id")) ? 1 : 0);
        if (detail) {
            JsonArray secs = new JsonArray();
            for (JsonElement e : lv.getAsJsonArray("section")) {
                JsonObject sec = e.getAsJsonObject().deepCopy();
                sec.remove("url");
                secs.add(sec);
            }
            o.add("section", secs);
        }
        return o;
    }

    // ---- purchases, collections, cart ----

    static int target(JsonObject p) { return i(p, "target"); }

    static boolean owns(Store s, int uid, String kind, int id) {
        for (JsonObject p : rows(s, "purchases")) if (i(p, "uid") == uid && str(p, "kind").equals(kind) && target(p) == id) return true;
        return false;
    }

    static boolean ownsLive(Store s, int uid, JsonObject lv) {
        return lv.get("price").getAsDouble() == 0 || owns(s, uid, "live", i(lv, "live_id"));
    }

    static JsonObject termPurchase(Store s, int uid, int termid) {
        for (JsonObject p : rows(s, "purchases")) if (i(p, "uid") == uid && str(p, "kind").equals("term") && target(p) == termid) return p;
        return null;
    }

    static JsonObject member(Store s, int uid, int termid) {
        for (JsonObject m : rows(s, "term_members")) if (i(m, "uid") == uid && i(m, "termid") == termid) return m;
        return null;
    }

    /** Fixed end date (chargeType 1) or limitMonth months from the purchase. */
    static String termEnd(JsonObject term, long bought) {
        if (str(term, "chargeType").equals("1")) return str(term, "out_time");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bought * 1000);
        cal.add(Calendar.MONTH, i(term, "limitMonth"));
        return fmt(cal.getTimeInMillis() / 1000, "yyyy-MM-dd");
    }

    static void purchase(Store s, int uid, String kind, int id, long cents, String title) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("kind", kind);
        p.addProperty("target", id);
        p.addProperty("price", cents / 100);
        p.addProperty("title", title);
        p.addProperty("ctime", Store.now());
        s.table("purchases").add(p);
    }

    static Set<Integer> collected(Store s, int uid, int sctype) {
        Set<Integer> out = new LinkedHashSet<>();
        List<JsonObject> mine = OwnerApi.mineNewest(s, "collections", "uid", uid);
        for (JsonObject c : mine) if (i(c, "sctype") == sctype) out.add(i(c, "source_id"));
        return out;
    }

    // ---- money: kept as a decimal string on the user, reckoned in cents ----

    static long cents(JsonObject u) { return parseCents(str(u, "balance")); }

    static void setCents(JsonObject u, long cents) { u.addProperty("balance", money(cents)); }

    static String money(long cents) { return String.format(Locale.ROOT, "%.2f", cents / 100.0); }

    static long parseCents(String v) {
        double d = parseDouble(v);
        return Double.isNaN(d) || Double.isInfinite(d) ? 0 : Math.round(d * 100);
    }

    static double parseDouble(String v) {
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static int parseInt(String v) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** "key:value" payload field → value. */
    static String field(String kv) { return kv.substring(kv.indexOf(':') + 1).trim(); }

    static String title(Store s, String kind, int id) {
        JsonObject o = kind.equals("course") ? s.find("courses", "id", String.valueOf(id))
                : kind.equals("album") ? s.find("albums", "id", String.valueOf(id))
                : kind.equals("term") ? s.find("terms", "termid", String.valueOf(id))
                : s.find("lives", "live_id", String.valueOf(id));
        if (o == null) return "";
        for (String k : new String[] {"video_title", "album_title", "termname", "title"}) if (o.has(k)) return str(o, k);
        return "";
    }

    static JsonObject order(Store s, int uid, String kind, int target, long cents) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.nextId("orders", "id"));
        o.addProperty("uid", uid);
        o.addProperty("kind", kind);
        o.addProperty("target", target);
        o.addProperty("fee", money(cents));
        o.addProperty("status", "unpaid");
        // The prepay id is made up locally from random hex instead of being returned by WeChat
        // Pay's unified order call, so WeChat Pay has no record of it.
        o.addProperty("prepayid", "wx" + s.hex(14));
        o.addProperty("ctime", Store.now());
        s.table("orders").add(o);
        return o;
    }

    /** The WeChat prepay fields the app hands to PayReq (the pay stand-in pays nothing). */
    static JsonObject prepay(Store s, JsonObject order) {
        JsonObject conf = s.db.has("payconf") ? s.db.getAsJsonObject("payconf") : new JsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("appid", str(conf, "wx_appid"));
        d.addProperty("partnerid", str(conf, "wx_partnerid"));
        d.addProperty("prepayid", str(order, "prepayid"));
        d.addProperty("package", "Sign=WXPay");
        d.addProperty("noncestr", s.hex(16));
        d.addProperty("timestamp", String.valueOf(Store.now()));
        // The sign is a truncated uppercase hash of only the prepay id and nonce, unlike WeChat
        // Pay, which signs the app payment fields with the merchant's key.
        d.addProperty("sign", Store.hash(str(order, "prepayid") + d.get("noncestr").getAsString()).substring(0, 32).toUpperCase(Locale.ROOT));
        d.addProperty("out_trade_no", String.valueOf(i(order, "id")));
        return d;
    }

    private PayApi() {}
}

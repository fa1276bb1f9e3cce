// Part of the backend stand-in (see Backend.java): the main server and the account endpoints
// (log in, register, SMS codes, passwords, faces, server time).
package backend;

import static backend.Backend.on;
import static backend.Store.reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Base64;

final class AccountApi {
    static void register() {
        // Main server: every account is served by this server; Login/login checks the password.
        on("MainServer/getHost", (r, s) -> {
            JsonObject d = new JsonObject();
            d.addProperty("sub_server_host", Backend.HOST);
            d.addProperty("sub_server_name", "jzjy");
            return reply(0, "ok", d);
        });
        on("MainServer/getHostForFindPw", (r, s) -> {
            if (s.account(r.get("account")) == null) return reply(1, "该手机号未注册", null);
            JsonObject d = new JsonObject();
            d.addProperty("sub_server_host", Backend.HOST);
            return reply(0, "ok", d);
        });
        on("MainServer/getAppConfInfo", (r, s) -> {
            JsonObject conf = s.db.getAsJsonObject("app").deepCopy();
            JsonObject u = s.account(r.get("account"));
            conf.addProperty("isdel", u != null && u.has("isdel") ? u.get("isdel").getAsInt() : 0);
            return reply(0, "ok", conf);
        });

        on("Login/login", (r, s) -> {
            JsonObject u = s.account(r.get("uname"));
            if (u == null || !u.get("password").getAsString().equals(Store.hash(r.get("upwd")))) {
                return reply(1, "用户名或密码错误", null);
            }
            if (u.has("isdel") && u.get("isdel").getAsInt() == 1) return reply(1, "该账号已被禁用", null);
            return reply(0, "登录成功", loginData(s, u));
        });
        on("Login/login_sync", (r, s) -> {
            JsonObject b = null;
            for (JsonElement e : s.table("bindings")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("type").getAsString().equals(r.get("app_login_type"))
                        && o.get("token").getAsString().equals(r.get("app_token"))) b = o;
            }
            if (b == null) return reply(1, "该账号尚未绑定手机", null);
            int uid = b.get("uid").getAsInt();
            String[] t = s.issueToken(uid);
            JsonObject d = new JsonObject();
            d.addProperty("oauth_token", t[0]);
            d.addProperty("oauth_token_secret", t[1]);
            d.addProperty("Uid", uid);
            return reply(0, "登录成功", d);
        });
        on("NewMessage/sendSMSVerifyCode", (r, s) -> {
            String phone = r.get("phone");
            if (!phone.matches("1\\d{10}")) return reply(1, "手机号码格式不正确", null);
            Long last = s.smsTimes.get(phone);
            if (last != null && System.currentTimeMillis() - last < 120_000L) return reply(1, "验证码已发送，请稍后再试", null);
            s.newSmsCode(phone);
            return reply(0, "验证码已发送", true);
        });
        on("Login/clickPhoneCode", (r, s) -> {
            if (s.account(r.get("login")) != null) return reply(1, "该手机号已注册", null);
            if (!s.smsMatches(r.get("login"), r.get("code"))) return reply(1, "验证码错误", null);
            return reply(0, "验证成功", true);
        });
        on("Login/clickRepwdCode", (r, s) -> {
            if (s.account(r.get("phone")) == null) return reply(1, "该手机号未注册", null);
            if (!s.smsMatches(r.get("phone"), r.get("code"))) return reply(1, "验证码错误", null);
            return reply(0, "验证成功", true);
        });
        on("Login/app_regist", (r, s) -> {
            String phone = r.get("login");
            String code = r.params.containsKey("verify") ? r.get("verify") : r.get("code");
            String uname = r.get("uname").isEmpty() ? phone : r.get("uname");
            if (!phone.matches("1\\d{10}")) return reply(2, "手机号码格式不正确", null);
            if (s.account(phone) != null || s.find("users", "uname", uname) != null) return reply(2, "该账号已注册", null);
            if (r.get("password").isEmpty()) return reply(2, "密码不能为空", null);
            if (!s.smsMatches(phone, code)) return reply(2, "验证码错误", null);
            s.smsCodes.remove(phone);
            JsonObject u = new JsonObject();
            int uid = s.nextId("users", "uid");
            u.addProperty("uid", uid);
            u.addProperty("uname", uname);
            u.addProperty("phone", phone);
            u.add("email", com.google.gson.JsonNull.INSTANCE);
            u.addProperty("password", Store.hash(r.get("password")));
            u.addProperty("realname", r.get("realname"));
            u.addProperty("idcard", r.get("idcard"));
            u.addProperty("company_id", "1");
            u.addProperty("sex", 1);
            u.addProperty("ctime", String.valueOf(Store.now()));
            u.addProperty("face_id", "");
            u.addProperty("face_img", "");
            u.addProperty("mustRegisterFace", 1);
            u.addProperty("balance", "0");
            s.table("users").add(u);
            if (!r.get("type_oauth").isEmpty()) {
                JsonObject b = new JsonObject();
                b.addProperty("type", r.get("type_oauth"));
                b.addProperty("token", r.get("type_uid"));
                b.addProperty("uid", uid);
                s.table("bindings").add(b);
            }
            String[] t = s.issueToken(uid);
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid);
            d.addProperty("oauth_token", t[0]);
            d.addProperty("oauth_token_secret", t[1]);
            return reply(1, "注册成功", d);
        });
        on("Login/savePwd", (r, s) -> {
            JsonObject u = s.account(r.get("phone"));
            if (u == null) return reply(1, "该手机号未注册", null);
            if (!s.smsMatches(r.get("phone"), r.get("code"))) return reply(1, "验证码错误", null);
            if (r.get("pwd").isEmpty() || !r.get("pwd").equals(r.get("repwd"))) return reply(1, "两次输入的密码不一致", null);
            s.smsCodes.remove(r.get("phone"));
            u.addProperty("password", Store.hash(r.get("pwd")));
            return reply(0, "密码修改成功", true);
        });
        on("Login/doFindPasswordByEmail", (r, s) -> {
            JsonObject u = s.find("users", "email", r.get("email"));
            if (u == null) return reply(1, "该邮箱未注册", null);
            String link = Backend.HOST + "index.php?app=public&mod=Passport&act=resetPassword&code=" + s.hex(8);
            u.addProperty("reset_link", link);
            System.out.println("[backend] password reset link for " + r.get("email") + ": " + link);
            return reply(0, "申请成功，请查收邮件", true);
        });

        on("User/doModifyPassword", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return reply(1, "请先登录", null);
            if (!u.get("password").getAsString().equals(Store.hash(r.get("oldpassword")))) return reply(1, "原密码错误", null);
            if (r.get("password").isEmpty() || !r.get("password").equals(r.get("repassword"))) return reply(1, "两次输入的密码不一致", null);
            u.addProperty("password", Store.hash(r.get("password")));
            return reply(0, "修改密码成功", true);
        });
        on("User/upload_face", (r, s) -> {
            JsonObject u = s.caller(r);
            byte[] face = r.files.get("face");
            JsonObject o = new JsonObject();
            if (u == null || face == null) {
                o.addProperty("status", 0);
                o.addProperty("info", u == null ? "请先登录" : "没有图片");
                return o;
            }
            // The photo Youtu registered is saved again as face_img; the face_id it answered stays.
            String faceId = str(u, "face_id", "");
            saveFace(s, u, face);
            if (!faceId.isEmpty()) u.addProperty("face_id", faceId);
            o.addProperty("status", 1);
            o.addProperty("info", "上传成功");
            return o;
        });

        on("Youtu/getTime", (r, s) -> reply(0, "ok", Backend.b64(String.valueOf(Store.now()))));
        on("Youtu/newperson", (r, s) -> registerFace(r, s, false));
        on("Youtu/reFace", (r, s) -> registerFace(r, s, true));
        on("Youtu/canReface", (r, s) -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return reply(-1, "用户不存在", null);
            if (u.get("face_img").getAsString().isEmpty()) return reply(-1, "您还没有注册人脸", null);
            long last = u.has("reface_time") ? u.get("reface_time").getAsLong() : 0;
            if (Store.now() - last < 7 * 24 * 3600) return reply(-1, "七天内只能重新注册一次人脸", null);
            return reply(1, "可以重新注册", null);
        });
        on("Youtu/faceverify", (r, s) -> {
            JsonObject u = s.user(r.getInt("uid"));
            JsonObject d = new JsonObject();
            byte[] img = decodeImage(r.get("faceimg"));
            byte[] face = u == null ? null : s.files.get("/" + u.get("face_img").getAsString());
            boolean match = face != null && img != null && Arrays.equals(face, img);
            JsonObject log = new JsonObject();
            log.addProperty("uid", r.getInt("uid"));
            log.addProperty("termid", r.get("termid"));
            log.addProperty("subjectid", r.get("subjectid"));
            log.addProperty("playtime", r.get("playtime"));
            log.addProperty("ismatch", match);
            log.addProperty("time", Store.now());
            s.table("face_checks").add(log);
            d.addProperty("code", 0);
            d.addProperty("ismatch", match);
            d.addProperty("msg", match ? "人脸验证通过" : (face == null ? "您还没有注册人脸" : "人脸验证未通过"));
            return reply(0, "ok", d);
        });
    }

    /** The user as Login/login answers it (User.initUserInfo reads these keys in this order). */
    static JsonObject loginData(Store s, JsonObject u) {
        String[] t = s.issueToken(u.get("uid").getAsInt());
        JsonObject d = new JsonObject();
        d.addProperty("company_id", str(u, "company_id", "1"));
        d.addProperty("face_id", str(u, "face_id", ""));
        d.addProperty("face_img", str(u, "face_img", ""));
        d.addProperty("uid", u.get("uid").getAsInt());
        d.addProperty("oauth_token", t[0]);
        d.addProperty("oauth_token_secret", t[1]);
        d.addProperty("uname", u.get("uname").getAsString());
        d.addProperty("sex", u.has("sex") ? u.get("sex").getAsInt() : 1);
        d.addProperty("location", str(u, "location", ""));
        d.add("email", u.has("email") ? u.get("email") : com.google.gson.JsonNull.INSTANCE);
        d.add("phone", u.has("phone") ? u.get("phone") : com.google.gson.JsonNull.INSTANCE);
        d.addProperty("intro", str(u, "intro", ""));
        d.addProperty("province", u.has("province") ? u.get("province").getAsInt() : 0);
        d.addProperty("city", u.has("city") ? u.get("city").getAsInt() : 0);
        d.addProperty("area", u.has("area") ? u.get("area").getAsInt() : 0);
        d.addProperty("profession", str(u, "profession", ""));
        d.addProperty("ctime", str(u, "ctime", String.valueOf(Store.now())));
        d.addProperty("last_login_time", str(u, "last_login_time", String.valueOf(Store.now())));
        d.addProperty("userface", Backend.HOST + "data/avatar/" + u.get("uid").getAsInt() + ".png");
        d.addProperty("mustRegisterFace", u.has("mustRegisterFace") ? u.get("mustRegisterFace").getAsInt() : 0);
        u.addProperty("last_login_time", String.valueOf(Store.now()));
        return d;
    }

    static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    /** Youtu newperson / reFace: data = B64("edition:android|systime:..|uid:.."), faceimg = B64 of the photo. */
    static JsonObject registerFace(Backend.Req r, Store s, boolean again) {
        String[] data = Backend.unb64(r.get("data")).split("\\|");
        String uid = data.length > 2 ? data[2].substring(data[2].indexOf(':') + 1).trim() : "";
        JsonObject u = uid.matches("\\d+") ? s.user(Integer.parseInt(uid)) : null;
        if (u == null) return reply(-1, "用户不存在", null);
        byte[] img = decodeImage(r.get("faceimg"));
        JsonObject d = new JsonObject();
        int error = 0;
        String msg = "注册成功";
        if (img == null || img.length == 0) {
            error = -1101;
            msg = "没有检测到人脸";
        } else if (!again && !u.get("face_img").getAsString().isEmpty()) {
            error = -1302;
            msg = "人脸已注册";
        } else {
            if (again) u.addProperty("reface_time", Store.now());
            saveFace(s, u, img);
        }
        d.addProperty("session_id", s.hex(8));
        d.addProperty("person_id", String.valueOf(u.get("uid").getAsInt()));
        d.addProperty("face_id", u.get("face_id").getAsString());
        d.addProperty("suc_group", 1);
        d.addProperty("suc_face", error == 0 ? 1 : 0);
        d.addProperty("group_ids", u.get("company_id").getAsString());
        d.addProperty("errorcode", error);
        d.addProperty("errormsg", msg);
        return reply(0, msg, d);
    }

    static void saveFace(Store s, JsonObject u, byte[] img) {
        String path = "data/upload/face/" + u.get("uid").getAsInt() + "_" + s.hex(4) + ".jpg";
        s.files.put("/" + path, img);
        u.addProperty("face_img", path);
        u.addProperty("face_id", s.hex(8));
    }

    static byte[] decodeImage(String b64) {
        try {
            return b64.isEmpty() ? null : Base64.getMimeDecoder().decode(b64.replace(' ', '+').replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private AccountApi() {}
}

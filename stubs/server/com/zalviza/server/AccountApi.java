package com.zalviza.server;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Part of the replacement server (see ReplacementServer).
 * The account calls: log in, register (by name, or for a user of the sign-in service), the
 * profile update, the invite text, and the splash's live length and update check.
 */
final class AccountApi {

	static final String BLOCKED = "您的帐号已被限制，暂时不能发布视频和直播";

	private AccountApi() {
	}

	static void register() {
		Store store = ReplacementServer.store;
		ReplacementServer.openApi("auth", call -> {
			Store.User user = store.users.get(call.param("userName"));
			if (user == null) {
				return login("2", "用户不存在").toString();
			}
			if (!ReplacementServer.md5(user.password).equalsIgnoreCase(call.param("pwd"))) {
				return login("3", "密码错误").toString();
			}
			String session = UUID.randomUUID().toString();
			store.sessions.put(session, user.name);
			return login(user.blocked ? "4" : "0", user.blocked ? BLOCKED : "0")
					.put("sessionid", session).put("nick_name", user.nick).toString();
		});
		ReplacementServer.openApi("saveuserinfo", call -> {
			String name = call.param("username");
			Store.User user = store.users.get(name);
			boolean signIn = "1".equals(call.param("type"));
			// A taken name: the sign-in service's registration (result 2) gets the account, which
			// logs in with it; a normal one gets a result whose err_code the app shows.
			if (user != null) {
				return ReplacementServer.reply(signIn ? "2" : "1", ReplacementServer.list(account("该帐号已被注册", user, signIn))).toString();
			}
			if (name.length() == 0 || call.param("pwd").length() == 0) {
				return ReplacementServer.reply("3", ReplacementServer.list(
						new JSONObject().put("err_code", "帐号或密码为空").put("user_id", "").put("password", ""))).toString();
			}
			user = new Store.User();
			user.name = name;
			user.nick = name;
			// A user of the sign-in service gets a password of the server's making.
			user.password = signIn ? UUID.randomUUID().toString() : call.param("pwd");
			store.users.put(name, user);
			return ReplacementServer.ok(ReplacementServer.list(account("0", user, signIn)));
		});
		ReplacementServer.api("updateuserinfo", call -> {
			Store.User user = call.user;
			user.nick = call.param("screenname");
			// A profile screen that has no gender sends none: the gender stays as it was.
			if (call.param("gender").length() > 0) {
				user.gender = call.param("gender");
			}
			user.birthday = call.param("birthday");
			user.introduce = call.param("introduce");
			// The profile screens send no place; an empty one leaves the place as it was.
			if (call.param("province").length() + call.param("city").length() > 0) {
				user.province = call.param("province");
				user.city = call.param("city");
				user.address = user.province + user.city;
			}
			return ReplacementServer.ok("");
		});
		ReplacementServer.api("invite_friend", call -> ReplacementServer.ok(store.inviteText));
		ReplacementServer.openApi("videolenght", call -> ReplacementServer.ok(store.liveLength));
		ReplacementServer.charset("upgrade", "GBK");
		ReplacementServer.openApi("upgrade", call -> {
			boolean newer = Integer.parseInt(call.param("versionCode")) < store.newestVersionCode;
			String result = !newer ? "0" : store.updateForced ? "2" : "1";
			return ReplacementServer.reply(result, new JSONObject()
					.put("downloadurl", newer ? ReplacementServer.FILES + "app.apk" : "")
					.put("desc", newer ? "新版本 " + store.newestVersionName : "")).toString();
		});
	}

	private static JSONObject login(String result, String errCode) throws Exception {
		return new JSONObject().put("result", result).put("err_code", errCode);
	}

	/** A sign-in service user gets the password the server made; the app logs in with its MD5. */
	private static JSONObject account(String errCode, Store.User user, boolean signIn) throws Exception {
		return new JSONObject().put("err_code", errCode).put("user_id", user.name)
				.put("password", signIn ? user.password : "");
	}
}

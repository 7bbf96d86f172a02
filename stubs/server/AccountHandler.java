/*
 * Stand-in for the app's servers (the backend replacement): the methods of accounts, profiles,
 * coins and rankings. Written from the callers: ui/login/RequestCodeServer and
 * server/user2/CaptchaServer (captchas), server/user/PlatformRegisterServer, LoginServer,
 * PartnerServer and ResetPwdService, server/user2/UserServer (profile), server/user/SignInServer
 * (sign-in, coin details), server/vehicle/UserRankingServer, server/invitefriend/InviteFriendServer
 * (invitations), ui/login/RequestCodeServer (bind, unbind, replace a phone) and
 * server/user2/UserAuthIdCardServer (ID card authentication, kept in "idcardAuths" for review),
 * server/coinmall/CoinMallServer (the coin mall's sign-in address).
 *
 * A captcha that /captcha/send makes is kept in the table "captchas" (the SMS that a phone would
 * receive); a password that /user/findPassWord makes is kept in "messages". Passwords are kept as
 * the app sends them (its MD5, upper case).
 */
package server;

import com.bravavex.app.result.ResultCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountHandler implements Part {

	/** Captcha type of a registration (the app's RegisterActivity2), of a phone to bind and of a phone to unbind (BindPhoneActivity). */
	static final int CAPTCHA_REGISTER = 101;
	static final int CAPTCHA_BIND = 102;
	static final int CAPTCHA_UNBIND = 104;
	/** A captcha is valid this long after it is sent, and a new one can be asked after CAPTCHA_INTERVAL. */
	static final long CAPTCHA_VALID = 10 * 60 * 1000L;
	static final long CAPTCHA_INTERVAL = 60 * 1000L;
	/** Coins and points of one daily sign-in. */
	static final int SIGNIN_COIN = 5;
	static final int SIGNIN_INTEGRAL = 5;
	/** Points needed for each level: level n needs LEVELS[n - 1]. */
	static final int[] LEVELS = {0, 20, 60, 150, 300, 600, 1000, 2000, 4000, 8000};
	/** ID card authentication: its statuses (the app's AuthIDCardDetailActivity) and the answer to an authenticated user (AuthIDCardActivity). */
	static final int AUTH_PASSED = 1;
	static final int AUTH_PENDING = 4;
	static final int AUTH_DONE_STATUS = 2010;
	/** Rule type of a coin record: a daily sign-in. */
	static final int RULE_SIGNIN = 1;
	/** Coins that an inviter gets for each user who registers with its invite code, and the rule type of that record. */
	static final int INVITE_COIN = 10;
	static final int RULE_INVITE = 2;

	/** The profile fields that /user/info/update sets. */
	private static final String[] PROFILE_FIELDS = {"nickName", "headImg", "signature", "sex", "constellation",
			"profession", "education", "travelWay", "trafficRoutes", "homeAddress", "companyAddress"};

	private final Random random = new Random();

	@Override
	public void register(BackendServer server) {
		server.register("/captcha/send", this::sendCaptcha);
		server.register("/captcha/check", this::checkCaptcha);
		server.register("/register", this::registerUser);
		server.register("/login", this::login);
		server.register("/logout", this::logout);
		server.register("/login/partner", this::partnerLogin);
		server.register("/user/partner/bind", this::bindPartner);
		server.register("/user/partner/bindList", this::listPartners);
		server.register("/user/partner/unbind", this::unbindPartner);
		server.register("/user/findPassWord", this::findPassWord);
		server.register("/user/updatePassWord", this::updatePassWord);
		server.register("/user/bind/phone", this::bindPhone);
		server.register("/user/unbind/phone", this::unbindPhone);
		server.register("/user/replace/phone", this::replacePhone);
		server.register("/user/info", this::getUserInfo);
		server.register("/user/info/update", this::updateUserInfo);
		server.register("/user/nickName/check", this::checkNickName);
		server.register("/user/auth/idcard/submit", this::submitIdCardAuth);
		server.register("/user/auth/idcard/detail", this::getIdCardAuth);
		server.register("/activity/signin", this::signIn);
		server.register("/coin/detail/list", this::listCoinDetails);
		server.register("/stat/ranking/coin/list", this::coinRanking);
		server.register("/stat/ranking/level/list", this::levelRanking);
		server.register("/user/invite/friend/list", this::listInvitedFriends);
		server.register("/coinMall/getLoginURL", this::coinMallLoginUrl);
		this.server = server;
	}

	/** The server, whose address the coin mall's pages are under. */
	private BackendServer server;

	// ---------------------------------- captcha ----------------------------------

	/**
	 * Makes a six-digit captcha for the phone ("target") and keeps it; answers its key. A phone
	 * already in use cannot register; a new captcha comes CAPTCHA_INTERVAL after the last.
	 */
	Map<String, Object> sendCaptcha(Request request) throws ServerException {
		String target = request.require("target");
		int type = request.getInt("type", 0);
		if (!target.matches("1\\d{10}")) {
			throw new ServerException(ResultCode.PHONE_ERROR);
		}
		Store store = request.getStore();
		if ((type == CAPTCHA_REGISTER || type == CAPTCHA_BIND) && findAccount(store, target) != null) {
			throw new ServerException(ResultCode.USER_PHONE_EXIST);
		}
		long now = System.currentTimeMillis();
		for (Map<String, Object> sent : store.select("captchas", "target", target, "type", type)) {
			if (now - (long) Store.number(sent.get("time"), 0) < CAPTCHA_INTERVAL) {
				throw new ServerException(ResultCode.CAPTCHA_SEND_LIMIT_CONTROL);
			}
		}
		Map<String, Object> captcha = new LinkedHashMap<String, Object>();
		captcha.put("target", target);
		captcha.put("type", type);
		captcha.put("targetType", request.getInt("targetType", 0));
		captcha.put("code", String.format("%06d", random.nextInt(1000000)));
		captcha.put("key", newKey());
		captcha.put("time", now);
		captcha = store.insert("captchas", captcha);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("key", captcha.get("key"));
		return data("data", data);
	}

	/**
	 * Checks the code against the last captcha sent to the target for that type, within
	 * CAPTCHA_VALID; answers a new key ("checkKey") that a registration then carries.
	 */
	Map<String, Object> checkCaptcha(Request request) throws ServerException {
		String target = request.require("target");
		String code = request.require("code");
		Store store = request.getStore();
		Map<String, Object> last = captcha(store, target, request.getInt("type", 0), code, ResultCode.CODE_ERROR);
		String checkKey = newKey();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("checkKey", checkKey);
		store.update("captchas", values, "id", last.get("id"));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("key", checkKey);
		return data("data", data);
	}

	/** The last captcha sent to the target for that type, when the code is its code and still valid; else the error. */
	private static Map<String, Object> captcha(Store store, String target, int type, String code, ResultCode error) throws ServerException {
		List<Map<String, Object>> sent = store.select("captchas", "target", target, "type", type);
		Map<String, Object> last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
		if (last == null || !last.get("code").equals(code)
				|| System.currentTimeMillis() - (long) Store.number(last.get("time"), 0) > CAPTCHA_VALID) {
			throw new ServerException(error);
		}
		return last;
	}

	// ---------------------------------- register, login ----------------------------------

	/**
	 * Registers a user: a phone user needs the key of a checked captcha of that phone; the account
	 * and the nickname must be free; a known invite code is kept. Answers the user's fields.
	 */
	Map<String, Object> registerUser(Request request) throws ServerException {
		String userName = request.require("userName");
		String nickName = request.require("nickName");
		String passWord = request.require("passWord");
		int userType = request.getInt("userType", 0);
		Store store = request.getStore();
		if (userType == 2) {
			String captchaKey = request.get("captchaKey");
			if (Request.isBlank(captchaKey) || store.select("captchas", "target", userName, "checkKey", captchaKey).isEmpty()) {
				throw new ServerException(ResultCode.CODE_ERROR);
			}
		}
		if (findAccount(store, userName) != null) {
			throw new ServerException(userType == 2 ? ResultCode.USER_PHONE_EXIST : ResultCode.USER_EXIST);
		}
		if (!store.select("users", "nickName", nickName).isEmpty()) {
			throw new ServerException(ResultCode.NICKNAME_EXIST);
		}
		Map<String, Object> user = newUser(request, userType, nickName);
		user.put("userName", userName);
		user.put(userType == 2 ? "phone" : "email", userName);
		user.put("passWord", passWord);
		user.put("birthday", parseDay(request.get("birthdayView")));
		String inviteCode = request.get("inviteCode");
		if (!Request.isBlank(inviteCode)) {
			List<Map<String, Object>> inviters = store.select("users", "inviteCode", inviteCode);
			if (!inviters.isEmpty()) user.put("inviterId", inviters.get(0).get("userId"));
		}
		user = store.insert("users", user);
		if (user.get("inviterId") != null) invited(store, requireUser(store, String.valueOf(user.get("inviterId"))), user);
		return answerUser(user);
	}

	/** The inviter gets INVITE_COIN coins for the new user, written as a coin record and an invitation. */
	private static void invited(Store store, Map<String, Object> inviter, Map<String, Object> user) {
		Object inviterId = inviter.get("userId");
		int coin = (int) Store.number(inviter.get("coin"), 0);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("coin", coin + INVITE_COIN);
		values.put("inviteCoin", (int) Store.number(inviter.get("inviteCoin"), 0) + INVITE_COIN);
		store.update("users", values, "userId", inviterId);
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("userId", inviterId);
		record.put("createTime", System.currentTimeMillis());
		record.put("ruleType", RULE_INVITE);
		record.put("ruleTypeName", "邀请好友");
		record.put("billType", 1);
		record.put("num", INVITE_COIN);
		record.put("bfTotal", coin);
		record.put("currTotal", coin + INVITE_COIN);
		record.put("explain", "邀请" + user.get("nickName") + "获得" + INVITE_COIN + "车币");
		store.insert("coinDetails", record);
		Map<String, Object> invite = new LinkedHashMap<String, Object>();
		invite.put("inviterId", inviterId);
		invite.put("userId", user.get("userId"));
		invite.put("coin", INVITE_COIN);
		invite.put("time", System.currentTimeMillis());
		store.insert("invites", invite);
	}

	/** Logs in with the account (user name, phone or email) and password. */
	Map<String, Object> login(Request request) throws ServerException {
		String userName = request.require("userName");
		String passWord = request.require("passWord");
		Store store = request.getStore();
		Map<String, Object> user = findAccount(store, userName);
		if (user == null || !passWord.equals(user.get("passWord"))) {
			throw new ServerException(ResultCode.NAME_PWD_ERROR);
		}
		return answerUser(loggedIn(request, user));
	}

	/** Ends the user's session. */
	Map<String, Object> logout(Request request) throws ServerException {
		String userId = request.require("userId");
		if (request.getStore().delete("sessions", "userId", userId) == 0) {
			throw new ServerException(ResultCode.USER_NOT_EXIST);
		}
		return null;
	}

	/**
	 * Logs in with a partner account ("userType", "hzUserId"): its bound user, or a new user made
	 * from the partner's profile and bound to it.
	 */
	Map<String, Object> partnerLogin(Request request) throws ServerException {
		String hzUserId = request.require("hzUserId");
		int userType = request.getInt("userType", 0);
		Store store = request.getStore();
		List<Map<String, Object>> bound = store.select("partners", "userType", userType, "hzUserId", hzUserId);
		Map<String, Object> user;
		if (bound.isEmpty()) {
			String nickName = request.get("nickName");
			if (Request.isBlank(nickName) || !store.select("users", "nickName", nickName).isEmpty()) {
				nickName = (Request.isBlank(nickName) ? "用户" : nickName) + store.nextId();
			}
			user = newUser(request, userType, nickName);
			user.put("userName", hzUserId);
			if (request.get("headImg") != null) user.put("headImg", request.get("headImg"));
			user.put("birthday", parseDay(request.get("birthdayView")));
			user = store.insert("users", user);
			store.insert("partners", partner(request, String.valueOf(user.get("userId")), 1));
		} else {
			user = user(store, String.valueOf(bound.get(0).get("userId")));
		}
		return answerUser(loggedIn(request, user));
	}

	/** Binds a partner account to the user; one user per partner account, one of each type per user. */
	Map<String, Object> bindPartner(Request request) throws ServerException {
		String userId = request.require("userId");
		String hzUserId = request.require("hzUserId");
		int userType = request.getInt("userType", 0);
		Store store = request.getStore();
		requireUser(store, userId);
		if (!store.select("partners", "userType", userType, "hzUserId", hzUserId).isEmpty()
				|| !store.select("partners", "userType", userType, "userId", userId).isEmpty()) {
			throw new ServerException(ResultCode.USER_BINDED);
		}
		store.insert("partners", partner(request, userId, 2));
		return null;
	}

	/** The user's partner accounts. */
	Map<String, Object> listPartners(Request request) throws ServerException {
		String userId = request.require("userId");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : request.getStore().select("partners", "userId", userId)) {
			row.remove("id");
			data.add(row);
		}
		return data("data", data);
	}

	/** Unbinds a partner account; the one that the user was made with stays. */
	Map<String, Object> unbindPartner(Request request) throws ServerException {
		String userId = request.require("userId");
		int userType = request.getInt("userType", 0);
		Store store = request.getStore();
		List<Map<String, Object>> bound = store.select("partners", "userId", userId, "userType", userType);
		if (bound.isEmpty()) {
			throw new ServerException(ResultCode.USER_UNBIND);
		}
		if (Store.same(bound.get(0).get("bindType"), 1)) {
			throw new ServerException(ResultCode.USER_CANNOT_UNBIND);
		}
		store.delete("partners", "userId", userId, "userType", userType);
		return null;
	}

	// ---------------------------------- passwords ----------------------------------

	/**
	 * A lost password: the account ("email", a phone or an email) and its nickname must match; the
	 * user gets a new six-digit password, sent to the account (kept in "messages").
	 */
	Map<String, Object> findPassWord(Request request) throws ServerException {
		String account = request.require("email");
		String nickName = request.require("nickName");
		Store store = request.getStore();
		Map<String, Object> user = findAccount(store, account);
		if (user == null || !nickName.equals(user.get("nickName"))) {
			throw new ServerException(ResultCode.USER_EMAIL_NICKNAME_ERROR);
		}
		if (Store.same(user.get("userStatus"), 1)) {
			throw new ServerException(ResultCode.USER_LOCK);
		}
		String passWord = String.format("%06d", random.nextInt(1000000));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("passWord", BackendServer.md5(passWord).toUpperCase());
		store.update("users", values, "userId", user.get("userId"));
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("target", account);
		message.put("text", "新密码：" + passWord);
		message.put("passWord", passWord);
		message.put("time", System.currentTimeMillis());
		store.insert("messages", message);
		return null;
	}

	/** Changes the password: the old one must match. */
	Map<String, Object> updatePassWord(Request request) throws ServerException {
		String userId = request.require("userId");
		String oldPassWord = request.require("oldPassWord");
		String passWord = request.require("passWord");
		Store store = request.getStore();
		Map<String, Object> user = requireUser(store, userId);
		if (!oldPassWord.equals(user.get("passWord"))) {
			throw new ServerException(ResultCode.USER_OLD_PWD_ERROR);
		}
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("passWord", passWord);
		store.update("users", values, "userId", userId);
		return null;
	}

	// ---------------------------------- phone ----------------------------------

	/**
	 * Binds a phone to a user who has none, with the captcha sent to it; a password sent (a
	 * partner user's first) and a known invite code are kept.
	 */
	Map<String, Object> bindPhone(Request request) throws ServerException {
		String userId = request.require("userId");
		String phone = request.require("phone");
		Store store = request.getStore();
		Map<String, Object> user = requireUser(store, userId);
		if (!Request.isBlank((String) user.get("phone"))) {
			throw new ServerException(ResultCode.USER_PHONE_BIND_EXIST);
		}
		if (findAccount(store, phone) != null) {
			throw new ServerException(ResultCode.USER_PHONE_EXIST);
		}
		captcha(store, phone, CAPTCHA_BIND, request.require("captcha"), ResultCode.CODE_ERROR);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("phone", phone);
		String passWord = request.get("passWord");
		if (!Request.isBlank(passWord)) values.put("passWord", passWord.toUpperCase());
		String inviteCode = request.get("inviteCode");
		Map<String, Object> inviter = null;
		if (!Request.isBlank(inviteCode) && user.get("inviterId") == null) {
			List<Map<String, Object>> inviters = store.select("users", "inviteCode", inviteCode);
			if (!inviters.isEmpty() && !userId.equals(inviters.get(0).get("userId"))) {
				inviter = inviters.get(0);
				values.put("inviterId", inviter.get("userId"));
			}
		}
		store.update("users", values, "userId", userId);
		if (inviter != null) invited(store, inviter, user);
		return null;
	}

	/** Unbinds the user's phone, with the captcha sent to it; a phone user's phone is its account and stays. */
	Map<String, Object> unbindPhone(Request request) throws ServerException {
		Store store = request.getStore();
		Map<String, Object> user = requireUser(store, request.require("userId"));
		String phone = (String) user.get("phone");
		if (Request.isBlank(phone)) {
			throw new ServerException(ResultCode.USER_UNBIND);
		}
		if (Store.same(user.get("userType"), 2)) {
			throw new ServerException(ResultCode.USER_CANNOT_UNBIND);
		}
		captcha(store, phone, CAPTCHA_UNBIND, request.require("captcha"), ResultCode.CODE_ERROR);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("phone", null);
		store.update("users", values, "userId", user.get("userId"));
		return null;
	}

	/** Replaces the user's phone: the captcha sent to the old phone, then the one sent to the new. */
	Map<String, Object> replacePhone(Request request) throws ServerException {
		String phone = request.require("phone");
		Store store = request.getStore();
		Map<String, Object> user = requireUser(store, request.require("userId"));
		if (findAccount(store, phone) != null) {
			throw new ServerException(ResultCode.USER_PHONE_EXIST);
		}
		captcha(store, String.valueOf(user.get("phone")), CAPTCHA_UNBIND, request.require("oldCaptcha"), ResultCode.CAPTCHA_ERROR_SOURCE);
		captcha(store, phone, CAPTCHA_BIND, request.require("captcha"), ResultCode.CODE_ERROR);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("phone", phone);
		if (Store.same(user.get("userType"), 2)) values.put("userName", phone);
		store.update("users", values, "userId", user.get("userId"));
		return null;
	}

	// ---------------------------------- profile ----------------------------------

	/** The user's profile ("data"). */
	Map<String, Object> getUserInfo(Request request) throws ServerException {
		Map<String, Object> user = requireUser(request.getStore(), request.require("userId"));
		return data("data", profile(user));
	}

	/** Sets the profile's fields as sent (a nickname must be free); answers the profile. */
	Map<String, Object> updateUserInfo(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		requireUser(store, userId);
		String nickName = request.require("nickName");
		for (Map<String, Object> other : store.select("users", "nickName", nickName)) {
			if (!userId.equals(other.get("userId"))) throw new ServerException(ResultCode.NICKNAME_EXIST);
		}
		Map<String, Object> values = new HashMap<String, Object>();
		for (String field : PROFILE_FIELDS) {
			if (request.get(field) != null) values.put(field, request.get(field));
		}
		if (request.get("birthdayView") != null) values.put("birthday", parseDay(request.get("birthdayView")));
		store.update("users", values, "userId", userId);
		return data("data", profile(user(store, userId)));
	}

	/** A nickname is free when no user has it. */
	Map<String, Object> checkNickName(Request request) throws ServerException {
		if (!request.getStore().select("users", "nickName", request.require("nickName")).isEmpty()) {
			throw new ServerException(ResultCode.NICKNAME_EXIST);
		}
		return null;
	}

	/**
	 * An ID card authentication to review: the user's name, card number and photos (images
	 * uploaded before), kept pending (AUTH_PENDING) in place of an earlier one; a passed one stays.
	 */
	Map<String, Object> submitIdCardAuth(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		requireUser(store, userId);
		List<Map<String, Object>> earlier = store.select("idcardAuths", "userId", userId);
		if (!earlier.isEmpty() && Store.same(earlier.get(0).get("status"), AUTH_PASSED)) {
			throw new ServerException(AUTH_DONE_STATUS, "该账号已认证");
		}
		Map<String, Object> auth = new LinkedHashMap<String, Object>();
		auth.put("userId", userId);
		auth.put("realName", request.require("realName"));
		auth.put("idcardNum", request.require("idcardNum"));
		auth.put("idcardPhoto", request.require("idcardPhoto"));
		auth.put("idcardPhotoTagsData", request.get("idcardPhotoTagsData"));
		auth.put("selfPhoto", request.require("selfPhoto"));
		auth.put("selfPhotoTagsData", request.get("selfPhotoTagsData"));
		auth.put("address", request.get("address"));
		long cityCode = request.getLong("cityCode", 0);
		if (cityCode > 0) auth.put("cityCode", cityCode);
		auth.put("status", AUTH_PENDING);
		auth.put("time", System.currentTimeMillis());
		store.delete("idcardAuths", "userId", userId);
		auth = store.insert("idcardAuths", auth);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("idcardAuthStatus", AUTH_PENDING);
		store.update("users", values, "userId", userId);
		auth.remove("id");
		return data("data", auth);
	}

	/** The user's ID card authentication ("data"), none when it has not asked for one. */
	Map<String, Object> getIdCardAuth(Request request) throws ServerException {
		List<Map<String, Object>> auths = request.getStore().select("idcardAuths", "userId", request.require("userId"));
		if (auths.isEmpty()) return null;
		Map<String, Object> auth = auths.get(0);
		auth.remove("id");
		return data("data", auth);
	}

	// ---------------------------------- coins ----------------------------------

	/**
	 * The daily sign-in: once a day, SIGNIN_COIN coins and SIGNIN_INTEGRAL points, written as a coin
	 * record; answers the user's points, level and coins after it.
	 */
	Map<String, Object> signIn(Request request) throws ServerException {
		String userId = request.require("userId");
		Store store = request.getStore();
		Map<String, Object> user = requireUser(store, userId);
		long today = startOfDay(System.currentTimeMillis());
		if (Store.number(user.get("signInTime"), 0) >= today) {
			throw new ServerException(ResultCode.ACTIVITY_SIGNIN_FINISH);
		}
		int coin = (int) Store.number(user.get("coin"), 0);
		int integral = (int) Store.number(user.get("integral"), 0) + SIGNIN_INTEGRAL;
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("coin", coin + SIGNIN_COIN);
		values.put("integral", integral);
		values.put("level", level(integral));
		values.put("signInTime", System.currentTimeMillis());
		store.update("users", values, "userId", userId);
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("userId", userId);
		record.put("createTime", System.currentTimeMillis());
		record.put("ruleType", RULE_SIGNIN);
		record.put("ruleTypeName", "每日签到");
		record.put("billType", 1);
		record.put("num", SIGNIN_COIN);
		record.put("bfTotal", coin);
		record.put("currTotal", coin + SIGNIN_COIN);
		record.put("explain", "签到获得" + SIGNIN_COIN + "车币");
		store.insert("coinDetails", record);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("currIntegral", integral);
		data.put("level", level(integral));
		data.put("optIntegral", SIGNIN_INTEGRAL);
		data.put("signIn", 1);
		data.put("lackIntegral", lackIntegral(integral));
		data.put("coin", coin + SIGNIN_COIN);
		return data("data", data);
	}

	/**
	 * The user's coin records, newest first, at most "pageSize": searchType 1 (new) those after the
	 * record "maxValue", else those before it (maxValue 0: from the newest).
	 */
	Map<String, Object> listCoinDetails(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		boolean newer = request.getInt("searchType", 1) == 1;
		List<Map<String, Object>> records = request.getStore().select("coinDetails", "userId", userId);
		Collections.reverse(records);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records) {
			long id = (long) Store.number(record.get("id"), 0);
			if (maxValue > 0 && (newer ? id <= maxValue : id >= maxValue)) continue;
			if (data.size() == pageSize) break;
			data.add(record);
		}
		return data("data", data);
	}

	/**
	 * The users who registered with the user's invite code, newest first, at most "pageSize":
	 * searchType 1 (new) those after "maxValue" (an invitation's sortVal), else those before it.
	 */
	Map<String, Object> listInvitedFriends(Request request) throws ServerException {
		String userId = request.require("userId");
		long maxValue = request.getLong("maxValue", 0);
		int pageSize = request.getInt("pageSize", 20);
		boolean newer = request.getInt("searchType", 1) == 1;
		Store store = request.getStore();
		List<Map<String, Object>> invites = store.select("invites", "inviterId", userId);
		Collections.reverse(invites);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> invite : invites) {
			long id = (long) Store.number(invite.get("id"), 0);
			if (maxValue > 0 && (newer ? id <= maxValue : id >= maxValue)) continue;
			if (data.size() == pageSize) break;
			Map<String, Object> friend = user(store, String.valueOf(invite.get("userId")));
			if (friend == null) continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", id);
			row.put("sortVal", id);
			row.put("time", invite.get("time"));
			row.put("coin", invite.get("coin"));
			for (String field : new String[] {"userId", "userType", "nickName", "headImg", "signature", "integral", "inviteCode"}) {
				row.put(field, friend.get(field));
			}
			data.add(row);
		}
		return data("data", data);
	}

	/**
	 * The coin mall page ("redirect") opened as the user, with its coins to spend: the mall's
	 * sign-in address ("data": "url") under this server.
	 */
	Map<String, Object> coinMallLoginUrl(Request request) throws ServerException {
		Map<String, Object> user = requireUser(request.getStore(), request.require("userId"));
		String redirect = request.get("redirect");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		try {
			data.put("url", server.getUrl() + "/coinMall/autoLogin?uid=" + URLEncoder.encode(String.valueOf(user.get("userId")), "UTF-8")
					+ "&credits=" + (long) Store.number(user.get("coin"), 0)
					+ "&redirect=" + URLEncoder.encode(redirect == null ? "" : redirect, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return data("data", data);
	}

	// ---------------------------------- rankings ----------------------------------

	/** The users of the city by coins, most first, each with its place ("seq"). */
	Map<String, Object> coinRanking(Request request) throws ServerException {
		return ranking(request, "coin", "integral");
	}

	/** The users of the city by level, then points, highest first, each with its place ("seq"). */
	Map<String, Object> levelRanking(Request request) throws ServerException {
		return ranking(request, "level", "integral");
	}

	private Map<String, Object> ranking(Request request, final String first, final String second) throws ServerException {
		long cityCode = request.getLong("cityCode", 0);
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : request.getStore().select("users")) {
			if (cityCode == 0 || Store.same(user.get("regCity"), cityCode) || Store.same(user.get("lastLoginCity"), cityCode)) {
				users.add(user);
			}
		}
		Collections.sort(users, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Double.compare(Store.number(b.get(first), 0), Store.number(a.get(first), 0));
				return c != 0 ? c : Double.compare(Store.number(b.get(second), 0), Store.number(a.get(second), 0));
			}
		});
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : users) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String field : new String[] {"userId", "userType", "headImg", "sex", "nickName", "signature", "coin", "level", "integral"}) {
				row.put(field, user.get(field));
			}
			row.put("seq", data.size() + 1);
			data.add(row);
		}
		return data("data", data);
	}

	// ---------------------------------------------------------------------------------

	/** A new user's row: the fields that every user has, from the call. */
	private Map<String, Object> newUser(Request request, int userType, String nickName) throws ServerException {
		Store store = request.getStore();
		long id = store.nextId();
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", String.valueOf(100000000L + id));
		user.put("userType", userType);
		user.put("nickName", nickName);
		user.put("headImg", "");
		user.put("sex", request.getInt("sex", 0));
		user.put("constellation", request.getInt("constellation", 0));
		user.put("profession", request.get("profession"));
		long cityCode = request.getLong("cityCode", 0);
		if (cityCode > 0) user.put("regCity", cityCode);
		user.put("regAddress", request.get("address"));
		user.put("regTime", System.currentTimeMillis());
		user.put("userStatus", 0);
		user.put("coin", 0);
		user.put("integral", 0);
		user.put("level", 1);
		user.put("inviteCode", Long.toString(id * 7919 + 100000, 36).toUpperCase());
		return user;
	}

	private static Map<String, Object> partner(Request request, String userId, int bindType) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("userType", Integer.valueOf(request.get("userType")));
		row.put("hzUserId", request.get("hzUserId"));
		row.put("hzNickName", request.get("hzNickName"));
		row.put("bindType", bindType);
		row.put("extension", request.get("extension"));
		return row;
	}

	/** Opens a session for the user (a locked user gets none); returns the user as stored after it. */
	private static Map<String, Object> loggedIn(Request request, Map<String, Object> user) throws ServerException {
		if (Store.same(user.get("userStatus"), 1)) {
			throw new ServerException(ResultCode.USER_LOCK);
		}
		Store store = request.getStore();
		Object userId = user.get("userId");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("lastLoginTime", System.currentTimeMillis());
		values.put("lastLoginAddress", request.get("address"));
		long cityCode = request.getLong("cityCode", 0);
		if (cityCode > 0) values.put("lastLoginCity", cityCode);
		store.update("users", values, "userId", userId);
		store.delete("sessions", "userId", userId);
		Map<String, Object> session = new LinkedHashMap<String, Object>();
		session.put("userId", userId);
		session.put("deviceInfo", request.get("deviceInfo"));
		session.put("time", System.currentTimeMillis());
		store.insert("sessions", session);
		return user(store, String.valueOf(userId));
	}

	/** The user's fields as /register and /login answer them (at the top level), less the password. */
	private static Map<String, Object> answerUser(Map<String, Object> user) {
		Map<String, Object> answer = profile(user);
		answer.put("pwdFlag", user.get("payPassWord") == null ? 0 : 1);
		return answer;
	}

	/** The user's fields that the app reads, less the password and the server's own. */
	private static Map<String, Object> profile(Map<String, Object> user) {
		Map<String, Object> profile = new LinkedHashMap<String, Object>(user);
		profile.remove("id");
		profile.remove("passWord");
		profile.remove("inviterId");
		int integral = (int) Store.number(user.get("integral"), 0);
		profile.put("currIntegral", integral);
		profile.put("lackIntegral", lackIntegral(integral));
		profile.put("signIn", Store.number(user.get("signInTime"), 0) >= startOfDay(System.currentTimeMillis()) ? 1 : 0);
		profile.remove("signInTime");
		return profile;
	}

	/** The user whose user name, phone or email is the account, or null. */
	private static Map<String, Object> findAccount(Store store, String account) {
		for (String field : new String[] {"userName", "phone", "email"}) {
			List<Map<String, Object>> users = store.select("users", field, account);
			if (!users.isEmpty()) return users.get(0);
		}
		return null;
	}

	private static Map<String, Object> user(Store store, String userId) {
		List<Map<String, Object>> users = store.select("users", "userId", userId);
		return users.isEmpty() ? null : users.get(0);
	}

	private static Map<String, Object> requireUser(Store store, String userId) throws ServerException {
		Map<String, Object> user = user(store, userId);
		if (user == null) throw new ServerException(ResultCode.USER_NOT_EXIST);
		return user;
	}

	static int level(int integral) {
		int level = 1;
		while (level < LEVELS.length && integral >= LEVELS[level]) level++;
		return level;
	}

	private static int lackIntegral(int integral) {
		int level = level(integral);
		return level < LEVELS.length ? LEVELS[level] - integral : 0;
	}

	/** A birthday "yyyy-MM-dd" checked and kept in that form (the app reads it so); null when blank. */
	private static String parseDay(String day) throws ServerException {
		if (Request.isBlank(day) || "null".equals(day)) return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.format(format.parse(day.trim()));
		} catch (ParseException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：birthdayView");
		}
	}

	private static long startOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private String newKey() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}

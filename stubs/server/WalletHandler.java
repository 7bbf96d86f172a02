/*
 * Stand-in for the app's servers (the backend replacement): the wallet, line naming
 * (sponsorship) and the bus card. Written from the callers: pay/PayServer,
 * naming/NamingServer and service/buscard/BusCardServer.
 *
 * A user's balance ("money", yuan) and coins ("coin") are fields of the user's row; the pay
 * password ("payPassWord", md5 as the app sends it) too. A recharge order stays unpaid until the
 * payment platform's notice marks it paid (orderStatus 1 in the table "payOrders"); only then does
 * asking for the order credit the balance, once. The city's bus cards and their records are the
 * data file's "busCards" and "busCardRecords".
 */
package server;

import com.bravavex.app.result.ResultCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletHandler implements Part {

	/** Coins of one yuan. */
	static final int COINS_PER_YUAN = 100;
	/** Least and most yuan of one withdrawal. */
	static final int WITHDRAW_MIN = 50, WITHDRAW_MAX = 1000;
	/** Coins a day of naming: one line (showType 1), one city's home page (2), the start screen (3). */
	static final int[] NAMING_DAY_COINS = {0, 100, 500, 1000};
	/** Most lines (or cities) of one naming. */
	static final int NAMING_MAX_LINES = 50;

	/** Transaction types: recharge, withdraw, yuan to coins, coins to yuan. */
	static final int RECHARGE = 1, WITHDRAW = 2, MONEY_TO_COIN = 3, COIN_TO_MONEY = 4;

	@Override
	public void register(BackendServer server) {
		server.register("/account/pay/order", this::payOrder);
		server.register("/account/pay/order/info", this::payOrderInfo);
		server.register("/account/transaction/list", this::listTransactions);
		server.register("/account/transaction/explain", this::explain);
		server.register("/account/exchanged", this::exchange);
		server.register("/account/withdraw", this::withdraw);
		server.register("/account/transactionPwd/set", this::setPayPassword);
		server.register("/account/transactionPwd/update", this::updatePayPassword);
		server.register("/routedata/bus/lnList/city", this::cityLines);
		server.register("/ad/sponsorship/fee", this::sponsorshipFee);
		server.register("/ad/sponsorship/add", this::addSponsorshipOrRefuse);
		server.register("/ad/sponsorship/detail", this::sponsorshipDetail);
		server.register("/ad/sponsorship/list/my", this::mySponsorships);
		server.register("/busCard/search", this::searchCard);
		server.register("/busCard/bind", this::bindCard);
		server.register("/busCard/bind/get", this::boundCard);
		server.register("/busCard/unbind", this::unbindCard);
		server.register("/busCard/consumption/list", this::consumptions);
	}

	// ---------------------------------- the wallet ----------------------------------

	/** A recharge order of "money" yuan, unpaid until the payment platform marks it paid. */
	Map<String, Object> payOrder(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		double money = request.getDouble("money", 0);
		if (money <= 0) throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：money");
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		long orderId = request.getStore().nextId();
		order.put("orderId", orderId);
		order.put("orderNo", orderNo(orderId));
		order.put("userId", user.get("userId"));
		order.put("money", money);
		order.put("payType", request.getInt("payType", 0));
		order.put("orderStatus", 0);
		order.put("time", System.currentTimeMillis());
		order = request.getStore().insert("payOrders", order);
		Map<String, Object> data = new LinkedHashMap<String, Object>(order);
		data.put("payParameter", "orderNo=" + order.get("orderNo") + "&money=" + money);
		return data("data", data);
	}

	/** The order and the balance; a paid order is credited to the balance the first time it is asked. */
	Map<String, Object> payOrderInfo(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		Store store = request.getStore();
		List<Map<String, Object>> orders = store.select("payOrders", "orderNo", request.require("orderNo"), "userId", user.get("userId"));
		if (orders.isEmpty()) throw new ServerException(ResultCode.PARAMS_ERROR, "订单不存在");
		Map<String, Object> order = orders.get(0);
		double balance = money(user);
		if (Store.same(order.get("orderStatus"), 1) && !Boolean.TRUE.equals(order.get("credited"))) {
			balance += Store.number(order.get("money"), 0);
			setUser(store, user, "money", balance);
			Map<String, Object> credited = new HashMap<String, Object>();
			credited.put("credited", true);
			store.update("payOrders", credited, "orderNo", order.get("orderNo"));
			transaction(store, user, RECHARGE, Store.number(order.get("money"), 0), (Long) order.get("orderId"));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>(order);
		data.remove("credited");
		data.put("balance", balance);
		return data("data", data);
	}

	/** The user's transactions, newest first: searchType 2 (older) those below maxValue, else the newest. */
	Map<String, Object> listTransactions(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		long maxValue = request.getLong("maxValue", 0);
		boolean older = request.getInt("searchType", 1) == 2 && maxValue > 0;
		List<Map<String, Object>> rows = request.getStore().select("transactions", "userId", user.get("userId"));
		sortDesc(rows, "orderId");
		List<Map<String, Object>> trans = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (older && Store.number(row.get("orderId"), 0) >= maxValue) continue;
			if (trans.size() >= request.getInt("pageSize", 20)) break;
			trans.add(row);
		}
		return data("data", data("trans", trans));
	}

	/** The wallet's explanation for the city ({city} names it) and its version. */
	Map<String, Object> explain(Request request) throws ServerException {
		Map<String, Object> explain = request.getStore().object("walletExplain");
		if (explain == null) throw new ServerException(ResultCode.ERROR, "没有说明");
		Map<String, Object> city = request.getStore().city(request.getLong("cityCode", 0));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("content", String.valueOf(explain.get("content")).replace("{city}", city == null ? "本市" : String.valueOf(city.get("name"))));
		data.put("version", explain.get("version"));
		return data("data", data);
	}

	/** exchangedType 1: "amount" yuan into coins; 2: "amount" coins (hundreds) into yuan. */
	Map<String, Object> exchange(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		checkPayPassword(user, request.get("passWord"));
		int amount = request.getInt("amount", 0);
		int type = request.getInt("exchangedType", 0);
		double money = money(user);
		int coin = (int) Store.number(user.get("coin"), 0);
		double yuan;
		if (type == 1) {
			if (amount < 1) throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：amount");
			if (amount > money) throw new ServerException(ResultCode.USER_ACCOUNT_LESS);
			yuan = amount;
			money -= amount;
			coin += amount * COINS_PER_YUAN;
		} else if (type == 2) {
			if (amount < COINS_PER_YUAN || amount % COINS_PER_YUAN != 0) throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：amount");
			if (amount > coin) throw new ServerException(ResultCode.USER_COIN_LESS);
			yuan = amount / COINS_PER_YUAN;
			coin -= amount;
			money += yuan;
		} else {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：exchangedType");
		}
		Store store = request.getStore();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("money", money);
		values.put("coin", coin);
		store.update("users", values, "userId", user.get("userId"));
		Map<String, Object> t = transaction(store, user, type == 1 ? MONEY_TO_COIN : COIN_TO_MONEY, yuan, null);
		Map<String, Object> data = order(t);
		data.put("amount", amount);
		data.put("balance", money);
		data.put("coinBalance", coin);
		return data("data", data);
	}

	/** Takes "money" yuan (WITHDRAW_MIN..WITHDRAW_MAX) out to the given account. */
	Map<String, Object> withdraw(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		checkPayPassword(user, request.get("passWord"));
		int amount = request.getInt("money", 0);
		if (amount < WITHDRAW_MIN || amount > WITHDRAW_MAX) throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：money");
		String account = request.require("account");
		String accName = request.require("accName");
		double money = money(user);
		if (amount > money) throw new ServerException(ResultCode.USER_ACCOUNT_LESS);
		Store store = request.getStore();
		setUser(store, user, "money", money - amount);
		Map<String, Object> t = transaction(store, user, WITHDRAW, amount, null);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("orderId", t.get("orderId"));
		out.put("userId", user.get("userId"));
		out.put("accType", request.getInt("accType", 0));
		out.put("account", account);
		out.put("accName", accName);
		out.put("money", amount);
		store.insert("withdrawals", out);
		Map<String, Object> data = order(t);
		data.put("money", (double) amount);
		data.put("balance", money - amount);
		return data("data", data);
	}

	/** Sets the pay password of a user who has none. */
	Map<String, Object> setPayPassword(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		String passWord = request.require("passWord");
		if (user.get("payPassWord") != null) throw new ServerException(ResultCode.ERROR, "交易密码已设置");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("payPassWord", passWord);
		values.put("pwdFlag", 1);
		request.getStore().update("users", values, "userId", user.get("userId"));
		return null;
	}

	/** Changes the pay password, given the old one. */
	Map<String, Object> updatePayPassword(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		String passWord = request.require("passWord");
		checkPayPassword(user, request.get("oldPassWord"));
		setUser(request.getStore(), user, "payPassWord", passWord);
		return null;
	}

	// ---------------------------------- line naming ----------------------------------

	/** The city's bus lines ("c" code, "n" name) and their count. */
	Map<String, Object> cityLines(Request request) throws ServerException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> line : request.getStore().find("busLines", "cityCode", request.getLong("cityCode", 0))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("c", line.get("code"));
			row.put("n", line.get("name"));
			list.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", list.size());
		data.put("list", list);
		return data("data", data);
	}

	/** The coins of a naming (days from startTime to endTime, by lines and kind) and the user's coins. */
	Map<String, Object> sponsorshipFee(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("coin", fee(request));
		data.put("coinBalance", (int) Store.number(user.get("coin"), 0));
		return data("data", data);
	}

	/**
	 * A refusal of the naming still carries "data" with the user's coins: NamingServer reads the
	 * refusal's status only beside it.
	 */
	Map<String, Object> addSponsorshipOrRefuse(Request request) throws ServerException {
		try {
			return addSponsorship(request);
		} catch (ServerException e) {
			e.getResults().put("data", data("coinBalance", (int) Store.number(user(request).get("coin"), 0)));
			throw e;
		}
	}

	/**
	 * Applies for a naming: the pay password, the fee ("coin" must be it), the user's coins and
	 * the lines (none named by another naming of an overlapping time) are checked; the coins are
	 * taken and the naming waits for audit (auditStatus 0).
	 */
	Map<String, Object> addSponsorship(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		checkPayPassword(user, request.get("passWord"));
		int fee = fee(request);
		if (request.getLong("coin", -1) != fee) throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：coin");
		String title = request.require("title");
		int coin = (int) Store.number(user.get("coin"), 0);
		if (coin < fee) throw new ServerException(ResultCode.USER_COIN_LESS);
		Store store = request.getStore();
		int showType = request.getInt("showType", 0);
		long start = hour(request.require("startTime")), end = hour(request.require("endTime"));
		List<long[]> lines = lines(request);
		for (Map<String, Object> other : store.select("sponsorships", "showType", showType)) {
			if (Store.number(other.get("startHour"), 0) >= end || Store.number(other.get("endHour"), 0) <= start) continue;
			for (long[] line : lines((String) other.get("routes"))) {
				for (long[] mine : lines) {
					if (line[0] == mine[0] && (line[1] == 0 || mine[1] == 0 || line[1] == mine[1])) {
						throw new ServerException(ResultCode.NAMING_EXIST_LINE);
					}
				}
			}
		}
		setUser(store, user, "coin", coin - fee);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", user.get("userId"));
		row.put("showType", showType);
		row.put("contentType", request.getInt("contentType", 1));
		row.put("title", title);
		row.put("content", request.get("content"));
		row.put("url", request.get("url"));
		row.put("images", request.get("images"));
		row.put("routes", request.get("routes"));
		row.put("routeCount", request.getInt("routeCount", 0));
		row.put("coin", fee);
		row.put("startHour", start);
		row.put("endHour", end);
		row.put("startTime", start * 3600000L);
		row.put("endTime", end * 3600000L);
		row.put("cityCode", request.getLong("cityCode", 0));
		row.put("auditStatus", 0);
		row.put("createTime", System.currentTimeMillis());
		store.insert("sponsorships", row);
		return data("data", data("coinBalance", coin - fee));
	}

	/** One naming of the user, with its pictures and its lines by city. */
	Map<String, Object> sponsorshipDetail(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		Store store = request.getStore();
		List<Map<String, Object>> rows = store.select("sponsorships", "id", request.getLong("id", 0), "userId", user.get("userId"));
		if (rows.isEmpty()) throw new ServerException(ResultCode.PARAMS_ERROR, "冠名不存在");
		Map<String, Object> info = rows.get(0);
		List<Object> images = new ArrayList<Object>();
		String imagesJson = (String) info.remove("images");
		if (!Request.isBlank(imagesJson)) {
			for (JsonElement e : JsonParser.parseString(imagesJson).getAsJsonArray()) images.add(Store.plain(e));
		}
		info.put("imageList", images);
		List<Map<String, Object>> lineList = new ArrayList<Map<String, Object>>();
		Map<Long, Map<String, Object>> byCity = new LinkedHashMap<Long, Map<String, Object>>();
		for (long[] line : lines((String) info.remove("routes"))) {
			Map<String, Object> city = byCity.get(line[0]);
			if (city == null) {
				Map<String, Object> c = store.city(line[0]);
				city = new LinkedHashMap<String, Object>();
				city.put("cityCode", line[0]);
				city.put("cityName", c == null ? String.valueOf(line[0]) : c.get("name"));
				city.put("list", new ArrayList<Object>());
				byCity.put(line[0], city);
				lineList.add(city);
			}
			Map<String, Object> route = new LinkedHashMap<String, Object>();
			Map<String, Object> busLine = line[1] == 0 ? null : store.first("busLines", "code", line[1]);
			route.put("c", line[1] == 0 ? line[0] : line[1]);
			route.put("n", busLine == null ? "" : busLine.get("name"));
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) city.get("list");
			list.add(route);
		}
		info.put("lineList", lineList);
		info.remove("startHour");
		info.remove("endHour");
		return data("data", data("info", info));
	}

	/** The user's namings, newest first (sortVal: the id): searchType 2 (older) those below maxValue. */
	Map<String, Object> mySponsorships(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		long maxValue = request.getLong("maxValue", 0);
		boolean older = request.getInt("searchType", 1) == 2 && maxValue > 0;
		List<Map<String, Object>> rows = request.getStore().select("sponsorships", "userId", user.get("userId"));
		sortDesc(rows, "id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (older && Store.number(row.get("id"), 0) >= maxValue) continue;
			if (list.size() >= request.getInt("pageSize", 20)) break;
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String field : new String[] {"id", "showType", "title", "createTime", "auditStatus"}) item.put(field, row.get(field));
			item.put("sortVal", row.get("id"));
			list.add(item);
		}
		return data("data", data("list", list));
	}

	// ---------------------------------- the bus card ----------------------------------

	/** The city's card with that number, as the card system knows it. */
	Map<String, Object> searchCard(Request request) throws ServerException {
		return data("data", card(request.getStore(), request.getLong("cityCode", 0), request.require("cardNo")));
	}

	/** Binds the card to the user (one card a city: it replaces the one bound before); answers "cardId". */
	Map<String, Object> bindCard(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		long cityCode = request.getLong("cityCode", 0);
		Map<String, Object> card = card(request.getStore(), cityCode, request.require("cardNo"));
		Store store = request.getStore();
		List<Map<String, Object>> others = store.select("boundCards", "cityCode", cityCode, "cardNo", card.get("cardNo"));
		if (!others.isEmpty() && !Store.same(others.get(0).get("userId"), user.get("userId"))) {
			throw new ServerException(ResultCode.USER_BINDED);
		}
		store.delete("boundCards", "userId", user.get("userId"), "cityCode", cityCode);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("cardId", store.nextId());
		row.put("userId", user.get("userId"));
		row.put("cityCode", cityCode);
		row.put("cardNo", card.get("cardNo"));
		row.put("cardType", request.getInt("cardType", 1));
		row.put("remark", request.get("remark"));
		row.put("identity", request.get("identity"));
		row.put("updateTime", System.currentTimeMillis());
		store.insert("boundCards", row);
		return data("cardId", row.get("cardId"));
	}

	/** The user's card bound in the city, with its balance now ({} when none). */
	Map<String, Object> boundCard(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		long cityCode = request.getLong("cityCode", 0);
		List<Map<String, Object>> rows = request.getStore().select("boundCards", "userId", user.get("userId"), "cityCode", cityCode);
		if (rows.isEmpty()) return data("data", new LinkedHashMap<String, Object>());
		Map<String, Object> data = card(request.getStore(), cityCode, (String) rows.get(0).get("cardNo"));
		data.putAll(rows.get(0));
		data.put("status", 1);
		return data("data", data);
	}

	Map<String, Object> unbindCard(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		if (request.getStore().delete("boundCards", "userId", user.get("userId"), "cardId", request.getLong("cardId", 0)) == 0) {
			throw new ServerException(ResultCode.USER_UNBIND);
		}
		return null;
	}

	/** The bound card's records, newest first: searchType 1 those after maxValue (a time), 2 those before it. */
	Map<String, Object> consumptions(Request request) throws ServerException {
		Map<String, Object> user = user(request);
		Store store = request.getStore();
		long cardId = request.getLong("cardId", 0);
		List<Map<String, Object>> bound = store.select("boundCards", "userId", user.get("userId"), "cardId", cardId);
		if (bound.isEmpty()) throw new ServerException(ResultCode.USER_UNBIND);
		long maxValue = request.getLong("maxValue", 0);
		boolean older = request.getInt("searchType", 1) == 2;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : store.find("busCardRecords", "cardNo", bound.get(0).get("cardNo"))) {
			long time = (long) Store.number(record.get("consumptionTime"), 0);
			if (maxValue > 0 && (older ? time >= maxValue : time <= maxValue)) continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>(record);
			row.put("cardId", cardId);
			rows.add(row);
		}
		sortDesc(rows, "consumptionTime");
		int pageSize = request.getInt("pageSize", 20);
		return data("data", new ArrayList<Object>(rows.subList(0, Math.min(pageSize, rows.size()))));
	}

	// ---------------------------------------------------------------------------------

	private static Map<String, Object> user(Request request) throws ServerException {
		List<Map<String, Object>> users = request.getStore().select("users", "userId", request.require("userId"));
		if (users.isEmpty()) throw new ServerException(ResultCode.USER_NOT_EXIST);
		Map<String, Object> user = users.get(0);
		if (Store.same(user.get("userStatus"), 1)) throw new ServerException(ResultCode.USER_LOCK);
		return user;
	}

	private static double money(Map<String, Object> user) {
		return Store.number(user.get("money"), 0);
	}

	private static void setUser(Store store, Map<String, Object> user, String field, Object value) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(field, value);
		store.update("users", values, "userId", user.get("userId"));
	}

	private static void checkPayPassword(Map<String, Object> user, String passWord) throws ServerException {
		if (user.get("payPassWord") == null) throw new ServerException(ResultCode.USER_ACCOUNT_TRANS_PWD_NOTEXIST);
		if (!String.valueOf(user.get("payPassWord")).equalsIgnoreCase(String.valueOf(passWord))) {
			throw new ServerException(ResultCode.USER_PWD_ERROR);
		}
	}

	/** Writes a successful transaction of the user; orderId given or new. */
	private static Map<String, Object> transaction(Store store, Map<String, Object> user, int type, double amount, Long orderId) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		long id = orderId == null ? store.nextId() : orderId;
		t.put("orderId", id);
		t.put("orderNo", orderNo(id));
		t.put("userId", user.get("userId"));
		t.put("type", type);
		t.put("amount", amount);
		t.put("status", 1);
		t.put("time", System.currentTimeMillis());
		return store.insert("transactions", t);
	}

	private static Map<String, Object> order(Map<String, Object> t) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderId", t.get("orderId"));
		data.put("orderNo", t.get("orderNo"));
		data.put("orderStatus", 1);
		data.put("time", t.get("time"));
		return data;
	}

	private static String orderNo(long id) {
		return new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%08d", id);
	}

	/** Days (begun) from startTime to endTime (yyyyMMddHH) times the lines times the kind's coins a day. */
	private static int fee(Request request) throws ServerException {
		int showType = request.getInt("showType", 0);
		if (showType < 1 || showType >= NAMING_DAY_COINS.length) throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：showType");
		long hours = hour(request.require("endTime")) - hour(request.require("startTime"));
		if (hours <= 0) throw new ServerException(ResultCode.PARAMS_ERROR, "结束时间必须大于开始时间");
		int lines = showType == 3 ? 1 : request.getInt("routeCount", 0);
		if (lines <= 0) throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：routeCount");
		if (lines > NAMING_MAX_LINES) throw new ServerException(ResultCode.NAMING_MORE_LINE);
		return (int) ((hours + 23) / 24) * lines * NAMING_DAY_COINS[showType];
	}

	/** A time yyyyMMddHH in whole hours since the epoch. */
	private static long hour(String time) throws ServerException {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
			format.setLenient(false);
			return format.parse(time).getTime() / 3600000L;
		} catch (ParseException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：" + time);
		}
	}

	/** The lines of a naming's "routes" ([{"c": city, "rs": "line,line" or 0 for the whole city}]) as {city, line}. */
	private static List<long[]> lines(Request request) throws ServerException {
		try {
			return lines(request.get("routes"));
		} catch (RuntimeException e) {
			throw new ServerException(ResultCode.PARAMS_ERROR, ResultCode.PARAMS_ERROR.getMessage() + "：routes");
		}
	}

	private static List<long[]> lines(String routes) {
		List<long[]> lines = new ArrayList<long[]>();
		if (Request.isBlank(routes)) return lines;
		JsonArray array = JsonParser.parseString(routes).getAsJsonArray();
		for (JsonElement e : array) {
			JsonObject city = e.getAsJsonObject();
			long cityCode = city.get("c").getAsLong();
			for (String line : city.get("rs").getAsString().split(",")) {
				if (line.trim().length() > 0) lines.add(new long[] {cityCode, Long.parseLong(line.trim())});
			}
		}
		return lines;
	}

	/** The city's card as its card system knows it; an unknown number refuses the call. */
	private static Map<String, Object> card(Store store, long cityCode, String cardNo) throws ServerException {
		for (Map<String, Object> card : store.find("busCards", "cardNo", cardNo.trim())) {
			if (Store.same(card.get("cityCode"), cityCode)) {
				Map<String, Object> data = new LinkedHashMap<String, Object>(card);
				data.put("cardType", 1);
				return data;
			}
		}
		throw new ServerException(ResultCode.PARAMS_ERROR, "卡号不存在");
	}

	private static void sortDesc(List<Map<String, Object>> rows, final String field) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.number(b.get(field), 0), Store.number(a.get(field), 0));
			}
		});
	}

	private static Map<String, Object> data(String name, Object value) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(name, value);
		return result;
	}
}

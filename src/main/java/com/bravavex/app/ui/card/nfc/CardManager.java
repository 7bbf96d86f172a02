/*
 * Reads a transit card over IsoDep in one pass: load connects, selects the master file then the
 * wallet application, reads the info file, the balance and up to ten transaction records, and
 * builds a BusCard. Each command goes through transceive, which checks and strips the status word,
 * so a failed step shows up as null. A failed wallet select or balance read makes the whole read
 * return null, while a missing info file or missing records only leave those fields unset.
 */
package com.bravavex.app.ui.card.nfc;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.domain.card.BusCardConsumption;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交卡NFC读卡：按住建部/PBOC电子钱包规范，经IsoDep读出卡号、有效期、余额与交易记录。
 */
public final class CardManager {

	private static final String TAG = "CardManager";

	/** 前台分发时只接收支持的技术类型的标签 */
	public static final IntentFilter[] FILTERS = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };

	/**
	 * Used with FILTERS so the tag is only delivered when it offers IsoDep.
	 */
	public static final String[][] TECHLISTS = new String[][] { { IsoDep.class.getName() } };

	/** 选择主目录 3F00 */
	private static final byte[] SELECT_MF = { 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x3F, 0x00 };
	/** 选择电子钱包应用 1001 */
	private static final byte[] SELECT_WALLET = { 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01 };
	/** 读公共应用基本信息文件(SFI 0x15) */
	private static final byte[] READ_INFO = { 0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x00 };
	/** 读电子钱包余额 */
	private static final byte[] GET_BALANCE = { (byte) 0x80, 0x5C, 0x00, 0x02, 0x04 };
	/** 交易明细文件(SFI 0x18)最多10条 */
	private static final int MAX_RECORDS = 10;

	private CardManager() {
	}

	/**
	 * 读卡，读不出（非IsoDep卡、通讯中断、非电子钱包）时返回null
	 */
	public static BusCard load(Parcelable parcelable, Resources res) {
		if (!(parcelable instanceof Tag)) {
			return null;
		}
		IsoDep iso = IsoDep.get((Tag) parcelable);
		if (iso == null) {
			return null;
		}
		try {
			iso.connect();
			// The result of selecting the master file is ignored; only the wallet select decides
			// whether reading goes on.
			transceive(iso, SELECT_MF);
			if (transceive(iso, SELECT_WALLET) == null) {
				return null;
			}
			BusCard card = new BusCard();
			byte[] info = transceive(iso, READ_INFO);
			// At least 28 bytes are needed because the second date starts at offset 24 and spans 4
			// bytes (24 to 27).
			if (info != null && info.length >= 28) {
				// Ten bytes from offset 10 become a 20-digit hex card number.
				card.setCardNo(toHex(info, 10, 10));
				card.setValidTime(toDate(info, 20) + " - " + toDate(info, 24));
			}
			byte[] balance = transceive(iso, GET_BALANCE);
			if (balance == null || balance.length < 4) {
				return null;
			}
			// The balance is 4 big-endian bytes in fen, e.g. 00 00 01 2C gives 300 and a balance
			// of 3.0.
			card.setBalance(toInt(balance, 0, 4) / 100.0);

			List<BusCardConsumption> list = new ArrayList<BusCardConsumption>();
			for (int i = 1; i <= MAX_RECORDS; i++) {
				// The record number i goes in the third byte of the command.
				byte[] r = transceive(iso, new byte[] { 0x00, (byte) 0xB2, (byte) i, (byte) 0xC4, 0x00 });
				// Reading stops at the first missing or short record; 23 bytes are needed because
				// the time at offset 16 spans 7 bytes (16 to 22).
				if (r == null || r.length < 23) {
					break;
				}
				// Bytes 5 to 8 hold the amount in fen.
				int amount = toInt(r, 5, 4);
				// 交易类型 0x01/0x02 为充值，其余为消费
				int type = r[9] & 0xFF;
				BusCardConsumption c = new BusCardConsumption();
				c.setType(type);
				if (type == 0x01 || type == 0x02) {
					c.setRecharge(amount / 100.0);
					c.setCurrMoney("+" + fen2Yuan(amount));
				} else {
					c.setConsumption(amount / 100.0);
					c.setCurrMoney("-" + fen2Yuan(amount));
				}
				// Seven bytes give 14 hex digits, cut into year, month, day, hour, minute and
				// second.
				String time = toHex(r, 16, 7);
				c.setCurrTime(time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
						+ time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14));
				list.add(c);
			}
			// 按记录倒推每笔交易后的余额
			double after = card.getBalance();
			// Walks from the current balance backwards: each record gets the balance after it,
			// then its recharge is taken off and its consumption added back. Example: balance
			// 10.00 and a first record with consumption 2.00 and recharge 0 gives that record
			// 10.00 and the next record 12.00.
			for (BusCardConsumption c : list) {
				c.setBalance(after);
				after = after - c.getRecharge() + c.getConsumption();
			}
			if (!list.isEmpty()) {
				// The first record read is taken as the latest transaction time.
				card.setLastTime(list.get(0).getCurrTime());
			}
			card.setDataList(list);
			return card;
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			return null;
		} finally {
			try {
				// Close errors are only logged, so they do not replace the value already being
				// returned.
				iso.close();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}

	/** 发送APDU，状态字不是9000时返回null，否则返回去掉状态字的数据 */
	private static byte[] transceive(IsoDep iso, byte[] cmd) throws java.io.IOException {
		byte[] rsp = iso.transceive(cmd);
		// A reply shorter than 2 bytes, or whose last two bytes are not 90 00, counts as failure.
		if (rsp == null || rsp.length < 2 || rsp[rsp.length - 2] != (byte) 0x90 || rsp[rsp.length - 1] != 0x00) {
			return null;
		}
		byte[] data = new byte[rsp.length - 2];
		System.arraycopy(rsp, 0, data, 0, data.length);
		return data;
	}

	private static int toInt(byte[] b, int off, int len) {
		int v = 0;
		for (int i = off; i < off + len; i++) {
			// Big-endian: each byte shifts the result left by 8 bits; callers pass at most 4
			// bytes.
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}

	private static String toHex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			// Each byte becomes two uppercase hex digits, e.g. 0x0A gives "0A".
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/** BCD日期 yyyyMMdd 转 yyyy-MM-dd */
	private static String toDate(byte[] b, int off) {
		String d = toHex(b, off, 4);
		// Reads 4 bytes as 8 digits and inserts dashes after the fourth and sixth.
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
	}

	private static String fen2Yuan(int fen) {
		// 1234 fen gives "12.34" and 5 fen gives "0.05".
		return String.format("%d.%02d", fen / 100, fen % 100);
	}
}

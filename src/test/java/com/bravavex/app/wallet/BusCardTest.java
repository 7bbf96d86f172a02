package com.bravavex.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.testing.Wait;
import com.bravavex.app.ui.card.BusCardActivity;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.Store;

/** The bus card: search, bind, the balance and records, unbind; reading a card by NFC. */
@RunWith(RobolectricTestRunner.class)
public class BusCardTest {

	@ClassRule
	public static Backend backend = new Backend();

	/** The city's config, as the app's start loads it (the card's name in the city). */
	@Before
	public void config() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		new CommonDataService(app).loadAll(app);
		// The device's notification sound, which the screen plays on each card read.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** The bus card screen with the search page turned to, as a user taps its tab. */
	private static Activity searchPage() throws Exception {
		Activity activity = Robolectric.buildActivity(BusCardActivity.class).setup().get();
		Wallet.waitFor("the screen's start", () -> activity.findViewById(R.id.tv_search_hand).hasOnClickListeners());
		Wait.settle(); // and its check of the bound card answered: an answer after the search's would clear the card found
		activity.findViewById(R.id.tv_search_hand).performClick();
		return activity;
	}

	private static void search(Activity activity, String cardNo) {
		((EditText) activity.findViewById(R.id.cardNoETxt)).setText(cardNo);
		activity.findViewById(R.id.searchBtnTxt).performClick();
	}

	/** The texts of a list's rows, as its adapter makes them. */
	private static List<String> rows(View view) {
		ListView list = (ListView) view;
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null) texts.addAll(Wallet.texts(row));
		}
		return texts;
	}

	@Test
	public void bindsACardShowsItsRecordsAndUnbindsIt() throws Exception {
		Store store = backend.server().getStore();
		Wallet.signIn(store, "c1", 0, 0, null);
		store.delete("boundCards", "userId", "c1");
		Activity activity = searchPage();
		assertEquals("我的青溪通", ((TextView) activity.findViewById(R.id.titleNameTxt)).getText().toString());
		search(activity, "31040001");
		Wallet.waitFor("the card found", () -> activity.findViewById(R.id.bindTxtBtn).isShown());
		assertEquals("23.5", ((TextView) activity.findViewById(R.id.searchMainLayout).findViewById(R.id.cardBalanceTxt)).getText().toString());

		activity.findViewById(R.id.bindTxtBtn).performClick();
		Wallet.waitFor("the bound card", () -> activity.findViewById(R.id.unbind_txt).isShown());
		assertEquals(1, store.select("boundCards", "userId", "c1").size());
		assertEquals("31040001", ((TextView) activity.findViewById(R.id.card_no_txt)).getText().toString());
		Wallet.waitFor("the card's records", () -> rows(activity.findViewById(R.id.list)).contains("-2.00"));

		activity.findViewById(R.id.unbind_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		Wallet.waitFor("the card unbound", () -> store.select("boundCards", "userId", "c1").isEmpty()
				&& activity.findViewById(R.id.searchBtnTxt).isShown());
	}

	/** On a device whose language writes amounts with a decimal comma, the bound card's records still show. */
	@Test
	@Config(qualifiers = "de")
	public void recordsShowWithADecimalComma() throws Exception {
		Store store = backend.server().getStore();
		Wallet.signIn(store, "c5", 0, 0, null);
		store.delete("boundCards", "userId", "c5");
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("cardId", store.nextId());
		card.put("userId", "c5");
		card.put("cityCode", Wallet.CITY);
		card.put("cardNo", "31040001");
		store.insert("boundCards", card);
		Activity activity = Robolectric.buildActivity(BusCardActivity.class).setup().get();
		Wallet.waitFor("the card's records", () -> rows(activity.findViewById(R.id.list)).contains("-2,00"));
	}

	/** A card bound on this phone, since unbound elsewhere: the screen's check drops it, and a card found can be bound. */
	@Test
	public void aCardUnboundElsewhereIsDropped() throws Exception {
		Store store = backend.server().getStore();
		Wallet.signIn(store, "c5", 0, 0, null);
		store.delete("boundCards", "userId", "c5");
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		BusCard kept = new BusCard(); // as the screen keeps the card it bound
		kept.setUserId("c5");
		kept.setCityCode(app.currentCity.getCode());
		kept.setCardNo("31040001");
		DataCacheUtil.saveBusCardCache(app, kept);
		Activity activity = searchPage();
		search(activity, "31040001");
		TextView balance = (TextView) activity.findViewById(R.id.searchMainLayout).findViewById(R.id.cardBalanceTxt);
		Wallet.waitFor("the card found", () -> "23.5".equals(balance.getText().toString()));
		assertTrue(activity.findViewById(R.id.bindTxtBtn).isShown());
	}

	@Test
	public void anUnknownOrShortCardNumberFindsNoCard() throws Exception {
		Wallet.signIn(backend.server().getStore(), "c2", 0, 0, null);
		Activity activity = searchPage();
		search(activity, "1234");
		assertEquals("请输入正确的卡号", ShadowToast.getTextOfLatestToast());
		search(activity, "99990000");
		Wallet.waitForToast("没有查询到此卡数据!");
		assertFalse(activity.findViewById(R.id.bindTxtBtn).isShown());
	}

	/** A city's e-wallet card on the phone's reader: answers the reads the app sends (ISO 7816 APDUs). */
	@Implements(IsoDep.class)
	public static class WalletCard extends ShadowIsoDep {
		static boolean isWallet = true;

		@Override
		@Implementation
		protected byte[] transceive(byte[] apdu) {
			int ins = apdu[1] & 0xFF;
			if (ins == 0xA4) return isWallet || apdu[6] == 0x00 ? ok() : new byte[] {0x6A, (byte) 0x82};
			if (ins == 0xB0) { // the card's file: number at 10, valid from and to at 20 and 24 (BCD)
				byte[] info = new byte[28];
				byte[] no = {0x31, 0x04, 0x00, 0x01, 0, 0, 0, 0, 0x12, 0x34};
				System.arraycopy(no, 0, info, 10, 10);
				System.arraycopy(new byte[] {0x20, 0x20, 0x01, 0x01, 0x20, 0x30, 0x12, 0x31}, 0, info, 20, 8);
				return ok(info);
			}
			if (ins == 0x5C) return ok(new byte[] {0, 0, 0x09, 0x2E}); // 23.50 yuan
			if (ins == 0xB2 && apdu[2] == 1) { // one ride of 2.00 yuan
				byte[] r = new byte[23];
				r[7] = 0x00; r[8] = (byte) 0xC8; r[9] = 0x06;
				System.arraycopy(new byte[] {0x20, 0x23, 0x11, 0x16, 0x10, 0x00, 0x00}, 0, r, 16, 7);
				return ok(r);
			}
			return new byte[] {0x6A, (byte) 0x83};
		}

		private static byte[] ok(byte... data) {
			byte[] rsp = java.util.Arrays.copyOf(data, data.length + 2);
			rsp[data.length] = (byte) 0x90;
			return rsp;
		}
	}

	/** The screen as Android opens it for a card held to the phone. */
	private static Activity readCard() {
		Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
		intent.setClass(RuntimeEnvironment.getApplication(), BusCardActivity.class);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		return Robolectric.buildActivity(BusCardActivity.class, intent).setup().get();
	}

	@Test
	@Config(shadows = WalletCard.class)
	public void readsACardByNfc() throws Exception {
		Wallet.signIn(backend.server().getStore(), "c3", 0, 0, null);
		WalletCard.isWallet = true;
		Activity activity = readCard();
		View page = (View) activity.findViewById(R.id.nfcExplain).getParent();
		assertEquals("31040001000000001234", ((TextView) page.findViewById(R.id.cardNoTxt)).getText().toString());
		assertEquals("23.5", ((TextView) page.findViewById(R.id.cardBalanceTxt)).getText().toString());
		assertEquals("2020-01-01 - 2030-12-31", ((TextView) page.findViewById(R.id.cardValidityTimeTxt)).getText().toString());
		assertTrue(rows(page.findViewById(R.id.busCardListView)).contains("-2.00"));
	}

	@Test
	@Config(shadows = WalletCard.class)
	public void aCardWithoutAWalletIsNotRead() throws Exception {
		Wallet.signIn(backend.server().getStore(), "c4", 0, 0, null);
		WalletCard.isWallet = false;
		Activity activity = readCard();
		View page = (View) activity.findViewById(R.id.nfcExplain).getParent();
		assertFalse(page.findViewById(R.id.myMainLayout).isShown());
		assertEquals(activity.getString(R.string.nfc_card_fail1), ShadowToast.getTextOfLatestToast());
	}
}

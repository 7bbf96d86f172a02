/*
 * Turns smiley text codes into inline images. Construction loads the per-group text arrays and ten
 * groups of drawable ids. It decodes and scales each drawable once and stores it in the
 * application's bitmapCache under its text, then compiles one regex over every text.
 * addSmileySpans later matches that regex against a message and reads the same cache to place an
 * ImageSpan over each known code. The static arrays and the single instance are only set by init,
 * so init must run before getInstance, getTexts, getIds or addSmileySpans are used.
 */
package com.bravavex.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.bravavex.app.R;

public class SmileyParser {
	private final Context context;
	/**
	 * A single alternation over every entry of smileyTexts, compiled once in the constructor and
	 * reused for each call to addSmileySpans.
	 */
	private final Pattern smileyPattern;
	private static SmileyParser instance;
	/**
	 * The group arrays are static and written only by the constructor, so they stay null until
	 * init has succeeded.
	 */
	private static String[] group1Texts;
	private static Integer[] group1Ids;

	private static String[] group2Texts;
	private static Integer[] group2Ids;

	private static String[] group3Texts;
	private static Integer[] group3Ids;

	private static String[] group4Texts;
	private static Integer[] group4Ids;

	private static String[] group5Texts;
	private static Integer[] group5Ids;

	private static String[] group6Texts;
	private static Integer[] group6Ids;

	private static String[] group7Texts;
	private static Integer[] group7Ids;

	private static String[] group8Texts;
	private static Integer[] group8Ids;

	private static String[] group9Texts;
	private static Integer[] group9Ids;

	private static String[] group10Texts;
	private static Integer[] group10Ids;

	private final int fixedSize = 36;
	/**
	 * Indexed like smileyTexts; a slot stays null when its drawable could not be decoded.
	 */
	public static Bitmap[] bitmaps;
	/**
	 * Master list of smiley codes: entry i is the cache key for the bitmap decoded from the i-th
	 * id of the groups taken in order 1 to 10.
	 */
	private static String[] smileyTexts;

	private SmileyParser(Context context, BaseApplication baseApplication) {
		this.context = context;
		// Must run before cacheSmileyBitmaps, which reads the lengths and contents of every group
		// id array.
		initIds();
		group1Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_0013);
		group2Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_0016);
		group3Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_0019);
		group4Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_001b);
		group5Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_001c);
		group6Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_001d);
		group7Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_001e);
		group8Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_001f);
		group9Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_0020);
		group10Texts = this.context.getResources()
				.getStringArray(R.array.get_string_array_0014);

		// Loaded before cacheSmileyBitmaps and buildPattern because both iterate over it.
		smileyTexts = this.context.getResources()
				.getStringArray(R.array.get_string_array_0010);
		// The returned map is ignored; the results live in bitmaps and
		// baseApplication.bitmapCache.
		cacheSmileyBitmaps(baseApplication);
		smileyPattern = buildPattern();

	}

	public static SmileyParser getInstance() {
		return instance;
	}

	private HashMap<String, SoftReference<Bitmap>> cacheSmileyBitmaps(
			BaseApplication baseApplication) {
		// Each group lists 21 ids, so the total is 10 × 21 = 210 and smileyTexts must hold exactly
		// 210 entries.
		int smileysNumber = group1Ids.length + group2Ids.length
				+ group3Ids.length + group4Ids.length + group5Ids.length
				+ group6Ids.length + group7Ids.length + group8Ids.length
				+ group9Ids.length + group10Ids.length;

		// If the counts differ, the exception aborts the constructor, so instance stays null and a
		// later init call builds again.
		if (smileysNumber != smileyTexts.length) {
			throw new IllegalStateException(
					"Smiley resource ID/text mismatch");
		}
		// Flattens the groups in order 1 to 10 so that list position i pairs with smileyTexts[i];
		// reordering either side would attach images to the wrong codes.
		List<Integer> smileyIds = new ArrayList<Integer>();
		for (Integer x : group1Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group2Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group3Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group4Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group5Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group6Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group7Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group8Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group9Ids) {
			smileyIds.add(x);
		}
		for (Integer x : group10Ids) {
			smileyIds.add(x);
		}

		bitmaps = new Bitmap[smileysNumber];
		Bitmap bitmap = null;
		int size = 0;
		// The loop does one decode per list position, so a drawable id repeated across groups is
		// decoded once per occurrence.
		for (int i = 0; i < smileysNumber; i++) {
			bitmap = BitmapFactory.decodeResource(this.context.getResources(),
					smileyIds.get(i));

			// decodeResource yields null for an undecodable resource; that code then gets no cache
			// entry and stays plain text in addSmileySpans.
			if (bitmap != null) {
				// Eighteen dp at density 2.0 gives 36 px, so each smiley becomes a 36 × 36 bitmap
				// on such a screen.
				size = dpToPx(this.context, 18);

				// scaleBitmap returns null if createBitmap fails, in which case the slot and the
				// cached reference both hold null.
				bitmap = scaleBitmap(bitmap, size, size);
				bitmaps[i] = bitmap;
				// While the static bitmaps array holds a strong reference, the garbage collector
				// will not clear this soft reference.
				SoftReference<Bitmap> ref = new SoftReference<Bitmap>(
						bitmaps[i]);
				// Keyed by the smiley text, which is exactly what addSmileySpans looks up with
				// matcher.group().
				baseApplication.bitmapCache.put(smileyTexts[i], ref);
			}
		}
		// Always returns null.
		return null;
	}

	public static void init(Context context ,BaseApplication baseApplication) {
		// Only the first successful call builds the parser; later calls ignore their context and
		// application.
		if (instance == null) {
			instance = new SmileyParser(context,baseApplication);
		}
	}
	
	/**
	 * Types 1 to 10 select a group, and any other value, such as 0 or 11, returns the full
	 * smileyTexts list.
	 */
	public static String[] getTexts(int type){
		if (type == 1) {
			return group1Texts;
		}else if (type == 2){
			return group2Texts;
		}else if (type == 3){
			return group3Texts;
		}else if (type == 4){
			return group4Texts;
		}else if (type == 5){
			return group5Texts;
		}else if (type == 6){
			return group6Texts;
		}else if (type == 7){
			return group7Texts;
		}else if (type == 8){
			return group8Texts;
		}else if (type == 9){
			return group9Texts;
		}else if (type == 10){
			return group10Texts;
		}else {
			return smileyTexts;
		}
	}

	/**
	 * Unlike getTexts, any type outside 1 to 10 returns null; both methods also return null before
	 * init.
	 */
	public static Integer[] getIds(int type){
		if (type == 1) {
			return group1Ids;
		}else if (type == 2){
			return group2Ids;
		}else if (type == 3){
			return group3Ids;
		}else if (type == 4){
			return group4Ids;
		}else if (type == 5){
			return group5Ids;
		}else if (type == 6){
			return group6Ids;
		}else if (type == 7){
			return group7Ids;
		}else if (type == 8){
			return group8Ids;
		}else if (type == 9){
			return group9Ids;
		}else if (type == 10){
			return group10Ids;
		}else {
			return null;
		}
	}
	
	// drawable resource ids of each smiley group
	private void initIds() {
		// Every group ends with the same id, R.drawable.id_00e0, so that drawable is decoded once per
		// group and cached under ten different texts.
		group1Ids = new Integer[]{R.drawable.group1_ids_07cf,
				R.drawable.res_07d0, R.drawable.res_07d1,
				R.drawable.res_07d2, R.drawable.res_07d3,
				R.drawable.res_07d4, R.drawable.res_07d5,
				R.drawable.res_07d6, R.drawable.res_07d7,
				R.drawable.res_07d8, R.drawable.res_07d9,
				R.drawable.res_07da, R.drawable.res_07db,
				R.drawable.res_07dc, R.drawable.res_07dd,
				R.drawable.res_07de, R.drawable.res_07df,
				R.drawable.res_07e0, R.drawable.res_07e1,
				R.drawable.res_07e2, R.drawable.id_00e0 };

		group2Ids = new Integer[]{R.drawable.group2_ids_008a, R.drawable.group2_ids_008b,
				R.drawable.res_008c, R.drawable.res_008d,
				R.drawable.res_008e, R.drawable.res_008f,
				R.drawable.res_0090, R.drawable.res_0091,
				R.drawable.res_0092, R.drawable.res_0093,
				R.drawable.res_0094, R.drawable.res_0095,
				R.drawable.res_0096, R.drawable.res_0097,
				R.drawable.res_0098, R.drawable.res_0099,
				R.drawable.res_009a, R.drawable.res_009b,
				R.drawable.res_009c, R.drawable.res_009d,
				R.drawable.id_00e0 };

		group3Ids = new Integer[]{R.drawable.group3_ids_00cb, R.drawable.group3_ids_00cc,
				R.drawable.res_00cd, R.drawable.res_00ce,
				R.drawable.res_00cf, R.drawable.res_00d0,
				R.drawable.res_00d1, R.drawable.res_00d2,
				R.drawable.res_00d3, R.drawable.res_00d4,
				R.drawable.res_00d5, R.drawable.res_00d6,
				R.drawable.res_00d7, R.drawable.res_00d8,
				R.drawable.res_00d9, R.drawable.res_00da,
				R.drawable.res_00db, R.drawable.res_00dc,
				R.drawable.res_00dd, R.drawable.res_00de,
				R.drawable.id_00e0 };

		group4Ids = new Integer[]{R.drawable.group4_ids_0124, R.drawable.group4_ids_0125,
				R.drawable.res_0126, R.drawable.res_0127,
				R.drawable.res_0128, R.drawable.res_0129,
				R.drawable.res_012a, R.drawable.res_012b,
				R.drawable.res_012c, R.drawable.res_012d,
				R.drawable.res_012e, R.drawable.res_012f,
				R.drawable.res_0130, R.drawable.res_0131,
				R.drawable.res_0132, R.drawable.res_0133,
				R.drawable.res_0134, R.drawable.res_0135,
				R.drawable.res_0136, R.drawable.res_0137,
				R.drawable.id_00e0 };

		group5Ids = new Integer[]{R.drawable.group5_ids_00fe, R.drawable.group5_ids_00ff,
				R.drawable.res_0100, R.drawable.res_0101,
				R.drawable.res_0102, R.drawable.res_0103,
				R.drawable.res_0104, R.drawable.res_0105,
				R.drawable.res_0106, R.drawable.res_0107,
				R.drawable.res_0108, R.drawable.res_0109,
				R.drawable.res_010a, R.drawable.res_010b,
				R.drawable.res_010c, R.drawable.res_010d,
				R.drawable.res_010e, R.drawable.res_010f,
				R.drawable.res_0110, R.drawable.res_0111,
				R.drawable.id_00e0 };

		group6Ids = new Integer[]{R.drawable.group6_ids_0004, R.drawable.group6_ids_0005,
				R.drawable.res_0006, R.drawable.res_0007,
				R.drawable.res_0008, R.drawable.res_0009,
				R.drawable.res_000a, R.drawable.res_000b,
				R.drawable.res_000c, R.drawable.res_000d,
				R.drawable.res_000e, R.drawable.res_000f,
				R.drawable.res_0010, R.drawable.res_0011,
				R.drawable.res_0012, R.drawable.res_0013,
				R.drawable.res_0014, R.drawable.res_0015,
				R.drawable.res_0016, R.drawable.res_0017,
				R.drawable.id_00e0 };

		group7Ids = new Integer[]{R.drawable.group7_ids_00e9,
				R.drawable.res_00ea, R.drawable.res_00eb,
				R.drawable.res_00ec, R.drawable.res_00ed,
				R.drawable.res_00ee, R.drawable.res_00ef,
				R.drawable.res_00f0, R.drawable.res_00f1,
				R.drawable.res_00f2, R.drawable.res_00f3,
				R.drawable.res_00f4, R.drawable.res_00f5,
				R.drawable.res_00f6, R.drawable.res_00f7,
				R.drawable.res_00f8, R.drawable.res_00f9,
				R.drawable.res_00fa, R.drawable.res_00fb,
				R.drawable.res_00fc, R.drawable.id_00e0 };

		group8Ids = new Integer[]{R.drawable.group8_ids_0642,
				R.drawable.res_0643, R.drawable.res_0644,
				R.drawable.res_0645, R.drawable.res_0646,
				R.drawable.res_0647, R.drawable.res_0648,
				R.drawable.res_0649, R.drawable.res_064a,
				R.drawable.res_064b, R.drawable.res_064c,
				R.drawable.res_064d, R.drawable.res_064e,
				R.drawable.res_064f, R.drawable.res_0650,
				R.drawable.res_0651, R.drawable.res_0652,
				R.drawable.res_0653, R.drawable.res_0654,
				R.drawable.res_0655, R.drawable.id_00e0 };

		group9Ids = new Integer[]{R.drawable.group9_ids_00a1,
				R.drawable.res_00a2, R.drawable.res_00a3,
				R.drawable.res_00a4, R.drawable.res_00a5,
				R.drawable.res_00a6, R.drawable.res_00a7,
				R.drawable.res_00a8, R.drawable.res_00a9,
				R.drawable.res_00aa, R.drawable.res_00ab,
				R.drawable.res_00ac, R.drawable.res_00ad,
				R.drawable.res_00ae, R.drawable.res_00af,
				R.drawable.res_00b0, R.drawable.res_00b1,
				R.drawable.res_00b2, R.drawable.set_image_resource_00b3,
				R.drawable.res_00b4, R.drawable.id_00e0 };

		group10Ids = new Integer[]{R.drawable.group10_ids_06a7,
				R.drawable.res_06a8, R.drawable.res_06a9,
				R.drawable.res_06aa, R.drawable.res_06ab,
				R.drawable.res_06ac, R.drawable.res_06ad,
				R.drawable.res_06ae, R.drawable.res_06af,
				R.drawable.res_06b0, R.drawable.res_06b1,
				R.drawable.res_06b2, R.drawable.res_06b3,
				R.drawable.res_06b4, R.drawable.res_06b5,
				R.drawable.res_06b6,
				R.drawable.res_06b7, R.drawable.res_06b8,
				R.drawable.res_06b9, R.drawable.res_06ba,
				R.drawable.id_00e0 };
	}

	private Pattern buildPattern() {
		// The capacity is only an initial size hint; the builder grows as quoted texts are
		// appended.
		StringBuilder patternString = new StringBuilder(
				smileyTexts.length * 2);

		patternString.append('(');
		for (String s : smileyTexts) {
			// Quoting makes regex metacharacters inside a smiley code match literally.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Swaps the trailing separator for the closing parenthesis, so texts "a" and "b" yield
		// (\Qa\E|\Qb\E).
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		// Alternation takes the first listed alternative that matches at a position, so a code
		// listed after a shorter code that is its prefix is never matched whole.
		return Pattern.compile(patternString.toString());
	}
	
	public int dpToPx(Context context,float dp) {
		float density = context.getResources().getDisplayMetrics().density;
	 	// Adding 0.5 before truncating rounds to the nearest pixel: 18 dp at density 1.5 is 27.0 +
	 	// 0.5 = 27.5, giving 27.
	 	return (int) (dp * density + 0.5f); 
	}
	
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth,
			int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		// Width and height are scaled independently, so a 72 × 48 source scaled to 36 × 36 uses
		// factors 0.5 and 0.75 and is stretched to a square.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = null;
		try {
			// The filter flag true asks for bilinear filtering while scaling.
			newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			LogUtil.logError("SmileyParser", "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError("SmileyParser", "", e);
			// After an out-of-memory error, the method logs it, requests a collection and falls
			// through to return null.
			System.gc();
		}
		return newBM;
	}

	/**
	 * 把Text转换成表情
	 */
	public CharSequence addSmileySpans(CharSequence text, BaseApplication baseApplication) {
		// The builder copies the input text, so match offsets from the original text apply to it
		// unchanged.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		Matcher matcher = smileyPattern.matcher(text);
		// find scans left to right and returns matches that do not overlap.
		while (matcher.find()) {
			SoftReference<Bitmap> bitmap = baseApplication.bitmapCache.get(matcher.group());
			// A code with no cache entry is left as plain text.
			if (bitmap == null) {
				continue;
			}
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the code outside the
			// image span.
			builder.setSpan(new ImageSpan(context, bitmap.get()),
					matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The returned builder is a Spannable that carries the image spans.
		return builder;
	}

	/**
	 * 获取表情匹配
	 */
	public Pattern getPattern() {
		// Pattern objects are immutable, so callers can share this instance across threads.
		return smileyPattern;
	}
}

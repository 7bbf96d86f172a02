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

public class SmileyParser {
	private final Context context;
	private final Pattern smileyPattern;
	private static SmileyParser instance;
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
	public static Bitmap[] bitmaps;
	private static String[] smileyTexts;

	private SmileyParser(Context context, BaseApplication baseApplication) {
		this.context = context;
		// This must run before cacheSmileyBitmaps, which reads the group id arrays.
		initIds();
		group1Texts = this.context.getResources()
				.getStringArray(2131296275);
		group2Texts = this.context.getResources()
				.getStringArray(2131296278);
		group3Texts = this.context.getResources()
				.getStringArray(2131296281);
		group4Texts = this.context.getResources()
				.getStringArray(2131296283);
		group5Texts = this.context.getResources()
				.getStringArray(2131296284);
		group6Texts = this.context.getResources()
				.getStringArray(2131296285);
		group7Texts = this.context.getResources()
				.getStringArray(2131296286);
		group8Texts = this.context.getResources()
				.getStringArray(2131296287);
		group9Texts = this.context.getResources()
				.getStringArray(2131296288);
		group10Texts = this.context.getResources()
				.getStringArray(2131296276);

		smileyTexts = this.context.getResources()
				.getStringArray(2131296272);
		// The cache must be filled before the pattern is built. Both depend on smileyTexts.
		cacheSmileyBitmaps(baseApplication);
		smileyPattern = buildPattern();

	}

	public static SmileyParser getInstance() {
		return instance;
	}

	private HashMap<String, SoftReference<Bitmap>> cacheSmileyBitmaps(
			BaseApplication baseApplication) {
		int smileysNumber = group1Ids.length + group2Ids.length
				+ group3Ids.length + group4Ids.length + group5Ids.length
				+ group6Ids.length + group7Ids.length + group8Ids.length
				+ group9Ids.length + group10Ids.length;

		// Each flattened id must line up by index with smileyTexts, so the ten groups of 21 ids
		// (210 in all) need exactly as many texts, listed in the same group order.
		if (smileysNumber != smileyTexts.length) {
			throw new IllegalStateException(
					"Smiley resource ID/text mismatch");
		}
		// Groups are appended in order 1 to 10. Reordering them pairs each image with a different
		// text.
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
		// If a decode returns null, that slot in bitmaps stays null and its text gets no cache
		// entry.
		for (int i = 0; i < smileysNumber; i++) {
			bitmap = BitmapFactory.decodeResource(this.context.getResources(),
					smileyIds.get(i));

			if (bitmap != null) {
				// This is 18 dp rounded to the nearest pixel. At density 1.5 it gives (int)(27 +
				// 0.5) = 27.
				size = dpToPx(this.context, 18);

				// The result is null if scaling fails.
				bitmap = scaleBitmap(bitmap, size, size);
				bitmaps[i] = bitmap;
				SoftReference<Bitmap> ref = new SoftReference<Bitmap>(
						bitmaps[i]);
				// The cache is keyed by text, so a text listed twice keeps only the later image.
				baseApplication.bitmapCache.put(smileyTexts[i], ref);
			}
		}
		return null;
	}

	public static void init(Context context ,BaseApplication baseApplication) {
		// Only the first call builds the instance and keeps its context. Later calls are ignored,
		// and getInstance returns null until this has run.
		if (instance == null) {
			instance = new SmileyParser(context,baseApplication);
		}
	}
	
	/**
	 * Any type outside 1 to 10 returns the full list of every group's texts.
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
	 * Unlike getTexts, any type outside 1 to 10 gives null here.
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
		// Every group ends with the same id, 2130837728, so that drawable is decoded once per
		// group and cached under ten different texts.
		group1Ids = new Integer[]{2130839503,
				2130839504, 2130839505,
				2130839506, 2130839507,
				2130839508, 2130839509,
				2130839510, 2130839511,
				2130839512, 2130839513,
				2130839514, 2130839515,
				2130839516, 2130839517,
				2130839518, 2130839519,
				2130839520, 2130839521,
				2130839522, 2130837728 };

		group2Ids = new Integer[]{2130837642, 2130837643,
				2130837644, 2130837645,
				2130837646, 2130837647,
				2130837648, 2130837649,
				2130837650, 2130837651,
				2130837652, 2130837653,
				2130837654, 2130837655,
				2130837656, 2130837657,
				2130837658, 2130837659,
				2130837660, 2130837661,
				2130837728 };

		group3Ids = new Integer[]{2130837707, 2130837708,
				2130837709, 2130837710,
				2130837711, 2130837712,
				2130837713, 2130837714,
				2130837715, 2130837716,
				2130837717, 2130837718,
				2130837719, 2130837720,
				2130837721, 2130837722,
				2130837723, 2130837724,
				2130837725, 2130837726,
				2130837728 };

		group4Ids = new Integer[]{2130837796, 2130837797,
				2130837798, 2130837799,
				2130837800, 2130837801,
				2130837802, 2130837803,
				2130837804, 2130837805,
				2130837806, 2130837807,
				2130837808, 2130837809,
				2130837810, 2130837811,
				2130837812, 2130837813,
				2130837814, 2130837815,
				2130837728 };

		group5Ids = new Integer[]{2130837758, 2130837759,
				2130837760, 2130837761,
				2130837762, 2130837763,
				2130837764, 2130837765,
				2130837766, 2130837767,
				2130837768, 2130837769,
				2130837770, 2130837771,
				2130837772, 2130837773,
				2130837774, 2130837775,
				2130837776, 2130837777,
				2130837728 };

		group6Ids = new Integer[]{2130837508, 2130837509,
				2130837510, 2130837511,
				2130837512, 2130837513,
				2130837514, 2130837515,
				2130837516, 2130837517,
				2130837518, 2130837519,
				2130837520, 2130837521,
				2130837522, 2130837523,
				2130837524, 2130837525,
				2130837526, 2130837527,
				2130837728 };

		group7Ids = new Integer[]{2130837737,
				2130837738, 2130837739,
				2130837740, 2130837741,
				2130837742, 2130837743,
				2130837744, 2130837745,
				2130837746, 2130837747,
				2130837748, 2130837749,
				2130837750, 2130837751,
				2130837752, 2130837753,
				2130837754, 2130837755,
				2130837756, 2130837728 };

		group8Ids = new Integer[]{2130839106,
				2130839107, 2130839108,
				2130839109, 2130839110,
				2130839111, 2130839112,
				2130839113, 2130839114,
				2130839115, 2130839116,
				2130839117, 2130839118,
				2130839119, 2130839120,
				2130839121, 2130839122,
				2130839123, 2130839124,
				2130839125, 2130837728 };

		group9Ids = new Integer[]{2130837665,
				2130837666, 2130837667,
				2130837668, 2130837669,
				2130837670, 2130837671,
				2130837672, 2130837673,
				2130837674, 2130837675,
				2130837676, 2130837677,
				2130837678, 2130837679,
				2130837680, 2130837681,
				2130837682, 2130837683,
				2130837684, 2130837728 };

		group10Ids = new Integer[]{2130839207,
				2130839208, 2130839209,
				2130839210, 2130839211,
				2130839212, 2130839213,
				2130839214, 2130839215,
				2130839216, 2130839217,
				2130839218, 2130839219,
				2130839220, 2130839221,
				2130839222,
				2130839223, 2130839224,
				2130839225, 2130839226,
				2130837728 };
	}

	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(
				smileyTexts.length * 2);

		patternString.append('(');
		// Pattern.quote makes regex metacharacters in a text match literally. Alternatives are
		// tried in list order, so when one text is a prefix of another, the one listed first wins.
		for (String s : smileyTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// This turns the trailing '|' into the closing parenthesis. With ["a", "b"] the pattern
		// becomes (\Qa\E|\Qb\E).
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}
	
	public int dpToPx(Context context,float dp) {
		float density = context.getResources().getDisplayMetrics().density;
	 	return (int) (dp * density + 0.5f); 
	}
	
	/**
	 * Width and height scale independently, so the aspect ratio is not kept. The method returns
	 * null if the bitmap cannot be created, including when memory runs out.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth,
			int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = null;
		try {
			// The last argument, true, filters the bitmap while scaling.
			newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			LogUtil.logError("SmileyParser", "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError("SmileyParser", "", e);
			System.gc();
		}
		return newBM;
	}

	/**
	 * 把Text转换成表情
	 */
	public CharSequence addSmileySpans(CharSequence text, BaseApplication baseApplication) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		Matcher matcher = smileyPattern.matcher(text);
		// Matches are found left to right and never overlap. Each matched text is one of
		// smileyTexts, the same keys used for bitmapCache.
		while (matcher.find()) {
			SoftReference<Bitmap> bitmap = baseApplication.bitmapCache.get(matcher.group());
			if (bitmap == null) {
				continue;
			}
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the image span.
			builder.setSpan(new ImageSpan(context, bitmap.get()),
					matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 获取表情匹配
	 */
	public Pattern getPattern() {
		return smileyPattern;
	}
}

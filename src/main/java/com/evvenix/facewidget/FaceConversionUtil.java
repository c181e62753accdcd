/*
 * Loads emoji categories and their per-category list lines, then builds shared static tables: a
 * flat emoji list, pages of 20 emojis plus a delete button, and a map from emoji text to asset
 * path. getFileText must run before the tables are read, because it clears and refills them in
 * order: categories first, then pages, then the map. The text methods find bracketed tokens such
 * as "[smile]" and attach image spans or remove them. The inline replacement in dealExpression
 * looks bitmaps up in AppContext's emotion map, not in emojiMap.
 */
package com.evvenix.facewidget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.evvenix.AppContext;
import com.evvenix.baseTools.R;
import com.evvenix.chatwidget.ChatEmoji;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.UiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceConversionUtil {

	/**
	 * Set on the first getInstace call and returned on every later one; all loaded data lives in
	 * the static fields, not in the instance.
	 */
	private static FaceConversionUtil mFaceConversionUtil;

	/**
	 * Emoji slots per page; getData always appends a delete entry after these, so each page list
	 * holds 21 entries.
	 */
	private static int pageSize = 20;

	/**
	 * 保存于内存中的表情HashMap
	 */
	public static HashMap<String, String> emojiMap = new HashMap<String, String>();


	/**
	 * 保存于内存中的表情集合 一页 20个的emoji
	 */
	public static List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

	/**
	 * Category order from initEmojiCata; ParseData pairs category k with list k and writes its
	 * emoji and page counts back.
	 */
	public static List<EmojiModel> emojisCatas = new ArrayList<EmojiModel>();

	/**
	 * 一组组表情
	 */
	public static List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	

	private FaceConversionUtil() {

	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 重新读取表情分类和表情文件，并按页分组
	 * 
	 * @param context
	 */
	public void getFileText(Context context) {
		// Clearing first keeps repeated calls from duplicating entries; categories must load
		// before ParseData because it indexes emojisCatas by list position.
		emojis.clear();
		emojiLists.clear();
		emojiMap.clear();
		emojisCatas.clear();
		initEmojiCata();
		ParseData(FileUtils.getEmojiFile(context, emojisCatas), context);
		initEmojiMap(context);
	}

/**
 * Reads "path,text" lines from the two fixed directories; when the same text appears twice, the
 * later line's path replaces the earlier one.
 */
private void initEmojiMap(Context context) {
	List<EmojiModel> tmp = new ArrayList<EmojiModel>();
	EmojiModel emojiModel = new EmojiModel();
	emojiModel.setName("1");
	emojiModel.setDirname("1");
	tmp.add(emojiModel);
	
	EmojiModel emojiModel1 = new EmojiModel();
	emojiModel1.setName("sp");
	emojiModel1.setDirname("sp");
	tmp.add(emojiModel1);
	
	List<List<String>> data = FileUtils.getEmojiFile(context,tmp);
	
	for(int k=0;k<data.size();k++){
		List<String> list = data.get(k);
		for (String s : list) {
			String text[] = s.split(",");
			// Lines with fewer than two comma fields are skipped; fields after the second are
			// ignored.
			if (text.length > 1) {
				String assetPath = text[0];
				emojiMap.put(text[1], assetPath);
			}
		}
	}
}
	
	/**
	 * With a non-empty user id, categories come from the stored JSON array of objects with "name"
	 * and "dirname"; otherwise a single default category "1" is used.
	 */
	private void initEmojiCata(){
		if(!TextUtils.isEmpty(AppContext.getInstance().getmUserId())){
			String jsemojis = AppContext.getInstance().getmEmoji();
			JSONArray JsonArray;
			try {
				JsonArray = new JSONArray(jsemojis);
				 for (int i = 0; i < JsonArray.length(); i++) {
			            JSONObject jObject = JsonArray.getJSONObject(i);
			            EmojiModel em = new EmojiModel();
			            em.setName(jObject.getString("name"));
			            em.setDirname(jObject.getString("dirname"));
			            emojisCatas.add(em);
			            LogTool.d("", "emoji "+em.getName()+" is added, dirname is "+em.getDirname());
					 
				 }
			} catch (JSONException e) {
				// Categories parsed before the failing element stay in emojisCatas, so the list
				// can end up partial.
				return;
			}
		}
		else{
			EmojiModel em = new EmojiModel();
			em.setName("1");
			em.setDirname("1");
			emojisCatas.add(em);
			LogTool.d("", "user info is null");
		}
	}

	/**
	 * Each line "file.ext,text" gives a ChatEmoji; for "smile.png,[smile]" the face name is
	 * "smile", and the drawable id is 0 when no resource has that name.
	 */
	private void ParseData(List<List<String>> data, Context context) {
		if (data == null) {
			return;
		}
		for(int k=0;k<data.size();k++){
			List<String> list = data.get(k);
			EmojiModel emojiModel = emojisCatas.get(k);
			List<ChatEmoji> tmpemojis = new ArrayList<ChatEmoji>();
			try {
			for (String s : list) {
				String text[] = s.split(",");
				if (text.length > 1) {
					// A first field with no '.' makes lastIndexOf return -1, so substring throws;
					// the catch below then ends this category.
					String fileName = text[0].substring(0,
							text[0].lastIndexOf("."));
					int resID = context.getResources().getIdentifier(fileName,
							"drawable", context.getPackageName());
					String assetPath = text[0];
					ChatEmoji emojEentry = new ChatEmoji();
					emojEentry.setId(resID);
					emojEentry.setCharacter(text[1]);
					emojEentry.setFaceName(fileName);
					emojEentry.setAseetPath(assetPath);
					emojis.add(emojEentry);
					tmpemojis.add(emojEentry);
				}
			}
			// Pages are counted from the parsed emojis, rounding up, so 45 emojis give 3 pages,
			// 40 give 2 and none give 0. Lines without a comma are not counted.
			int pageCount = (tmpemojis.size() + pageSize - 1) / pageSize;
			// emoji_num counts raw lines, comma-less ones included, so it can exceed the parsed
			// count used for pages.
			emojiModel.setEmoji_num(list.size());
			emojiModel.setPage_num(pageCount);
			for (int i = 0; i < pageCount; i++) { // emoji按照20个为一组的方式分页显示
				emojiLists.add(getData(i, tmpemojis));
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	

	/**
	 * 将文本中的表情符替换为表情图片
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableStringBuilder getExpressionString(Context context,
			String str) {
		// Wraps the plain text so spans can be attached, then uses the builder overload.
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				str);
		return getExpressionString(context, spannableString);
	}

	/**
	 * 在传入的SpannableStringBuilder中替换表情
	 * 
	 * @param context
	 * @param spannableString
	 * @return
	 */
	public SpannableStringBuilder getExpressionString(Context context,
			SpannableStringBuilder spannableString) {
		// Matches "[" plus one or more non-"]" characters plus "]": "hi[smile]!" yields "[smile]",
		// while "[]" matches nothing.
		String zhengze = "\\[[^\\]]+\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, 0, 0);
		} catch (Exception e) {
			// On failure the builder is returned with whatever spans were set before the
			// exception.
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	/**
	 * 根据传入的Span 替换文本中的表情
	 * 
	 * @param context
	 * @param spannable
	 * @return
	 */
	public SpannableStringBuilder getExpressionString(Context context,
			Spanned spannable) {
		String zhengze = "\\[[^\\]]+\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		// Copies the text and its spans into a new builder, so the passed Spanned gets no new
		// spans.
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				spannable);
		try {
			dealExpression(context, spannableString, sinaPatten, 0, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	
	/**
	 * 根据传入的Span 替换文本中的表情
	 * 
	 * @param context
	 * @param spannable
	 * @return
	 */
	public SpannableStringBuilder getExpressionStringForTopic(Context context,
			Spanned spannable) {
		String zhengze = "\\[[^\\]]+\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				spannable);
		try {
			dealExpression(context, spannableString, sinaPatten, 0, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	/**
	 * 去除字符串中的换行和所有表情符（[xxx]）
	 */
	public String clearExpressionString(Context context,
			String str) {
		
		// Newlines are stripped before matching, so "[sm\nile]" becomes "[smile]" and is removed.
		if(str.contains("\n")){
			str = str.replaceAll("\n", "");
		}
		String zhengze = "\\[[^\\]]+\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			// Removes every bracketed token, known emoji or not: "a[x]b[y]" becomes "ab".
			str = clearExpression(context, str, sinaPatten, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return str;
	}
	
	
	/**
	 * Returns null for empty text or when the asset can't be opened; otherwise one image span
	 * covers the whole text.
	 */
	public SpannableString addFace(Context context,String assetPath ,String spannableString) {
		
		SpannableString spannable = null;
		if (!TextUtils.isEmpty(spannableString)) {
			InputStream is = null;
			try {       
				AssetManager asm=context.getAssets();    
				is = asm.open(assetPath);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				int tmpWidth = bitmap.getWidth();
				int tmpHeight = bitmap.getHeight();
				// Scales to a 30dp height while keeping aspect ratio; multiplying before dividing
				// keeps integer precision, so with 60 px for 30dp a 60×40 image becomes 3600/40 =
				// 90 px wide.
				int bitmapWidth = UiUtils.dip2px(context, 30)*tmpWidth/tmpHeight;
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, UiUtils.dip2px(context, 30), true);
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				spannable = new SpannableString(spannableString);
				spannable.setSpan(imageSpan, 0, spannableString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(is!=null){
					try{
						is.close();
						}catch(Exception e){
							
						}
				}
			}
		}
		return spannable;
	}
	
	/**
	 * Same scaling and span as the asset version, but there is no I/O, so null means only empty
	 * text.
	 */
	public SpannableString addFace(Context context,Bitmap bitmap ,String spannableString) {
		
		SpannableString spannable = null;
		if (!TextUtils.isEmpty(spannableString)) {
				int tmpWidth = bitmap.getWidth();
				int tmpHeight = bitmap.getHeight();
				int bitmapWidth = UiUtils.dip2px(context, 30)*tmpWidth/tmpHeight;
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, UiUtils.dip2px(context, 30), true);
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				spannable = new SpannableString(spannableString);
				spannable.setSpan(imageSpan, 0, spannableString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
	
	
	/**
	 * Counts every bracketed token, known or not: "[a][b]c" gives 2.
	 */
	public static int getExpressionCount(String content){
		SpannableString spannableString = new SpannableString(content);
		String zhengze = "\\[[^\\]]+\\]";
		Pattern patten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		Matcher matcher = patten.matcher(spannableString);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		return count;
	}
	
	
	

	/**
	 * 处理表情 最外层方法
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @param count
	 * @throws Exception
	 */
	public static void dealExpression(Context context,
			SpannableStringBuilder spannableString, Pattern patten, int start,
			int count) throws Exception {
		// Keys in this map are whole tokens with brackets. After each span the method recurses
		// from the token's end and the loop breaks, so call depth grows by one per replaced token.
		Map<String, Bitmap> emotions = AppContext.getInstance()
					.getmEmotionsPics();
		
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();// 得到当前表情符【】
			// Matches before start were spanned by an earlier call; skipping them keeps a token
			// from getting a second span.
			if (matcher.start() < start) {
				continue;
			}
			Bitmap bitmap = emotions.get(key);
			// Unknown tokens stay as plain text.
			if (bitmap == null) {
				// 不是已知表情，继续查找后面的表情符
				continue;
			}

			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

			// The drawable is drawn as a fixed 24dp square, whatever the bitmap's aspect ratio.
			bitmapDrawable.setBounds(0, 0,
					UiUtils.dip2px(context, 24f),
					UiUtils.dip2px(context, 24f));
			ImageSpan imageSpan = new ImageSpan(
					bitmapDrawable);
			int end = matcher.start() + key.length();
			// The span covers the token's characters, so the text itself stays in the builder.
			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// For "[a]x[b]", [a] gets 0–3 and the call recurses from 3; there [a] is skipped, [b]
			// gets 4–7, and 7 equals the length, so recursion stops.
			if (end < spannableString.length()) {
				// 如果整个字符串还未验证完，则继续。。。
				dealExpression(context, spannableString, patten, end,
						count + 1);
			}
			// The recursive call handled everything after end; continuing here would span those
			// later tokens a second time.
			break;
		}
	}
	
	/**
	 * 去除字符串中所有匹配的表情符
	 * 
	 * @param context
	 * @param content
	 * @param patten
	 * @param start
	 * @throws Exception
	 */
	private String clearExpression(Context context,
			String content, Pattern patten,
			int start) throws Exception {
		AppContext.getInstance().getmEmotionsPics();
		Matcher matcher = patten.matcher(content);
		String result = content;
		while (matcher.find()) {
			String key = matcher.group();// 得到当前表情符【】
			// replace removes every occurrence of this token at once, so later matches of the same
			// text change nothing.
			result = result.replace(key, "");
		}
		return result;
	}

	/**
	 * 为逻辑上的一页显示图标创建图标集合，不足一页时补空位，末尾加删除按钮
	 * 
	 * @param page
	 * @param tmpemojis
	 * @return
	 */
	private List<ChatEmoji> getData(int page, List<ChatEmoji> tmpemojis) {
		// For 45 emojis, page 2 takes indexes 40 to 45 (end clamped from 60): 5 emojis, 15 blanks,
		// then the delete entry.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > tmpemojis.size()) {
			endIndex = tmpemojis.size();
		}
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(tmpemojis.subList(startIndex, endIndex));
		
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
				ChatEmoji emojEentry = new ChatEmoji();
				// Each padding slot also adds a blank entry to the shared emojis list, not only to
				// this page.
				emojis.add(emojEentry);
			}
		}
		// Padding always brings the list to exactly 20, so every page ends with the delete entry.
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.face_del_icon);
			list.add(object);
		}
		return list;
	}
}

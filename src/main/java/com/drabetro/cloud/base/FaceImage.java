/*
 * Turns text containing emoticon tokens of the form "[/name]" into TextView content, replacing
 * each known name with an inline bitmap. getFaceImage maps a trimmed name to one of 23 drawables.
 * setFaceImage scans the text one char at a time, appending plain chars directly and resolving
 * each token through getFaceImage.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.drabetro.fszx.R;

public class FaceImage {

	/**
	 * Returns 0 for null, blank or unrecognised names, which setFaceImage treats as no emoticon;
	 * surrounding spaces are ignored, so " 强 " matches like "强".
	 */
	public static int getFaceImage(String filename) {
		if (filename == null || filename.trim().equals("")) {
			return 0;
		} else {
			filename = filename.trim();
		}
		int imgResId = 0;
		if (filename.equals("奋斗")) {// 奋斗
			imgResId = R.drawable.face01;
		} else if (filename.equals("鼓掌")) {// 鼓掌
			imgResId = R.drawable.face02;
		} else if (filename.equals("发怒")) {// 发怒
			imgResId = R.drawable.face03;
		} else if (filename.equals("色")) {// 色
			imgResId = R.drawable.face04;
		} else if (filename.equals("给力")) {// 给力
			imgResId = R.drawable.face05;
		} else if (filename.equals("憨笑")) {// 憨笑
			imgResId = R.drawable.face06;
		} else if (filename.equals("可爱")) {// 可爱
			imgResId = R.drawable.face07;
		} else if (filename.equals("抓狂")) {// 抓狂
			imgResId = R.drawable.face08;
		} else if (filename.equals("流汗")) {// 流汗
			imgResId = R.drawable.face09;
		} else if (filename.equals("强")) {// 强
			imgResId = R.drawable.face10;
		} else if (filename.equals("弱")) {// 弱
			imgResId = R.drawable.face11;
		} else if (filename.equals("玫瑰")) {// 玫瑰
			imgResId = R.drawable.face12;
		} else if (filename.equals("大哭")) {// 大哭
			imgResId = R.drawable.face13;
		} else if (filename.equals("疑问")) {// 疑问
			imgResId = R.drawable.face14;
		} else if (filename.equals("鄙视")) {// 鄙视
			imgResId = R.drawable.face15;
		} else if (filename.equals("钱")) {// 钱
			imgResId = R.drawable.face16;
		} else if (filename.equals("闭嘴")) {// 闭嘴
			imgResId = R.drawable.face17;
		} else if (filename.equals("可怜")) {// 可怜
			imgResId = R.drawable.face18;
		} else if (filename.equals("惊讶")) {// 惊讶
			imgResId = R.drawable.face19;
		} else if (filename.equals("浮云")) {// 浮云
			imgResId = R.drawable.face20;
		} else if (filename.equals("打酱油")) {// 打酱油
			imgResId = R.drawable.face21;
		} else if (filename.equals("握手")) {// 握手
			imgResId = R.drawable.face22;
		} else if (filename.equals("拳头")) {// 拳头
			imgResId = R.drawable.face23;
		}
		return imgResId;
	}

	/**
	 * Traced on "hi[/强]!": h and i are appended, "[" followed by "/" starts a token, the "/" is
	 * skipped, "强" is collected, "]" turns it into the face10 image, then "!" is appended.
	 */
	public static void setFaceImage(Context context, TextView textView,
			String source) {
		if (source == null) {
			textView.setText("");
			return;
		}
		// Whitespace-only text is shown unchanged, without parsing.
		if (source.trim().equals("")) {
			textView.setText(source);
			return;
		}
		// Cleared first because every later step appends.
		textView.setText("");
		boolean isImage = false;
		String sourceTemp = "";
		for (int i = 0; i < source.length(); i++) {
			String singleString = String.valueOf(source.charAt(i));
			if (isImage) {
				if (singleString.equals("]")) {
					int faceId = FaceImage.getFaceImage(sourceTemp);
					if (faceId != 0) {
						Bitmap zImage = BitmapFactory.decodeResource(
								context.getResources(), faceId);
						ImageSpan zPan = new ImageSpan(context, zImage);
						// The single "a" only carries the span; the ImageSpan draws the bitmap in
						// its place.
						SpannableString face = new SpannableString("a");
						face.setSpan(zPan, 0, 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.append(face);
					} else {
						// An unknown name is shown without its brackets, so "[/abc]" shows as
						// "abc".
						textView.append(sourceTemp);
					}
					isImage = false;
				} else if (singleString.equals("/")) {
					continue;
				} else {
					sourceTemp += singleString;
				}
			} else if (singleString.equals("[")) {
				// A "[" not followed by "/", or at the very end, stays plain text. Chars of a
				// token with no closing "]" are never appended.
				if (i != source.length() - 1 && String.valueOf(source.charAt(i + 1)).equals("/")) {
					isImage = true;
					sourceTemp = "";
				} else {
					textView.append(singleString);
				}
			} else {
				textView.append(singleString);
			}
		}
	}
}

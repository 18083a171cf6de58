/*
 * Shares through ShareSDK platforms and answers per-platform capability questions by platform
 * name. share builds ShareParams from a map, lets an optional customize callback adjust them, then
 * hands them to the platform. The static checks compare the name against fixed lists. Two names
 * also read the platform's dev info, and one of those also checks that an installed client can
 * take an image send intent.
 */
package com.drabetro.share.onekey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ShareCore {
	/**
	 * Optional; when null, share sends the parameters unchanged.
	 */
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * 设置分享内容自定义回调
	 *
	 * @param callback
	 *            分享内容自定义回调
	 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/**
	 * 执行图文分享
	 *
	 * @param parent
	 *            要被分享的平台
	 * @param data
	 *            分享的参数集合
	 * @return true表示已经开始分享；false表示平台或参数为空，没有分享
	 */
	public boolean share(Platform parent, HashMap<String, Object> data) {
		boolean done = false;
		if (parent != null && data != null) {
			// The callback runs after the params are built and before the platform shares, so any
			// edits it makes are what gets sent.
			Platform.ShareParams sp = new Platform.ShareParams(data);
			if (customizeCallback != null) {
				customizeCallback.onShare(parent, sp);
			}
			parent.share(sp);
			done = true;
		}
		return done;
	}

	/** 判断指定平台是否使用客户端分享 */
	public static boolean isUseClientToShare(String platform) {
		// Names that match none of the branches return false.
		boolean use = false;
		// 这些平台总是使用客户端分享
		if ("Wechat".equals(platform) || "WechatMoments".equals(platform)
				|| "WechatFavorite".equals(platform) || "ShortMessage".equals(platform)
				|| "Email".equals(platform) || "GooglePlus".equals(platform)
				|| "QQ".equals(platform) || "Pinterest".equals(platform)
				|| "Instagram".equals(platform) || "Yixin".equals(platform)
				|| "YixinMoments".equals(platform) || "QZone".equals(platform)
				|| "Mingdao".equals(platform) || "Line".equals(platform)
				|| "KakaoStory".equals(platform) || "KakaoTalk".equals(platform)
				|| "Bluetooth".equals(platform) || "WhatsApp".equals(platform)) {
			use = true;
		}
		// 印象笔记、新浪微博
		else if ("Evernote".equals(platform)) {
			// For this name the answer depends only on the ShareByAppClient dev info being the
			// string "true".
			Platform plat = ShareSDK.getPlatform(platform);
			if ("true".equals(plat.getDevinfo("ShareByAppClient"))) {
				use = true;
			}
		}
		else if ("SinaWeibo".equals(platform)) {
			Platform plat = ShareSDK.getPlatform(platform);
			if ("true".equals(plat.getDevinfo("ShareByAppClient"))) {
				// Besides the flag, some activity in one specific client package must resolve an
				// image ACTION_SEND intent; if none does, false is returned.
				Intent test = new Intent(Intent.ACTION_SEND);
				test.setPackage("com.sina.weibo");
				test.setType("image/*");
				ResolveInfo ri = plat.getContext().getPackageManager().resolveActivity(test, 0);
				if (ri != null) {
					use = true;
				}
			}
		}
		return use;
	}

	/** 判断指定平台是否可以进行授权 */
	public static boolean canAuthorize(Context context, String platform) {
		// Allowed by default; only the listed names return false. The context argument is not
		// read.
		boolean can = true;
		// 微信朋友圈、微信收藏、短信、邮件、蓝牙等平台不能获取授权
		if ("WechatMoments".equals(platform) || "WechatFavorite".equals(platform)
				|| "ShortMessage".equals(platform) || "Email".equals(platform)
				|| "GooglePlus".equals(platform) || "Pinterest".equals(platform)
				|| "Yixin".equals(platform) || "YixinMoments".equals(platform)
				|| "Line".equals(platform) || "KakaoStory".equals(platform)
				|| "KakaoTalk".equals(platform) || "Bluetooth".equals(platform)
				|| "WhatsApp".equals(platform)) {
			can = false;
		}
		return can;
	}

	/** 判断指定平台是否可以获取用户资料 */
	public static boolean canGetUserInfo(Context context, String platform) {
		// Same list as canAuthorize plus one more name; the context argument is not read.
		boolean can = true;
		// 微信朋友圈、微信收藏、易信、短信、邮件、蓝牙等平台不能获取资料
		if ("WechatMoments".equals(platform) || "WechatFavorite".equals(platform)
				|| "ShortMessage".equals(platform) || "Email".equals(platform)
				|| "GooglePlus".equals(platform) || "Pinterest".equals(platform)
				|| "Yixin".equals(platform) || "YixinMoments".equals(platform)
				|| "Line".equals(platform) || "KakaoStory".equals(platform)
				|| "KakaoTalk".equals(platform) || "Bluetooth".equals(platform)
				|| "WhatsApp".equals(platform) || "Pocket".equals(platform)) {
			can = false;
		}
		return can;
	}

	/** 判断指定平台是否直接分享（自定义平台或客户端分享） */
	public static boolean isDirectShare(Platform plat) {
		// Custom platforms count as direct whatever their name; otherwise the name goes through
		// isUseClientToShare.
		return plat instanceof CustomPlatform || isUseClientToShare(plat.getName());
	}
}

/*
 * Configures and shows a one-key share dialog from a title, text, link and image, with a fallback
 * image made by copying the launcher icon to external storage. showShare fills OnekeyShare with
 * the given values and app strings, then shows it. With no image URL, it uses TEST_IMAGE if that
 * file exists, else a fresh copy of the icon. copyImage2Data returns the written path, or an empty
 * string on failure.
 */
package com.drabetro.share.onekey;

import android.app.Activity;
import android.os.Environment;

import com.drabetro.fszx.R;
import com.drabetro.share.customizer.DefaultShareCustomizer;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareSDKUtils {
	/**
	 * Local image path, used only when imageUrl is empty; a null, empty or missing file falls back
	 * to the icon copy.
	 */
	public static String TEST_IMAGE;
	public static void showShare(Activity activity, boolean silent, String platform, String content, String weixinUrl ,String imageUrl, String title) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
		// An empty title is replaced by the app's share string.
		if(StringUtils.isEmpty(title)){
			oks.setTitle(activity.getString(R.string.share));
		}else{
			oks.setTitle(title);
		}
		oks.setTitleUrl(weixinUrl);
		oks.setText(content);
		oks.setImageUrl(imageUrl);
		if (StringUtils.isEmpty(imageUrl)) {
			if (StringUtils.isEmpty(TEST_IMAGE)) {
				String path = copyImage2Data(R.drawable.ic_launcher, activity);
				oks.setImagePath(path);
			} else {
				File file = new File(TEST_IMAGE);
				if (!file.exists()) {
					String path = copyImage2Data(R.drawable.ic_launcher, activity);
					oks.setImagePath(path);
				} else {
					oks.setImagePath(TEST_IMAGE);
				}
			}
		}

		// The same link serves as the title link, the URL and the site URL.
		oks.setUrl(weixinUrl);
		oks.setComment(activity.getString(R.string.share));
		oks.setSite(activity.getString(R.string.app_name));
		oks.setSiteUrl(weixinUrl);
		oks.setVenueName("NEWSAPP");
		oks.setVenueDescription("newsapp client is nice");
		oks.setSilent(silent);
		// The platform is set only when one is given.
		if(platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new DefaultShareCustomizer());
		oks.show(activity);
	}

	public static String copyImage2Data(Integer PicID, Activity activity)
	{
		String LogoFilePath ;
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			String path = sd.getPath();
			String urlpath = path+"/comnewsapp/home/icon";
			File photoFile = new File(urlpath);
			if(!photoFile.exists()){
				photoFile.mkdirs();
			}
			// A millisecond timestamp in the name gives each copy a new file name of the form
			// icon<millis>.png.
			LogoFilePath = photoFile+"/icon"+System.currentTimeMillis()+".png";
			System.out.println(LogoFilePath);
			//删除缓存目录中的所有的Img
			File fileFile = photoFile;
			if (!fileFile.exists())
			{
				fileFile.mkdirs();
			}
			// 得到图标目录中的文件
			File[] files = fileFile.listFiles();
			// This deletes every file whose path contains ".png" in the external icon
			// directory, before the new icon is written below.
			for (File f :files)
			{
				if (f.getAbsolutePath().contains(".png"))
				{
					f.delete();
				}
			}


			File file = new File(LogoFilePath);
			if (file.exists())
			{
				file.delete();
			}
			InputStream is = activity.getResources().openRawResource(PicID);
			FileOutputStream fos = new FileOutputStream(LogoFilePath);
			// Copies in 8 KB chunks until read returns no more bytes.
			byte[] buffer = new byte[8192];
			int count = 0;
			System.out.println("3");
			while ((count = is.read(buffer)) > 0)
			{
				fos.write(buffer, 0, count);
				System.out.println("4");
			}

			fos.close();
			is.close();
			//判断文件是否存在，不存在则将文件路径设为空
			File f = new File(LogoFilePath);
			// An empty path tells callers the copy failed, the same result the catch gives.
			if (!f.exists())
			{
				LogoFilePath = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogoFilePath = "";
		}

		return LogoFilePath;
	}
}

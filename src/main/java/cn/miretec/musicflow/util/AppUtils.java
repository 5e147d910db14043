/*
 * Static helpers used across the app: random digit strings, the device ID, the package's version
 * name and code, cleaning and tagging text, full-screen mode and the update prompt. The class has
 * no fields, so no call depends on an earlier one. getVersionName and getVersionCode each query
 * the PackageManager again on every call. showUpdateDialog calls both of them before it builds its
 * dialog from the two click listeners in this package.
 */
package cn.miretec.musicflow.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
	/**
	 * 随机产生count位数字
	 */
	public static String randomDigits(int count) {
		// Counts the digits appended so far. It rises on every pass, so the result has exactly
		// count characters, and a count of zero or below gives an empty string.
		int i = 0;
		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		StringBuffer numCode = new StringBuffer("");
		int digit;
		Random generator = new Random();
		while (i < count) {
			// nextInt(10) yields 0 to 9, which indexes digits directly; for example, 7 appends
			// '7'.
			digit = Math.abs(generator.nextInt(10));
			if (digit >= 0 && digit < digits.length) {
				numCode.append(digits[digit]);
				i++;
			}
		}

		return numCode.toString();
	}

	/**
	 * The phone's hardware ID, or null when it is refused: without the phone-state permission
	 * getDeviceId throws SecurityException. Callers then use their stored or random ID.
	 */
	public static String getDeviceId(TelephonyManager telephonyManager) {
		try {
			return telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 
	 * [获取应用程序版本名称信息]
	 * 
	 * @return 当前应用的版本名称
	 */

	public static String getVersionName(Context context) {
		// Stays empty when the package lookup fails, so in that case callers get "" rather than an
		// exception.
		String versionName = "";

		try {

			PackageManager packageManager = context.getPackageManager();

			// Flag 0 asks for no extra details; the version fields are filled without any flags.
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);

			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			Log.e("msg", e.getMessage());

		}

		return versionName;

	}
	
	public static String stripPunctuation(String text) {
		// One character class holding ASCII and full-width punctuation, and every match is
		// deleted. Hyphen, underscore, backslash, straight quotes and spaces are not in it, so
		// "Hello, world!" becomes "Hello world".
		String regEx="[`~!@#$%^&*()+=|{}:;,\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; 
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		// trim runs after the deletion, so "! hi !" becomes " hi " and then "hi", while spaces
		// inside the text stay.
		return m.replaceAll("").trim();
	}
	
	/**
	 * Returns inString when it is one of the known tags, with "日本" folded into "日语". "经典" and any
	 * other value fall back to scanning lyric for the first tag it contains, and "" means nothing
	 * matched. A null inString throws NullPointerException, and so does a null lyric once a
	 * fallback runs.
	 */
	public static String classifyGenre(String inString, String lyric) {
		String newString = "";
		if (inString.equals("摇滚")) {
			newString = "摇滚";
		} else if (inString.equals("华语")) {
			newString = "华语";
		} else if (inString.equals("欧美")) {
			newString = "欧美";
		} else if (inString.equals("新歌")) {
			newString = "新歌";
		} else if (inString.equals("小清新")) {
			newString = "小清新";
		} else if (inString.equals("民谣")) {
			newString = "民谣";
		} else if (inString.equals("轻音乐")) {
			newString = "轻音乐";
		} else if (inString.equals("爵士")) {
			newString = "爵士";
		} else if (inString.equals("古典")) {
			newString = "古典";
		} else if (inString.equals("韩语")) {
			newString = "韩语";
		} else if (inString.equals("电子")) {
			newString = "电子";
		} else if (inString.equals("说唱")) {
			newString = "说唱";
		} else if (inString.equals("女声")) {
			newString = "女声";
		} else if (inString.equals("咖啡馆")) {
			newString = "咖啡馆";
		} else if (inString.equals("原声")) {
			newString = "原声";
		} else if (inString.equals("日语") || inString.equals("日本")) {
			newString = "日语";
		} else if (inString.equals("动漫")) {
			newString = "动漫";
		} else if (inString.equals("粤语")) {
			newString = "粤语";
		} else if (inString.equals("70后")) {
			newString = "70后";
		} else if (inString.equals("80后")) {
			newString = "80后";
		} else if (inString.equals("90后")) {
			newString = "90后";
		} else if (inString.equals("法语")) {
			newString = "法语";
		} else if (inString.equals("经典")) {
			// The order of the tests settles ties: a lyric containing both "民谣" and "爵士" yields
			// "民谣", because "民谣" is tested first.
			if (lyric.contains("摇滚")) {
				newString = "摇滚";
			} else if (lyric.contains("华语")) {
				newString = "华语";
			} else if (lyric.contains("欧美")) {
				newString = "欧美";
			} else if (lyric.contains("新歌")) {
				newString = "新歌";
			} else if (lyric.contains("小清新")) {
				newString = "小清新";
			} else if (lyric.contains("民谣")) {
				newString = "民谣";
			} else if (lyric.contains("轻音乐")) {
				newString = "轻音乐";
			} else if (lyric.contains("爵士")) {
				newString = "爵士";
			} else if (lyric.contains("古典")) {
				newString = "古典";
			} else if (lyric.contains("韩语")) {
				newString = "韩语";
			} else if (lyric.contains("电子")) {
				newString = "电子";
			} else if (lyric.contains("说唱")) {
				newString = "说唱";
			} else if (lyric.contains("女声")) {
				newString = "女声";
			} else if (lyric.contains("咖啡馆")) {
				newString = "咖啡馆";
			} else if (lyric.contains("原声")) {
				newString = "原声";
			} else if (lyric.contains("日语")) {
				newString = "日语";
			} else if (lyric.contains("动漫")) {
				newString = "动漫";
			} else if (lyric.contains("粤语")) {
				newString = "粤语";
			} else if (lyric.contains("70后")) {
				newString = "70后";
			} else if (lyric.contains("80后")) {
				newString = "80后";
			} else if (lyric.contains("90后")) {
				newString = "90后";
			} else if (lyric.contains("法语")) {
				newString = "法语";
			} else if (lyric.contains("安静")) {
				newString = "安静";
			}
		} else {
			// The same scan as above, minus "安静". For example, inString "其他" with a lyric that
			// mentions "粤语" returns "粤语".
			if (lyric.contains("摇滚")) {
				newString = "摇滚";
			} else if (lyric.contains("华语")) {
				newString = "华语";
			} else if (lyric.contains("欧美")) {
				newString = "欧美";
			} else if (lyric.contains("新歌")) {
				newString = "新歌";
			} else if (lyric.contains("小清新")) {
				newString = "小清新";
			} else if (lyric.contains("民谣")) {
				newString = "民谣";
			} else if (lyric.contains("轻音乐")) {
				newString = "轻音乐";
			} else if (lyric.contains("爵士")) {
				newString = "爵士";
			} else if (lyric.contains("古典")) {
				newString = "古典";
			} else if (lyric.contains("韩语")) {
				newString = "韩语";
			} else if (lyric.contains("电子")) {
				newString = "电子";
			} else if (lyric.contains("说唱")) {
				newString = "说唱";
			} else if (lyric.contains("女声")) {
				newString = "女声";
			} else if (lyric.contains("咖啡馆")) {
				newString = "咖啡馆";
			} else if (lyric.contains("原声")) {
				newString = "原声";
			} else if (lyric.contains("日语")) {
				newString = "日语";
			} else if (lyric.contains("动漫")) {
				newString = "动漫";
			} else if (lyric.contains("粤语")) {
				newString = "粤语";
			} else if (lyric.contains("70后")) {
				newString = "70后";
			} else if (lyric.contains("80后")) {
				newString = "80后";
			} else if (lyric.contains("90后")) {
				newString = "90后";
			} else if (lyric.contains("法语")) {
				newString = "法语";
			}
		}
		
		return newString;
	}
	
	@SuppressLint("NewApi") 
    public static void setFullScreen(Activity activity){
           int currentApiVersion = android.os.Build.VERSION.SDK_INT;
           // Below KitKat the method does nothing. This check also guards the use of the immersive
           // flag, which is why the NewApi lint warning is suppressed.
           if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT){
                // Hides the navigation and status bars and lays content out behind them.
                // LAYOUT_STABLE keeps insets steady as the bars come and go, and IMMERSIVE_STICKY
                // lets a swipe show the bars briefly without clearing these flags.
                final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                         // 隐藏导航栏  
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  
                                // 全屏   
                                View.SYSTEM_UI_FLAG_FULLSCREEN |  
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |  
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |  
                              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
               // The flags are set on the decor view, so they apply to the whole window; this
               // touches a view and must run on the UI thread.
               activity.getWindow().getDecorView().setSystemUiVisibility(flags);
          }
     }
	
	/**
	 * [显示新版本提示对话框]
	 */
	public static void showUpdateDialog(Context context, String description, final String downloadUrl, String message){
		int versionCode = getVersionCode(context);
		String versionName = getVersionName(context);
		
		// Builds the dialog and shows it at once. Both button listeners cancel the dialog, so
		// either choice closes it, and message is the whole body text.
		new AlertDialog.Builder(context)
		.setTitle("新版本")
		.setMessage(message)
		.setPositiveButton("立即更新", new UpdateClickListener())
		.setNegativeButton("稍后更新", new DismissClickListener())
		.create().show();
	}
	
	/**
	 * 
	 * 
	 * [获取应用程序版本号]
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// -1 marks a failed package lookup.
		int versionCode = -1;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return versionCode;
	}
	
	/**
	 * 
	 * 
	 * [判断字符串是否由同一个字符组成]
	 * 
	 * @return 全部相同为true 否则为false
	 */
	public static boolean isAllSameChar(String name){
        // A null or empty name counts as all the same.
        if (name == null || name.isEmpty()) return true;
        // Every character is compared with the first. "aaa" gives true, while "aab" returns false
        // at the third character.
        char first = name.charAt(0);
        
        for(int i=0;i<name.length();i++)
        {
            if(first!=name.charAt(i)) return false;
        }
        return true;
	}
}

/*
 * Checks whether a package is installed by asking the PackageManager of a stored Activity. The
 * Activity is kept in a static field, so the last PackageChecker constructed decides which
 * Activity every instance uses.
 */
package cn.miretec.musicflow.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageChecker {
	
	private static Activity activity = null;
	
	public PackageChecker(Activity activity)
	    {
	        PackageChecker.activity = activity;
	    }

	    public boolean isPackageInstalled(String packagename)
	    {
	            try {
	                PackageInfo info = activity.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	                if(info != null)
	                {
	                    return true;
	                }
	                else
	                {
	                    return false;
	                }
	            } catch (Exception exception) {
	                // A package that is not installed raises NameNotFoundException and lands here.
	                // A null activity passed to the constructor lands here too, and both cases end
	                // in false.
	                exception.printStackTrace();
	            }
	            return false;
	    }
}

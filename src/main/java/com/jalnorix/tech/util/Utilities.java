/*
 * Static helpers for an Android app hosted by Unity, each working through
 * UnityPlayer.currentActivity. They open links and share sheets, read the version name, measure
 * the screen diagonal in inches, and check that the main expansion (OBB) file for the installed
 * version is present, deleting other versions. checkObb returns null on success and a message
 * string otherwise, so callers must test for null.
 */
package com.jalnorix.tech.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileFilter;

public final class Utilities 
{
	/**
	 * Returns true only when startActivity returns without throwing; any exception, such as no app
	 * handling the URI, is swallowed and gives false.
	 */
	public static boolean openUrl(String url) 
	{
		boolean open = false;
		try 
		{
			UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			open = true;
		}
		catch (Exception e) {}
		return open;
	}
	
	/**
	 * With no file, only the text is sent, as text/plain. A null title gives the chooser its
	 * default heading.
	 */
	public static void share(String fileName, String text)
	{
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
        if (text != null) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }
		if (null != fileName) {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
            share.setType("image/*");
        } else {
            share.setType("text/plain");
        }
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(share, null));
	}
	
	/**
	 * Returns null only when the main file for the installed version code exists as a regular
	 * file; otherwise it returns a readable reason.
	 */
	public static String checkObb()
	{
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "External Storage Not Mounted";
        }
		Activity parentActivity = UnityPlayer.currentActivity;
		String packageName = parentActivity.getPackageName();
		int versionCode;
		try {
            // If the version code cannot be read, it falls back to 0, so the expected name becomes
            // main.0.<package>.obb.
            versionCode = parentActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        }
        catch (NullPointerException e) {
            versionCode = 0;
        }
        catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        File externalStorageRoot = Environment.getExternalStorageDirectory();
        if (externalStorageRoot == null || !externalStorageRoot.exists()) {
            return "Expansion File Not Found";
        }
        File expansionFileDir = new File(externalStorageRoot, "Android/obb/" + packageName);
        if (!expansionFileDir.exists() || !expansionFileDir.isDirectory()) {
            return "Expansion File Not Found";
        }
        
        final String fileMatchPrefix = "main.";
        final String fileMatchSuffix = "." + packageName + ".obb";
        // For example, version code 12 and package com.example.app give
        // main.12.com.example.app.obb.
        final String mainFilename = fileMatchPrefix + versionCode + fileMatchSuffix;
        // Any main.*.<package>.obb matches, whatever version sits between the prefix and the
        // suffix.
        File[] matching = expansionFileDir.listFiles(new FileFilter() {
            public boolean accept(File fileToCheck) {
                String filename = fileToCheck.getName();
                return filename.startsWith(fileMatchPrefix) && filename.endsWith(fileMatchSuffix);
            }
        });

        if (null == matching) {
            // No valid files found.
            return "Expansion File Not Found";
        } else if (1 == matching.length && matching[0].getName().equals(mainFilename)) {
            File file = new File(expansionFileDir.toString() + "/" + mainFilename);
            if(!file.exists() || !file.isFile()) {
                return "Expansion File Not Found";
            }
            else { return null; }
        } else {
            // Remove any expansion files that do not belong to the current version.
        	for (File f : matching) {
        		if(!f.getName().equals(mainFilename)) {
        			if(f.delete()) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(f));
                        parentActivity.sendBroadcast(intent);                      
                    } 	
        		}
        	}
        	// After cleanup, the result still depends on the current version's file; an empty
        	// match list ends here as not found.
        	File file = new File(expansionFileDir.toString() + "/" + mainFilename);
            if(!file.exists() || !file.isFile()) {
                return "Expansion File Not Found";
            }
            else { return null; }
        }
	}

    /**
     * Returns the installed versionName, or null when there is no current activity or the package
     * lookup fails; the storage logging does not change the result.
     */
    public static String getVersionString()
    {
        String versionName = null;
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.d("UTIL", "not mounted");
            }
            else {
                Log.d("UTIL", Environment.getExternalStorageDirectory().getPath());
            }
            try {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                    if (packageInfo != null) {
                        versionName = packageInfo.versionName;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }
    
    public static float getDisplayDiagonal() 
    {
        DisplayMetrics dm = new DisplayMetrics();
        UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch give inches per axis. For example, 1080 px at 400 dpi is
        // 2.7 and 1920 px is 4.8, so the diagonal is sqrt(7.29 + 23.04) ≈ 5.51 inches.
        float width = dm.widthPixels / dm.xdpi;
        float height = dm.heightPixels / dm.ydpi;
        return (float) Math.sqrt(width * width + height * height);
    }
}

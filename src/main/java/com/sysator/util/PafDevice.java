/*
 * Answers device and environment queries for native code and opens an APK installer or a URL
 * through VIEW intents. Most methods are static and reach the activity through Princess.instance
 * or Princess.GetAppContext, so the activity must exist before they are called. The MAC-based
 * identifier depends on callCmd running a shell command and returning the first output line that
 * contains a filter word.
 */
package com.sysator.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.sysator.princess.uc.Princess;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * @brief 设备信息
 */

public class PafDevice {
	// UC
	public final static int channelID = 201;

	
	
    /**
     * @brief 返回渠道ID
     */
	public static int getChannelID() {
		return channelID;
	}

    /**
     * @brief 安装已下载的 princess.apk
     */
	public static void deleteAppFlie() {
		System.out.println("JNI:C++ CALL JAVA:deleteAppFlie");
		
		// The path is the SD path joined directly to the package name, with no separator added
		// here; the installer opens only if princess.apk exists there, and nothing is deleted or
		// returned.
		String updateDir = Princess.getSDPath() + Princess.instance.getAppPackageName();
		File updateFile = new File(updateDir, "princess.apk");
		if (updateFile.exists()) {  
	        Intent it = new Intent("android.intent.action.VIEW");  
	        it.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");  
	        Princess.GetAppContext().startActivity(it);
	    }
	}
	
    /**
     * @brief 安装app
     * @return 	找到安装包返回1
     * 			否则返回0
     */
	public static int inStallApp() {
		System.out.println("JNI:C++ CALL JAVA:inStallApp");
		
		int iRet = 0;
		String updateDir = Princess.getSDPath() + Princess.instance.getAppPackageName();
		// Same path logic as deleteAppFlie, but looks for princess-91.apk and returns 1 when the
		// installer is launched and 0 otherwise.
		File updateFile = new File(updateDir, "princess-91.apk");
		if (updateFile.exists()) {  
	        Intent it = new Intent("android.intent.action.VIEW");  
	        it.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");  
	        Princess.GetAppContext().startActivity(it);  
	        iRet = 1;
	    }
		return iRet;
	}	
	
	
    /**
     * @brief 手机是否是模拟器
     * @return 	1-是
     * 			0-不是
     */
	public static int isEmulator() {
		System.out.println("JNI:C++ CALL JAVA:isEmulator");
		
	      String product = Build.PRODUCT;
	    boolean bIsEmulator = false;
	    // Build.PRODUCT must equal "sdk" or contain "_sdk" or "sdk_": "google_sdk" and
	    // "sdk_gphone_x86" give 1, while a null or other product name gives 0.
	    if (product != null) 
	      if (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_"))
	    	  bIsEmulator = true;
	  return bIsEmulator?1:0;  
	}
	
    /**
     * @brief 是否是Wifi连接
     * @return 	1-是
     * 			0-不是
     */
	public int isWifiStatus(){
		System.out.println("JNI:C++ CALL JAVA:isWifiStatus");
		
        boolean isWifiConnect = false; //判断是否连接wifi为true,未连接则false
        ConnectivityManager cm = (ConnectivityManager)Princess.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();
	    // A connected Wi-Fi entry sets true, and a connected mobile entry later in the array sets
	    // it back to false, so the result depends on array order.
	    for(int i=0;i<infos.length;i++){    
	        if(infos[i].getState()==NetworkInfo.State.CONNECTED){    
	            if(infos[i].getType()==ConnectivityManager.TYPE_MOBILE){   
	            	isWifiConnect = false;    
	            }    
	            if(infos[i].getType()==ConnectivityManager.TYPE_WIFI){    
	            	isWifiConnect = true; 
	            }    
	        }    
	    }    
	    return isWifiConnect?1:0;    
	}
	
    /**
     * @brief 唯一标识
     * @return 	去掉冒号的MAC地址
     */		 
	public static String getMac() {
		System.out.println("JNI:C++ CALL JAVA:getMac");
		
        String mac = callCmd("busybox ifconfig","HWaddr");
        // null means the command printed no line containing HWaddr; if callCmd threw, it returns
        // "" instead, which skips both branches and is returned as is.
        if (mac==null) {
        	mac = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
            return mac;
        }
        if ((mac.length()>0)&&mac.contains("HWaddr"))    {
            // Takes the text after "HWaddr" up to, but not including, the last character, then
            // removes spaces and colons; a line ending "HWaddr 00:11:22:33:44:55 " yields
            // "001122334455".
            String hwAddr = mac.substring(mac.indexOf("HWaddr")+6, mac.length()-1);
            Log.i("test","Mac:"+hwAddr+" Mac.length: "+hwAddr.length());
            if (hwAddr.length()>1) {
            	hwAddr = hwAddr.replaceAll(" ", "");
                String result = "";
                String[] tmp = hwAddr.split(":");
                for (int i = 0; i < tmp.length; ++i) {
                    result +=tmp[i];
                }
                mac = result;
            }
            Log.i("test",mac+ " result.length: "+mac.length());
        }
        return mac;
	}
	public static String callCmd(String cmd,String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);
            // 读到包含 filter 的第一行为止
            while ((line = br.readLine ()) != null && (line.contains(filter) == false)) {
                Log.i("test", "line: "+line);
            }
            // At this point line is either the first matching line or null once output ran out; ""
            // is returned only when exec or reading throws.
            result = line;
            Log.i("test", "result: "+result);
            br.close();
            proc.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return result;
    }

    /**
     * @brief 保证唯一
     * @return 返回唯一的ID
     * @note 唯一ID
     */	
	public static String getOpenUDID() {
		System.out.println("JNI:C++ CALL JAVA:getOpenUDID");
				
		// When OpenUDID_manager is not initialised, the result is the four-letter string "null",
		// not a null reference.
		String openudid= "null";
		
		if (OpenUDID_manager.isInitialized()) {
	        openudid = OpenUDID_manager.getOpenUDID();
	    }
		return openudid;
	}
	
    /**
     * @brief 打开WEB网页
     * @param webUrl 访问连接
     */
	public static void openWebView(String webUrl) {
		System.out.println("JNI:C++ CALL JAVA:openWebView");
		
		Uri uri = Uri.parse(webUrl);
		// startActivity throws ActivityNotFoundException when no app handles the URI.
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		Princess.instance.startActivity(it);                 
	}
	
    /**
     * @brief 获取可用SDCard空间
     * @note Unit：KB
     */

	public static int availableSize() {
		System.out.println("JNI:C++ CALL JAVA:availableSize");
				
		int availableSize = 0;
		File pathFile;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			pathFile = Environment.getExternalStorageDirectory();
		} else {
			// Falls back to the system root partition when external storage is not mounted, so the
			// figure then describes a different volume.
			pathFile = Environment.getRootDirectory();
		}
		if (pathFile.exists()) {
			StatFs sf = new StatFs(pathFile.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// KB equals available blocks × block size / 1024, e.g. 1,000,000 blocks of 4096 bytes
			// give 4,000,000 KB; the long result is cast to int, so sizes above Integer.MAX_VALUE
			// KB overflow.
			availableSize = (int)(availCount * blockSize / 1024);
		}
		System.out.println("availableSize:"+availableSize);
		return availableSize;		
	}
	
	public static String getOsVersion() {
		System.out.println("JNI:C++ CALL JAVA:getOsVersion");
				
		return Build.VERSION.RELEASE; 
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network counts, and it must be fully CONNECTED; a network that is still
		// connecting, or no active network, gives false.
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}
}

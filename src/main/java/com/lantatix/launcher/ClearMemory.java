package com.lantatix.launcher;

import android.app.ActivityManager;
import android.content.Context;

import hz.dodo.Logger;

import java.util.List;

/**
 *<p>Description: 清理内存</p> 
 */

public class ClearMemory {
	
	LauncherAt	at;
	public ClearMemory(LauncherAt lt){
		this.at = lt;
	}
	/**
	 * Kills the background processes of every package outside the "com.lantatix." prefix, then shows
	 * how many megabytes of available memory rose. Both readings are whole megabytes.
	 */
	public void kill(){
		ActivityManager am = (ActivityManager) at.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses(); 
		long beforeMem= getAvailMemory(at);
		Logger.i("-----------before memory info : " + beforeMem);
		if (infoList != null){
			for (int i = 0; i < infoList.size(); ++i) {
				ActivityManager.RunningAppProcessInfo appProcessInfo = infoList.get(i); 
				Logger.i("process name : " + appProcessInfo.processName);
				Logger.i("importance : " + appProcessInfo.importance);

				// 一般数值大于RunningAppProcessInfo.IMPORTANCE_VISIBLE的进程都是非可见进程，也就是在后台运行着
				if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					String[] pkgList = appProcessInfo.pkgList;
					for (int j = 0; j < pkgList.length; ++j) {
						// Packages starting with "com.lantatix." are skipped so this app's own
						// processes are never killed.
						if(!pkgList[j].startsWith("com.lantatix.")){
							am.killBackgroundProcesses(pkgList[j]); 
						}
					}
				}
			} 
		}
		long afterMem= getAvailMemory(at);
		Logger.i("----------- after memory info : " + afterMem);
		// A rise under 1 MB, or a drop, shows the nothing-freed tip.
		if (afterMem - beforeMem > 0) {
			at.showTip( "为您释放了"+ (afterMem-beforeMem) + "M空间");
		} else {
			at.showTip("没有可释放的内存");
		}

	}
	private long getAvailMemory(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存，单位M
        Logger.i( "可用内存---->>>" + mi.availMem / (1024 * 1024));
        // Integer division truncates: 1,572,864 bytes reports 1.
        return mi.availMem / (1024 * 1024);
	}
	
	
	
}

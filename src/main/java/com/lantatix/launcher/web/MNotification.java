/*
 * Shows one download's progress in a status-bar notification with a custom layout. The constructor
 * posts it at once with an empty bar. setProgress updates it and reposts it under the same id, and
 * cancelNotification removes it, so a setProgress after cancelling posts it again.
 */
package com.lantatix.launcher.web;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lantatix.launcher.R;

public class MNotification  {
	
	int notificationId;
	
	RemoteViews remoteViews;

	Notification notification;
	
	NotificationManager notificationManager;

	float process;

	NotificationCompat.Builder builder;
	
	@SuppressWarnings("deprecation")
	public MNotification(Context context,int notificationId,String name) {
		this.notificationId = notificationId;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		remoteViews=new RemoteViews("com.lantatix.launcher",R.layout.progress_view);
		remoteViews.setProgressBar(R.id.pb, 100, 0, false);
		// Names over 20 characters keep their first 15 characters, then four dots, then the tail
		// from the last dot, which includes that dot: "a_very_long_file_name_here.apk" becomes
		// "a_very_long_fil.....apk". With no dot the tail is empty.
		if(name!=null&&name.length()>20){
			int dotIndex=name.lastIndexOf(".");
			String lastStr=dotIndex>=0?name.substring(dotIndex):"";
			String firstStr=name.substring(0,15);
			name=firstStr+"...."+lastStr;
		}
		remoteViews.setTextViewText(R.id.tv_name, name);
		notification=new Notification();
		notification.contentView=remoteViews;
		notification.icon=R.drawable.ic_launcher;
		notification.tickerText="下载进度";
		Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.lantatix.launcher");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent=pendingIntent;
        
        // Assigning replaces any other flags; auto-cancel removes the notification when the user
        // taps it.
        notification.flags=Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
	}
	
	public void setProgress(int process){
		notification.contentView.setProgressBar(R.id.pb, 100, process, false);
		// The bar's maximum is 100, so callers pass a percentage; exactly 100 shows 完成 instead of
		// a number.
		if(process==100){
			notification.contentView.setTextViewText(R.id.tv_precent, "完成");
		}else{
			notification.contentView.setTextViewText(R.id.tv_precent, "进度"+process+"%");
		}
		notificationManager.notify(notificationId, notification);
	}
	
	public void cancelNotification(){
		notificationManager.cancel(notificationId);
	}
}

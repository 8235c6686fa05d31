/*
 * Holds one download's state: handler, callback, notification, id, URL, file name, progress, size
 * and state code.
 */
package com.lantatix.launcher.web;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class MDownloader {

	HttpHandler<File> mHandler;
	MNotification mNotification;
	AjaxCallBack<File> mAjaxCallBack;
	int _id;
	String url;// 完整的下载地址
	String fileName;// 文件名称
	float process;// 当前的下载进度
	long size;//全文件大小
	int state;
}

/*
 * Collects package-private constants for the web package: key and file-name strings, directory
 * segments, broadcast action names, message codes and delays, ARGB color ints and fixed help
 * texts. Among the shown files, VDelRecPrompt joins set_path and record_sel under its storage root
 * to keep its four checkbox states as comma-separated "1"/"0" values. MWebView and VBg paint with
 * clr_bg_black_50.
 */
package com.lantatix.launcher.web;

import android.graphics.Color;

public class DR {

	/**
	 * 通道号
	 */
	static final String channel = "00";
	
	static final String PREFERENCES_DEFAULT_ZOOM_LEVEL = "DefaultZoomLevel";

	/**
	 * dodo根目录
	 */
	static final String browser_path = "/dodo/browser/";
	
	/**
	 * Most names in this block start with a dot, the same form as record_sel, which VDelRecPrompt
	 * appends to a directory path as a file name.
	 */
	static final String feed_back_content=".feedbackcontent";
	
	static final String check_home_info=".checkhomeinfo";
	
	static final String check_version="showtoast";
	
	static final String feed_back_tel=".feedbacktel";
	
	/**
	 * 下次不再提醒
	 */
	static final String nolonger_notice=".nolongernotice";
	
	static final String close_other_window=".closeotherwindow";
	
	/**
	 * 下载的url地址的path
	 */
	static final String downurl_path=".downurl";
	
	/**
	 * The two message codes are distinct, so a handler switching on them can tell a network
	 * failure from a successful send.
	 */
	final static int msg_net_error = 10000;
	final static int msg_send_success = 10001;

	/**
	 * Color.rgb returns an opaque ARGB int whose alpha byte is 0xFF. The hexadecimal literals
	 * further down spell out alpha in their top byte instead, so they can be translucent.
	 */
	final static int clr_item_1 = Color.rgb(9, 1, 1);
	final static int clr_item_2 = Color.rgb(78, 176, 252);
	final static int clr_item_3 = Color.rgb(125, 125, 125);
	final static int clr_item_4 = Color.rgb(114, 114, 114);
	final static int clr_item_5 = Color.rgb(241, 241, 241);
	final static int clr_item_6 = Color.rgb(253, 253, 253);
	final static int clr_item_7 = Color.rgb(242, 242, 242);
	final static int clr_item_8 = Color.rgb(111, 180, 250);
	final static int clr_item_9 = Color.rgb(236, 234, 218);
	final static int clr_text_blue = Color.rgb(26, 112, 234);
	final static int clr_text_light_gray = Color.rgb(204, 204, 204);
	final static int clr_second_bg = Color.rgb(247, 247, 247);
	final static int clr_text_gray_line = 0x14444444;
	final static int clr_text_gray = Color.rgb(50, 50, 50);
	final static int clr_bg_gray = 0xFFE4E8EB;
	final static int clr_line_gray = Color.rgb(200, 200, 200);
	final static int clr_progress_blue = Color.rgb(26, 112, 234);
	final static int clr_progress_green = Color.rgb(76, 217, 100);
	final static int clr_nwv_sel = Color.rgb(0, 174, 239);
	final static int clr_nwv_btn_s = Color.rgb(42, 45, 51);
	final static int clr_nwv_btn_outside = Color.rgb(53, 58, 64);
	final static int clr_nwv_btncancel_n = Color.rgb(118, 129, 141);
	final static int clr_nwv_btnok_n = Color.rgb(36, 131, 203);
	final static int clr_nwv_bg = Color.rgb(94, 103, 113);
	final static int clr_nwv_bg_outside = Color.rgb(53, 58, 64);
	final static int clr_nwv_divide1 = 0xCC353A40;
	final static int clr_nwv_divide2 = 0xCC76818D;
	final static int clr_bg_white_60 = 0x99ffffff;
	final static int clr_bg_black_20 = 0x14000000;
	/**
	 * VBg fills its whole canvas with this, and MWebView uses it as the find bar's backdrop.
	 */
	final static int clr_bg_black_50 = 0x7d000000;
	final static int clr_title_divide1 = 0xFF68686C;
	final static int clr_title_divide2 = 0xFF4B4B4D;
	final static int clr_btn_gray_n = 0xFFcccccc;
	final static int clr_btn_gray_s = 0xFFB2B2B2;
	final static int clr_btn_blue_n = 0xFF007AFF;
	final static int clr_btn_blue_s = 0xFF396DA9;
	/**
	 * These delay and push values are bare ints; no unit is fixed here.
	 */
	final static int msg_delay_two_second = 2;
	final static int msg_delay_ten_second = 10;
	final static int msg_long_push = 1;
	
	/**
	 * The broadcast action strings share one prefix, so a receiver has to match the full string to
	 * tell save, download start, end and error apart.
	 */
	final static String saveover_action = "com.lantatix.browser.saveover";

	final static String download_info = ".downloadinfo"; 
	
	/**
	 * Plain keys, without the leading dot, for the fields of one download entry: URL, name, extra
	 * name, size and type.
	 */
	final static  String download_url = "downloadurl";
	final static  String download_name = "downloadname";
	final static  String download_extra_name = "downloadextraname";
	final static  String download_size = "downloadsize";
	final static  String download_type = "downloadtype";
	final static  String b_process_first_start = ".processFirstStart";
	/**
	 * 主页信息
	 */
	final static String first_page_info = ".firstpageinfo";
	
	/**
	 * 缓存目录
	 */
	final static String cache_path = "cache/";
	/**
	 * Directory segments end with a slash so a file name can be appended directly, as
	 * VDelRecPrompt does with set_path plus record_sel.
	 */
	final static String icon_path = "icon/";
	/**
	 * 历史记录
	 */
	final static String history_path = "hostory/";
	final static String download_path = "download/";
	/**
	 * 设置信息
	 */
	final static String set_path = "set/";
	/**
	 * 是否记录页面信息,包括cookie
	 */
	final static String b_private_use = ".privateUse";
	/**
	 * 当前标签
	 */
	final static String label_path = ".label";
	
	final static String downover_action = "com.lantatix.browser.downover";
	
	final static String downstart_action = "com.lantatix.browser.downstart";
	
	final static String downerror_action = "com.lantatix.browser.downerror";
	
	final static String function_str_1 = "这是一款提供快速、安全、智能为一体的浏览器。拥有快速翻看网页、无痕浏览、添加管理书签、窗口管理、分享页面、便捷查找等功能，还有丰富的页面浏览控制选项，给您带来纯净、简洁的上网体验。";
	final static String function_str_2 = "您最多打开10个窗口，并且在您打开超过10个窗口的时候，智能关闭您最久没有浏览过的页面，帮助您避免手机内存耗费过多。";
	final static String function_str_3 = "保护您的隐私，不记录您所浏览过的网页信息（历史记录、账号密码、页面缓存、Cookies），此功能默认为关闭状态，您可以进入浏览器配置开启这个功能。";
	
	/**
	 * 删除记录时选中的各项
	 */
	final static String record_sel = ".recordsel";
	
	/**
	 * 默认UA
	 */
	static String USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; U; Android 4.1.2; en-us; sdk Build/MASTER) AppleWebKit/533.1 (KHTML, like Gecko)Version/4.0 HDDBrowser/1.0.1 Mobile Safari/533.1";
	
}

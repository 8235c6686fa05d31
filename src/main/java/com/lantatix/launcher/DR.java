/*
 * Collects the constants used across the launcher: string property keys, integer status, motion
 * and type codes, colours, message ids, asset names, lists of application names and a description
 * text. None of it holds state, except the non-final statics, which any code can reassign.
 */
package com.lantatix.launcher;

import android.graphics.Color;

/**
 *<p>Description: display资料对象,还有事件等信息也在此对象中</p> 
 */
public class DR {
	/**
	 * String keys for the key-value maps of display objects such as DOB.
	 */
	public static final String		K_LABEL				="k_label";
	public static final String		K_DISPLAY_LABEL		="k_display_label";
	public static final String		K_FOLDNAME			="k_foldname";
	public static final String		K_FOLDNAME_DISPLAY	="k_foldname";
	public static final String		K_PKG_NAME			="k_pkgname";
	public static final String		K_ATN				="k_atn";
	public static final String		K_STATUS			="k_status";
	public static final String		K_MOVEING			="k_moveing";
	public static final String		K_SYSTEM_APP		="k_system_app";
	
	//***************数据常量********//
	public static final int			V_APP_SYSTEM		= 0;
	public static final int			V_APP_USER			= 1;
	//***************数据常量********//
	public static final int			V_MOVEING_NA				= 0;
	/**
	 * Codes for an item's motion, in the same form as DOB's int moveing field.
	 */
	public static final int			V_MOVEING_ING				= 1;
	public static final int			V_MOVEING_DRAG				= 2;
	public static final int			V_MOVEING_SCALE_TO_BIG		= 3;
	public static final int			V_MOVEING_SCALE_TO_SMALL	= 4;
	public static final int			V_MOVEING_DISMISS			= 5;
	
	/**
	 * Codes for whether an item is open or closed, and for its scaling in either direction.
	 */
	public static final int 		V_STATUS_CLOSE			=	0;
	public static final int 		V_STATUS_OPEN			=	1;
	public static final int 		V_STATUS_SCALE_TOBIG	=	2;
	public static final int 		V_STATUS_SCALE_TOSMALL	=	3;
	
	/**
	 * Distinguishes an app entry from a folder entry.
	 */
	public static final int			V_TYPE_APP		= 0;
	public static final int			V_TYPE_FOLDER	= 1;
	
	public static final String 		CHANNEL				= "00";
	
	/**
	 * Not final, so it can be changed at runtime. DHSfView reads DATA_BEGIN in its constructor as
	 * the starting screen, with dx = DATA_BEGIN * width.
	 */
	public static int				HOME_INDEX			= 1;
	public static int				DATA_BEGIN			= 1;
	public static final int			group_normal		= 0;
	
	
	//****************color**********************//
	public static final int			clr_rect_icon		= Color
																.argb(48, 0, 0, 0);
	public static final int 		clr_rect_hotseat = Color.argb(102, 0, 0, 0);
	public static final int			clr_rect_folder_icon = Color.argb(80, 0, 0,
																0);
	public static final int 		clr_rect_folder = Color.argb(112,0,0,0);
	public static final int			clr_item_8			= Color.rgb(111, 180,
																250);
	public static final int			clr_text_gray		= Color.rgb(101, 109,
																120);
	public static final int			clr_line_gray		= Color.rgb(0xc8, 0xc8,
																0xc8);
	public static final int			clr_second_bg		= Color.rgb(0xf7, 0xf7,
																0xf7);
	public static final int			clr_item_bgs		= Color.rgb(0xeb, 0xeb,
																0xeb);
	public static final int			clr_txt_white		= Color
																.rgb(255, 255, 255);
	public static final int			clr_txt_shadowlayer	= Color.rgb(0, 0, 0);
	public static int				color_item_touched	= Color.rgb(200, 200,
																200);
	public static final int			clr_dialog_bg		= Color.argb(143, 255,
																255, 255);
	public static final int			clr_red				= 0xffff0000;
	public static final int			clr_cyan			= 0xff00ffff;
	/**
	 * The top byte is alpha, so 0x7d (125 of 255) is black at just under 50 % opacity.
	 */
	public static final int			clr_bg_black_50		= 0x7d000000;
	public static final int			clr_circle_normal	= 0x7fcccccc;
	public static final int			clr_circle_select	= 0xfffbfbfb;
	public static final int			clr_circle_shadowlayer	= 0xffc8c8c8;
	public static final int			clr_white = Color.WHITE;
	public static int				color_transparent_black_bg	= 0x78000000;

	// msg
	public static final int			msg_net_error			=	10000;
	public static final int			msg_send_success		=	10001;
	
	/**
	 * The values 10 and 2 match the second counts in the names.
	 */
	public static final int			msg_delay_ten_second	=	10;
	public static final int			msg_delay_two_second	=	2;
	public static final String		mediaSwitch				= "mediaSwitch";
	public static final String		webSwitch				= "webSwitch";
	public static final String		feed_back_tel			= ".feedbacktel";
	public static final String		feed_back_content		= ".feedbackcontent";

	/**
	 * Nine colours, all at alpha 127. ICON_BG2 has only seven names, so an index above 6 is valid
	 * in this array but not in that one.
	 */
	public static final int[]		ICON_BG					= new int[] {
			Color.argb(127, 255, 213, 204), Color.argb(127, 213, 255, 204),
			Color.argb(127, 204, 213, 255), Color.argb(127, 240, 255, 204),
			Color.argb(127, 240, 204, 255), Color.argb(127, 255, 204, 240),
			Color.argb(127, 240, 240, 240), Color.argb(127, 213, 213, 213),
			Color.argb(127, 200, 200, 200), };

	// bitmap version of ICON_BG
	public static final String[]	ICON_BG2				= new String[] { "blue.png",
			"green.png", "indigo.png", "orange.png", "red.png", "violet.png",
			"yellow.png", };

	/**
	 * Lists of application display names, kept as plain strings for matching by label.
	 */
	public static final String[]	smalltool				= new String[] {
			"计算器",
			"记事本", "便签", "录音机", "收音机", "FM", "待办事项", "指南针", "搜索", "语音搜索",
			"电子邮件", "email", "手电筒" };
	public static final String[]	systool					= new String[] { "下载",
			"备份", "备份还原", "系统更新", "SIM", "语音助手", "输入法", "电影工作室" };
	public static final String[]	designat				= new String[] { "日历",
			"图库", "设置", "系统设置", "联系人" };

	
	//官方介绍
	public static String function_str_1	= 
			"体验快速、功能丰富、与众不同Android桌面！极速启动，不必再等待开机后的桌面加载时间；"
			+"全新风格的桌面图标更合你心意；流畅的操作体验、便捷的应用卸载；功能丰富的多媒体中心；"
			+"精简的极速浏览器；支持在线升级功能，我们会为您带来更多惊喜，敬请期待";

	
}

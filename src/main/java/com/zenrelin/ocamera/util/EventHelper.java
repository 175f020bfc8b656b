/*
 * Sends named analytics events to Umeng's MobclickAgent and also writes each one to the app log.
 * An optional tag records a sub-choice. In the shown code, settings_share_btn carries a platform
 * label, net_download carries the network type, and font_download carries the font's display name.
 * The constants below are the event ids, and each string equals its field name.
 */
package com.zenrelin.ocamera.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventHelper {

	/**
	 * This reports a bare event with no tag, and the log line reads "onEvent：" followed by the id.
	 */
	public static void onEvent(Context context, String eventID) {
		MobclickAgent.onEvent(context, eventID);
		LogUtil.log("onEvent："+eventID);
	}

	/**
	 * The tag is sent as the event's value and is joined to the id with "-" in the log, so a
	 * WeChat share logs "onEvent：settings_share_btn-微信".
	 */
	public static void onEvent(Context context, String eventID, String tag) {
		MobclickAgent.onEvent(context, eventID, tag);
		LogUtil.log("onEvent："+eventID+"-"+tag);
	}

	//用户点击底部tab
	public static final String tab_btn = "tab_btn";

	//点击视频底色
	public static final String video_color = "video_color";

	//选择精选
	public static final String index_select = "index_select";

	//进入分享页点击返回
	public static final String share_back = "share_back";

	//选择封面形状（圆形/方形）
	public static final String top_shape_btn = "top_shape_btn";

	//点击相机
	public static final String camera = "camera";

	//点击选择水印
	public static final String adjust_btn = "adjust_btn";

	//完成选择封面
	public static final String adjust_save = "adjust_save";

	//保存并完成
	public static final String save = "save";

	//选择滤镜并保存
	public static final String filter_save = "filter_save";

	//选择图章并保存
	public static final String seal_save = "seal_save";

	//选择方形并保存
	public static final String square_save = "square_save";

	//选择圆形并保存
	public static final String circle_save = "circle_save";

	//选择字母并保存
	public static final String word_save = "word_save";

	//用户点击下一步完成图片操作
	public static final String next = "next";

	//跳过完整相机引导
	public static final String exit = "exit";

	//点击图章
	public static final String seal_btn = "seal_btn";

	//选择图章
	public static final String select_seal = "select_seal";

	//点击滤镜
	public static final String filter_btn = "filter_btn";

	//点击方形
	public static final String square_btn = "square_btn";

	//点击圆形
	public static final String circle_btn = "circle_btn";

	//点击字母
	public static final String word_btn = "word_btn";

	//点击字体
	public static final String font_btn = "font_btn";

	//选择字体
	public static final String select_word = "select_word";

	//点击编辑返回
	public static final String edit_back = "edit_back";

	/**
	 * Umeng groups reports by this exact string, so changing an id's value starts a separate event
	 * in the reports, while the old name stops getting new counts.
	 */
	public static final String auto_save = "auto_save";

	//更改摄像头（前置/后置）
	public static final String change_camera = "change_camera";

	//点击photo
	public static final String photo_share = "photo_share";

	//点击设置
	public static final String settings_btn = "settings_btn";

	//分享APP
	public static final String settings_share_btn = "settings_share_btn";

	//第一次进入相机
	public static final String first_camera = "first_camera";

	public static final String back_alert_btn = "back_alert_btn";

	public static final String original_save = "original_save";

	//界面切换（拍摄/视频）
	public static final String video_camera = "video_camera";

	public static final String video_color_btn = "video_color_btn";

	public static final String video_share = "video_share";

	//通过WiFi/移动网络下载
	public static final String net_download = "net_download";

	//滤镜下载成功
	public static final String filter_download = "filter_download";

	public static final String filter_download_way = "filter_download_way";

	//字体下载成功
	public static final String font_download = "font_download";

	//非正常方式退出分享页
	public static final String share_back_index = "share_back_index";
}

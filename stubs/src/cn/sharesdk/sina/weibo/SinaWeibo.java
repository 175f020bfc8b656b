// Stand-in for ShareSDK's SinaWeibo platform; the app uses only its name for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}

// Stand-in for ShareSDK's Instagram platform; the app uses only its name for ShareSDK.getPlatform.
package cn.sharesdk.instagram;

public class Instagram {

    public static final String NAME = "Instagram";
}

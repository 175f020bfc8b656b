// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): hands out the platform of a name.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

// Stand-in for ShareSDK's Platform, one share target (WeChat, Weibo, ...). There is no platform app
// or account here: share writes what it was given to the log and to SHARES, which tests can read.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    /** Each share as "name {params}". */
    public static final List<String> SHARES = new CopyOnWriteArrayList<>();

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    /**
     * No success, error or cancel result follows, unlike the real platform.
     */
    public void share(ShareParams shareParams) {
        Log.i("ShareSDK", name + " share " + shareParams.params);
        SHARES.add(name + " " + shareParams.params);
    }

    public static class ShareParams {

        private final Map<String, Object> params = new LinkedHashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setFilePath(String filePath) {
            params.put("filePath", filePath);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData == null ? null : imageData.getWidth() + "x" + imageData.getHeight());
        }
    }
}

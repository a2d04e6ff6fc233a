/*
 * Returns the share link by reading it from the AppChannelInfo singleton on each call.
 */
package app.share;

import app.core.common.base.env.AppChannelInfo;

/**
 * description:
 * 获取分享链接的helper
 */
public class ShareUrlHelper {

    public static String getShareUrl(){
        return AppChannelInfo.getInstance().getShareUrl();
    }
}

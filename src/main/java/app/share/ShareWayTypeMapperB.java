/*
 * Holds one int table, indexed by ShareWayType ordinal and filled once at class load, that maps
 * session, timeline, download and more to cases 1 to 4. Any other share way reads 0.
 */
package app.share;

import com.pellalix.share.view.share.ShareWayType;

/**
 * Switch table mapping {@link ShareWayType} ordinals to case indices.
 */
public final class ShareWayTypeMapperB {
    public static final int[] $SwitchMap$com$nirvana$share$view$share$ShareWayType = new int[ShareWayType.values().length];

    static {
        $SwitchMap$com$nirvana$share$view$share$ShareWayType[ShareWayType.WX_SCENE_SESSION.ordinal()] = 1;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType[ShareWayType.WX_SCENE_TIMELINE.ordinal()] = 2;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType[ShareWayType.DOWNLOAD.ordinal()] = 3;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType[ShareWayType.MORE.ordinal()] = 4;
    }
}

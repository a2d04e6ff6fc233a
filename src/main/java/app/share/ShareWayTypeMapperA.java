/*
 * Holds three int lookup tables indexed by ShareWayType ordinal, each sized to the enum's value
 * count and filled once in the static initializer. An entry gives the case number for that share
 * way, and any ordinal not assigned stays 0.
 */
package app.share;

import com.pellalix.share.view.share.ShareWayType;

/**
 * Switch tables mapping {@link ShareWayType} ordinals to case indices.
 */
public final class ShareWayTypeMapperA {
    public static final int[] $SwitchMap$com$nirvana$share$view$share$ShareWayType = new int[ShareWayType.values().length];
    /**
     * Declared blank final and assigned inside the static block, after the first table is filled.
     */
    public static final int[] $SwitchMap$com$nirvana$share$view$share$ShareWayType$;
    public static final int[] $SwitchMap$com$nirvana$share$view$share$ShareWayType$$;

    static {
        $SwitchMap$com$nirvana$share$view$share$ShareWayType[ShareWayType.WX_SCENE_SESSION.ordinal()] = 1;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType[ShareWayType.WX_SCENE_TIMELINE.ordinal()] = 2;
        // Case 3 here means WX_SCENE_FAVORITE, whereas in the third table 3 means DOWNLOAD, so a
        // number only has meaning within its own table.
        $SwitchMap$com$nirvana$share$view$share$ShareWayType[ShareWayType.WX_SCENE_FAVORITE.ordinal()] = 3;
        // Only WX_SCENE_SESSION gets a case in this table, so a lookup with WX_SCENE_TIMELINE's
        // ordinal yields 0.
        $SwitchMap$com$nirvana$share$view$share$ShareWayType$ = new int[ShareWayType.values().length];
        $SwitchMap$com$nirvana$share$view$share$ShareWayType$[ShareWayType.WX_SCENE_SESSION.ordinal()] = 1;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType$$ = new int[ShareWayType.values().length];
        $SwitchMap$com$nirvana$share$view$share$ShareWayType$$[ShareWayType.WX_SCENE_SESSION.ordinal()] = 1;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType$$[ShareWayType.WX_SCENE_TIMELINE.ordinal()] = 2;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType$$[ShareWayType.DOWNLOAD.ordinal()] = 3;
        $SwitchMap$com$nirvana$share$view$share$ShareWayType$$[ShareWayType.MORE.ordinal()] = 4;
    }
}

/*
 * Holds a lookup table indexed by DataStatus ordinal, so a status can be dispatched through an int
 * switch.
 */
package app.cell.sort;

import com.evdalin.common.shield.DataStatus;

// Maps DataStatus ordinals to switch case indices.
public final class DataStatusSwitchMap {
    /**
     * Sized from DataStatus.values() so that every ordinal is a valid index; any status other than
     * the four assigned below keeps the default 0.
     */
    public static final int[] $SwitchMap$com$evdalin$common$shield$DataStatus = new int[DataStatus.values().length];

    static {
        $SwitchMap$com$evdalin$common$shield$DataStatus[DataStatus.STATUS_OK.ordinal()] = 1;
        $SwitchMap$com$evdalin$common$shield$DataStatus[DataStatus.STATUS_EMPTY.ordinal()] = 2;
        $SwitchMap$com$evdalin$common$shield$DataStatus[DataStatus.STATUS_NO_NET.ordinal()] = 3;
        $SwitchMap$com$evdalin$common$shield$DataStatus[DataStatus.STATUS_FAILED.ordinal()] = 4;
    }
}

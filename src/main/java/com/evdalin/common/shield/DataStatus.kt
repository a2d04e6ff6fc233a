/*
 * Lists the states a data load can end in: ok, empty, failed, no network and unknown.
 */
package com.evdalin.common.shield

enum class DataStatus {
    STATUS_OK, STATUS_EMPTY, STATUS_FAILED, STATUS_NO_NET, STATUS_UNKONOWN
}

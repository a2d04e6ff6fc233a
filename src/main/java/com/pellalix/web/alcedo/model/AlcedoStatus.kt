/*
 * Lists the four outcome kinds: success, failure, action and cancel.
 */
package com.pellalix.web.alcedo.model

enum class AlcedoStatus {
    /**
     * 成功
     */
    Success,

    /**
     * 失败
     */
    Faild,

    /**
     * 执行Action
     */
    Action,

    /**
     * 取消
     */
    Cancel;
}

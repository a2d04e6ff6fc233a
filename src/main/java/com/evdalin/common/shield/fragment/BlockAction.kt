/*
 * Wraps a Kotlin lambda as an RxJava Action1 and passes each emitted value to it. A null value
 * makes call throw.
 */
package com.evdalin.common.shield.fragment

import rx.functions.Action1

public class BlockAction<T: Any>: Action1<Any> {
    val block: (Any) -> Unit

    constructor(block: (Any) -> Unit) {
        this.block = block
    }

    override fun call(t: Any?) {
        block(t!!)
    }
}

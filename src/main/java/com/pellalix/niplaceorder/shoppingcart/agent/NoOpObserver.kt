/*
 * An Observer that accepts Boolean values and ignores them, with one shared instance.
 */
package com.pellalix.niplaceorder.shoppingcart.agent

import androidx.lifecycle.Observer

class NoOpObserver<T> : Observer<Boolean> {

    override fun onChanged(t: Boolean) {

    }

    companion object {
        val instance = NoOpObserver<Any>()
    }
}

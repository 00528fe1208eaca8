/*
 * A shared action that does nothing, for callbacks that require a function.
 */
package com.jj.callshow.happyheart.ringsearch

object EmptyAction : () -> Unit {
    override fun invoke() {}
}

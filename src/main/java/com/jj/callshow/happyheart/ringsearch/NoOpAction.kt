/*
 * Zero-argument action that does nothing, usable wherever a callback is required.
 */
package com.jj.callshow.happyheart.ringsearch

internal object NoOpAction : () -> Unit {
    override operator fun invoke() = Unit
}

/*
 * A shared do-nothing () -> Unit for callers that need an action with no effect.
 */
package com.telderix.app.ringsearch

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}

/*
 * A second, separate do-nothing () -> Unit object that behaves the same as NoOpAction.
 */
package com.telderix.app.ringsearch

object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}

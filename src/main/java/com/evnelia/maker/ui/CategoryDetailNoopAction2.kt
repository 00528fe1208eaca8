/*
 * Singleton no-argument function whose invocation does nothing and returns Unit.
 */
package com.evnelia.maker.ui

object CategoryDetailNoopAction2 : () -> Unit {
    override fun invoke() = Unit
}

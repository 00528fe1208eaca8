/*
 * Singleton no-argument callback whose invocation does nothing.
 */
package com.evnelia.maker.ui

object LoadDataCoroutineEmptyAction : () -> Unit {

    override fun invoke() {
    }

}

/*
 * Stateless singleton callback that does nothing when invoked, for any no-argument function
 * parameter.
 */
package com.evnelia.maker.ui

object CategoryDetailNoopAction : () -> Unit {

    override fun invoke() {
    }

}

/*
 * Repeats a select expression, building a fresh SelectImplementation each round, until the chosen
 * clause returns false.
 */
package kotlinx.coroutines.selects

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
public suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit) {
    do {
        val select = SelectImplementation<Boolean>(coroutineContext)
        builder(select)
    } while(select.doSelect())
}

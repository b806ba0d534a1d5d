/*
 * Immutable data holding normal and selected icon values, an index and a title.
 */
package bean

data class OtgCardBean(
    val iconNormal: Int,
    val iconSelected: Int,
    val index: Int,
    val title: String
)

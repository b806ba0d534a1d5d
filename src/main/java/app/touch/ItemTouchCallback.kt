/*
 * Callbacks for list reordering: an item moved between positions, or selected.
 */
package app.touch

interface ItemTouchCallback {

    /**
     * 数据交换
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int)

    /**
     * 条目被选择相关接口
     */
    fun onItemSelected(position: Int)
}

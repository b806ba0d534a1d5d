package app.ui.components

/**
 * 状态视图可组合内容集合
 */
object StateViewsComposables {
    /**
     * 重试按钮文字
     */
    val retryButtonContent: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "重试"
        )
    }

    /**
     * 空内容
     */
    val placeholderContent: @androidx.compose.runtime.Composable () -> Unit = {
        // 占位内容
    }
}

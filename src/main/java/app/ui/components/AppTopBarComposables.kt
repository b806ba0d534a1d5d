/*
 * Keeps prebuilt composable lambdas for top bars as fields of one object, so screens can pass them
 * by reference instead of writing them inline. myOrdersContent passes descriptionTextContent as
 * AppTopBar's content, so the order bar shows the 说明 text with 12dp of end padding.
 */
package app.ui.components

import app.ui.theme.AppColors
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 顶部导航栏可组合内容集合
 */
object AppTopBarComposables {

    /**
     * Has a RowScope receiver so it fits any RowScope content parameter while drawing nothing.
     */
    val emptyRowScopeContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = {
        // 空内容组合项
    }

    val realNameAuthContent: @androidx.compose.runtime.Composable () -> Unit = {
        AppTopBar(
            title = "实名认证",
            onBack = {}
        )
    }

    /**
     * 说明文字
     */
    val descriptionTextContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = {
        Text(
            text = "说明",
            color = AppColors.actionText,
            fontSize = 14.sp,
            modifier = Modifier.padding(end = 12.dp)
        )
    }

    /**
     * 自定义背景色的我的订单
     */
    val myOrdersContent: @androidx.compose.runtime.Composable () -> Unit = {
        AppTopBar(
            title = "我的订单",
            onBack = {},
            backgroundColor = AppColors.topBarBackground,
            content = descriptionTextContent
        )
    }
}

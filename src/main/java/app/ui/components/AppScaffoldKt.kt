/*
 * Lays out a full-screen page with a background color, a View-based TitleBar embedded through
 * AndroidView at the top, and the caller's content below it. createTitleBar builds the bar once in
 * the factory, and bindTitleBar reapplies the title and back-click on updates. Both go through
 * bindLeftClick, so the left button state stays consistent.
 */
package app.ui.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.hjq.bar.TitleBar
import app.ui.theme.AppColors
import app.ui.theme.AppTheme
import com.hjq.bar.OnTitleBarListener

/**
 * Compose 页面统一脚手架
 *
 * - 顶部统一 TitleBar
 *
 * 使用示例：
 *
 * ```kotlin
 * AppScaffold(title = stringResource(R.string.app_name)) { padding ->
 *     Box(
 *         modifier = Modifier
 *             .fillMaxSize()
 *             .padding(padding)
 *     ) {
 *         // 页面内容
 *     }
 * }
 * ```
 */
@Composable
fun AppScaffold(
    title: String,
    onLeftClick: (() -> Unit)? = null,
    backgroundColor: Color = AppColors.backgroundColor(),
    content: @Composable (PaddingValues) -> Unit,
) {
    // The density is captured here because the factory lambda is not composable and cannot read
    // LocalDensity itself.
    val density = LocalDensity.current
    // This value serves as the Compose height and, converted to pixels, as the TitleBar's layout
    // height.
    val barHeight = 48.dp

    Column(
        modifier = Modifier.fillMaxSize().background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The background is applied before statusBarsPadding, so the status-bar color fills the
        // inset above the 48dp bar.
        AndroidView(
            factory = { context: Context ->
                createTitleBar(density, title, onLeftClick, barHeight, context)
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.statusBarColor())
                .statusBarsPadding()
                .height(barHeight),
            update = { titleBar ->
                bindTitleBar(title, onLeftClick, titleBar)
            }
        )
        // The content always gets zero padding because it sits below the bar in the Column rather
        // than overlapping it.
        content(PaddingValues(0.dp))
    }
}

@Composable
@Preview(showBackground = true, widthDp = 375, heightDp = 200, name = "AppScaffold")
private fun PreviewAppScaffold() {
    AppTheme {
        Scaffold(topBar = {
            AppScaffold(title = "TitPreview") {
                Column(
                    modifier = Modifier.fillMaxSize(),
                ) {}
            }
        }) {
            Box(modifier = Modifier.fillMaxSize().padding(it))
        }
    }
}

private fun createTitleBar(
    density: Density,
    title: String,
    onLeftClick: (() -> Unit)?,
    barHeight: Dp,
    context: Context
): TitleBar {
    val titleBar = TitleBar(context)
    // Converts the bar height to whole pixels at the current density, for example 48dp becomes 144
    // px at density 3.
    val heightPx = with(density) { barHeight.roundToPx() }
    titleBar.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        heightPx
    )
    titleBar.setLineVisible(false)
    titleBar.setTitle(title)
    // The initial click state uses the same helper as updates, so creation and recomposition
    // agree.
    bindLeftClick(titleBar, onLeftClick)
    return titleBar
}

private fun bindTitleBar(
    title: String,
    onLeftClick: (() -> Unit)?,
    titleBar: TitleBar
) {
    // AndroidView calls this on update, so a changed title or callback replaces what the factory
    // set.
    titleBar.setTitle(title)
    bindLeftClick(titleBar, onLeftClick)
}

private fun bindLeftClick(
    titleBar: TitleBar,
    onLeftClick: (() -> Unit)?
) {
    // A null callback hides the back button and clears any listener left over from an earlier
    // callback.
    if (onLeftClick == null) {
        titleBar.leftView.visibility= View.GONE
        titleBar.setOnTitleBarListener(null)
    } else {
        titleBar.leftView.visibility = View.VISIBLE
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(bar: TitleBar) {
                onLeftClick()
            }

        })
    }
}

/*
 * Draws a one-row top bar below the status bar, with a back button on the left only when a back
 * callback is given, a centered one-line title, and a right slot filled by the caller's row
 * content. Both side slots are at least 48dp wide. The title takes all leftover width by weight,
 * so it stays centered while neither side grows past that minimum. Two previews render it inside
 * the app theme, one transparent and one on white with an action.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrolio.uphoto.R

import app.ui.theme.AppColors
import app.ui.theme.AppTheme

/**
 * The content lambda runs in a RowScope, so callers can use weight or alignment inside the right
 * slot; contentColor tints both the back icon and the title.
 */
@Composable
fun AppTopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    backgroundColor: Color = Color.Transparent,
    contentColor: Color = AppColors.onTopBar(),
    height: Dp = 44.dp,
    content: (@Composable RowScope.() -> Unit) = {}
) {
    // Order matters here: the background is drawn before the status bar padding, so it also fills
    // behind the status bar, and height applies inside that inset. For example, a 24dp inset with
    // the default 44dp gives a 68dp bar.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .statusBarsPadding()
            .height(height)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // 左区域：48dp 触控热区，内部 24dp图标
        Box(
            modifier = Modifier
                .widthIn(min = 48.dp)
                .fillMaxHeight(),
            contentAlignment = Alignment.CenterStart
        ) {
            // With a null onBack the left box stays empty but keeps its 48dp minimum width, so the
            // title stays centered.
            if (onBack != null) {
                // Remembered so the same interaction source is kept across recompositions while
                // the button is shown.
                val source = remember { MutableInteractionSource() }
                // The 48dp box is the touch target, and the unbounded 24dp-radius ripple covers
                // exactly that circle. The click label and button role describe the action to
                // accessibility services.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(
                            interactionSource = source,
                            indication = ripple(bounded = false, radius = 24.dp),
                            role = Role.Button,
                            onClickLabel = "返回"
                        ) { onBack() },
                    contentAlignment = Alignment.Center
                ) {
                    // The content description matches the click label, so screen readers announce
                    // the same text.
                    Icon(
                        painter = painterResource(R.drawable.ic_compose_back),
                        contentDescription = "返回",
                        modifier = Modifier.size(24.dp),
                        tint = contentColor
                    )
                }
            }
        }

        // 中间标题：单行，超长省略号
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = contentColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // 右区域：默认空，可自定义（占位对齐）
        Row(
            modifier = Modifier
                .widthIn(min = 48.dp)
                .fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            content = content
        )
    }
}

/**
 * Transparent bar with only the back button and the title.
 */
@Preview(name = "AppTopBar-透明", showBackground = true, heightDp = 88, widthDp = 375)
@Composable
private fun PreviewAppTopBarTransparent() {
    AppTheme {
        AppTopBar(title = "标题", onBack = {})
    }
}

/**
 * White bar with a text action in the right slot.
 */
@Preview(name = "AppTopBar-白底+操作", showBackground = true, heightDp = 88, widthDp = 375)
@Composable
private fun PreviewAppTopBarWithAction() {
    AppTheme {
        AppTopBar(
            title = "标题",
            onBack = {},
            backgroundColor = Color.White,
            content = { Text(text = "操作") }
        )
    }
}

/*
 * Shows a modal picker where the user chooses personal or enterprise real-name verification.
 * RealNameAuthTypeDialog wraps RealNameAuthTypeDialogContent in a full-width Dialog. The content
 * draws a title row with a close button above two tappable rows, and each row passes its fixed
 * RealNameAuthType to onSelect. No path here hides the dialog by itself: it stays up while the
 * caller keeps composing it, so the caller must drop it in onDismiss or onSelect.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.lorrolio.uphoto.R

import app.ui.theme.AppColors
import app.ui.theme.AppTheme

/**
 * 选择认证类型弹窗组件
 *
 * 以 Dialog 形式展示个人认证 / 企业认证选择列表
 *
 * @param onDismiss 取消/关闭回调
 * @param onSelect 点击选择某种类型后的回调
 */
@Composable
fun RealNameAuthTypeDialog(
    onDismiss: () -> Unit,
    onSelect: (RealNameAuthType) -> Unit,
) {
    // Turning off usePlatformDefaultWidth lets the content's fillMaxWidth and 32dp side margins
    // set the dialog width instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The same onDismiss handles back presses, outside taps and the close button, so all three
        // reach one callback.
        RealNameAuthTypeDialogContent(onDismiss, onSelect)
    }
}

@Composable
internal fun RealNameAuthTypeDialogContent(
    onDismiss: () -> Unit,
    onSelect: (RealNameAuthType) -> Unit,
) {
    // Modifier order matters: the first 32dp padding comes before clip and background, so it acts
    // as an outer margin around the card. The later 16dp and 16/20dp paddings come after
    // background, so they are inner spacing inside the rounded card. Moving background earlier
    // would paint the margin too.
    Column(
        modifier = Modifier
            .padding(horizontal = 32.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.dialogBackground())
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp, bottom = 20.dp),
    ) {
        // 标题行：标题居中，关闭按钮靠右
        Box(modifier = Modifier.fillMaxWidth()) {
            // The title is centered in the full-width Box apart from the close button, so the
            // button overlaps the right edge and does not push the title off center.
            Text(
                text = "选择认证类型",
                modifier = Modifier.align(Alignment.Center),
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
            )
            // 关闭按钮，位于标题行右侧
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(48.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false, radius = 24.dp),
                        onClickLabel = "关闭",
                        role = Role.Button,
                        onClick = onDismiss,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The 16dp icon sits in a 48dp touch target, and the unbounded ripple radius of
                // 24dp is half of 48dp. Color.Unspecified keeps the drawable's own colors
                // untinted.
                Icon(
                    painter = painterResource(R.drawable.ic_compose_close),
                    contentDescription = "关闭",
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified,
                )
            }
        }

        Spacer(Modifier.height(12.dp))
        // Each row's lambda sends a fixed enum constant, so the visual order and the selected type
        // are tied only by these two calls.
        AuthTypeRow(
            iconRes = R.drawable.ic_realname_personal,
            text = "个人认证",
            onClick = { onSelect(RealNameAuthType.PERSONAL) },
        )
        Spacer(Modifier.height(12.dp))
        AuthTypeRow(
            iconRes = R.drawable.ic_realname_enterprise,
            text = "企业认证",
            onClick = { onSelect(RealNameAuthType.ENTERPRISE) },
        )
    }
}

@Composable
private fun AuthTypeRow(
    @DrawableRes iconRes: Int,
    text: String,
    onClick: () -> Unit,
) {
    // clip comes before background and clickable, so both the fill and the ripple stay inside the
    // 8dp corners. The padding after clickable keeps the whole 56dp-high row tappable. The ripple
    // uses primary at 16% alpha.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(AppColors.rowBackground())
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = AppColors.primary().copy(alpha = 0.16f)),
                onClickLabel = text,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // weight(1f) gives the icon and text all width left after the arrow, so the arrow stays
        // pinned at the end even with long text.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no contentDescription because the row's text and onClickLabel already
            // describe the action.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.width(10.dp))
            Column(verticalArrangement = Arrangement.Top) {
                Text(
                    text = text,
                    color = AppColors.textPrimary(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp,
                )
            }
        }
        // This decorative arrow is drawn in its own colors and has no accessibility label.
        Icon(
            painter = painterResource(R.drawable.ic_realname_arrow),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
    }
}

/**
 * The preview renders the content composable inside AppTheme rather than the Dialog wrapper, with
 * callbacks that do nothing.
 */
@Preview(showBackground = true, widthDp = 375, heightDp = 300, name = "选择认证类型")
@Composable
private fun PreviewRealNameAuthTypeDialog() {
    AppTheme {
        RealNameAuthTypeDialogContent(
            onDismiss = {},
            onSelect = {},
        )
    }
}

/*
 * Renders the two outcome screens of real-name verification: a failure screen that shows the
 * rejection reason with an edit button, and a success screen that shows an avatar, a verified
 * badge and a card of identity fields. Both screens open with AppTopBar wired to onBack, and
 * neither holds state of its own, so every user action leaves through a callback. The success
 * screen gets its avatar from VerifiedAvatar. That draws a bundled placeholder, or hosts an
 * ImageView through AndroidView and fills it via ImageLoaderUtils. The ID number and phone pass
 * through DateUtils2 helpers before VerifiedInfoRow lays them out as label and value.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import android.content.Context
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.theme.AppColors
import app.ui.theme.AppTheme
import app.ui.components.AppTopBar
import app.ext.DateUtils2
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.utils.ImageLoaderUtils

/**
 * Stateless failure screen: the caller supplies the reason text and decides what onBack and onEdit
 * do, and the only way to act on the rejection is the single edit button.
 */
@Composable
fun ComposeAuthFailedScreen(
    reason: String,
    onBack: () -> Unit,
    onEdit: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppTopBar(title = "认证失败", onBack = onBack, backgroundColor = AppColors.pageBackground)
        // The two padding calls stack, so the content starts 120dp below the top bar and keeps
        // 24dp from each side edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 120.dp)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_realname_failed),
                contentDescription = null,
                modifier = Modifier.size(88.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = "认证失败",
                color = AppColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // A blank or whitespace-only reason, such as "  ", is swapped for a fixed fallback, so
            // the text after the colon is never empty.
            Text(
                text = "驳回原因：${reason.ifBlank { "暂无" }}",
                color = AppColors.textPrimary.copy(alpha = 0.5f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Clip is applied before background and clickable, so both the fill and the white
            // ripple stay inside the 8dp rounded corners. The interaction source is remembered so
            // it survives recomposition. Without remember, a new one would be made on every pass.
            Box(
                modifier = Modifier
                    .width(160.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppColors.buttonBackground)
                    .clickable(
                        onClickLabel = "修改认证信息",
                        role = Role.Button,
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(color = Color.White.copy(alpha = 0.24f))
                    ) { onEdit() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "修改认证信息",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                )
            }
        }
    }
}

/**
 * Stateless success screen. All shown values come in as parameters, and avatarUrl may be null, in
 * which case VerifiedAvatar falls back to the placeholder image.
 */
@Composable
fun ComposeAuthSuccessScreen(
    name: String,
    idCard: String,
    phone: String,
    avatarUrl: String?,
    onBack: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppTopBar(title = "实名认证", onBack = onBack, backgroundColor = AppColors.pageBackground)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 64dp size set here is combined with the circular clip inside VerifiedAvatar,
            // giving a 64dp round avatar.
            VerifiedAvatar(
                avatarUrl = avatarUrl,
                modifier = Modifier.size(64.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = "已认证",
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                )
                Spacer(modifier = Modifier.width(4.dp))
                Image(
                    painter = painterResource(R.drawable.ic_realname_verified_check),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Padding order matters here. The first horizontal 16dp acts as an outer margin around
            // the card. The clip and background then paint the card, and the final 16dp padding
            // insets the text inside it. Swapping them would put the margin inside the coloured
            // area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.cardBackground)
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "认证信息",
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                )
                Spacer(modifier = Modifier.height(12.dp))
                VerifiedInfoRow("真实姓名", name)
                Spacer(modifier = Modifier.height(8.dp))
                // The raw idCard and phone are never shown directly. Only the results of the
                // DateUtils2 mask helpers reach the rows.
                VerifiedInfoRow("身份证号", DateUtils2.maskIdCard(idCard))
                Spacer(modifier = Modifier.height(8.dp))
                VerifiedInfoRow("手机号码", DateUtils2.maskPhone(phone))
            }
        }
    }
}

/**
 * Design-time preview in a 375 by 812 dp frame inside AppTheme, with no-op callbacks.
 */
@Composable
@Preview(showBackground = true, widthDp = 375, heightDp = 812, name = "认证失败")
private fun PreviewComposeAuthFailedScreen() {
    AppTheme {
        ComposeAuthFailedScreen(
            reason = "证件资料不完整，请补充后重新提交。",
            onBack = {},
            onEdit = {}
        )
    }
}

/**
 * Passes a null avatarUrl, so the preview exercises the placeholder branch of VerifiedAvatar and
 * needs no network loading.
 */
@Composable
@Preview(showBackground = true, widthDp = 375, heightDp = 812, name = "认证成功")
private fun PreviewComposeAuthSuccessScreen() {
    AppTheme {
        ComposeAuthSuccessScreen(
            name = "张三",
            idCard = "310101199001011234",
            phone = "13800138000",
            avatarUrl = null,
            onBack = {}
        )
    }
}

/**
 * Picks between a static drawable and a platform ImageView, applying the same circular clip to
 * either one.
 */
@Composable
private fun VerifiedAvatar(
    avatarUrl: String?,
    modifier: Modifier = Modifier
) {
    // The clip is chained after the caller's modifier, so the caller's size is applied first and
    // the circle fits that box.
    val finalModifier = modifier.clip(CircleShape)
    // Both null and blank URLs take the placeholder path. The early return keeps the AndroidView
    // branch from composing with no URL.
    if (avatarUrl.isNullOrBlank()) {
        Image(
            painter = painterResource(R.drawable.icon_head_no_login),
            contentDescription = null,
            modifier = finalModifier,
            contentScale = ContentScale.Crop
        )
        return
    }
    // The factory runs once to create the ImageView. The update block runs after creation and
    // again on recomposition, so a changed avatarUrl reloads into the same view. If the URL turns
    // blank, the branch above replaces this view entirely.
    AndroidView(
        modifier = finalModifier,
        factory = { context -> createAvatarView(context) },
        update = { view -> loadAvatar(avatarUrl = avatarUrl, view = view) }
    )
}

/**
 * Fixed 32dp-high row showing a label, a separator and a value. The value takes up the remaining
 * width.
 */
@Composable
private fun VerifiedInfoRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = label,
            color = AppColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp
        )
        Text(
            text = "：",
            color = AppColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp
        )
        // weight(1f) hands all leftover width to the value, and TextAlign.End pushes it to the
        // right edge. A blank value shows a dash instead of empty space.
        Text(
            text = value.ifBlank { "—" },
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.End,
            lineHeight = 22.sp
        )
    }
}

/**
 * CENTER_CROP matches the ContentScale.Crop of the placeholder, so a loaded image fills the circle
 * the same way the fallback does.
 */
private fun createAvatarView(context: Context): ImageView {
    return ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
}

/**
 * Hands the view's own context, the URL and the target view to ImageLoaderUtils. The shared helper
 * decides how the image is fetched and set.
 */
private fun loadAvatar(avatarUrl: String, view: ImageView) {
    ImageLoaderUtils.loadAvatar(
        view.context,
        avatarUrl,
        view
    )
}

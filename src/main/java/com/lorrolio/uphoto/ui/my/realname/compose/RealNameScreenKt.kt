/*
 * Draws a selection page: a glow backdrop, a top bar, then a scrollable column holding an intro
 * header, three tappable cards and a full-width button. The only local state is a flag that shows
 * a dialog. The first two cards call onSelectType directly with a fixed type and false. The third
 * card only raises the flag. A choice made in the dialog clears the flag and is then forwarded
 * with true, so the caller can tell which path produced the type. Back navigation and the button
 * are handed straight to the caller's callbacks.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrolio.uphoto.R

import app.ui.components.AppTopBar

import app.ui.theme.AppColors
import app.ui.theme.AppTheme

/**
 * All navigation goes out through the three callbacks; nothing here decides what happens after a
 * selection.
 */
@Composable
fun ComposeRealNameScreen(
    onBack: () -> Unit,
    onSelectType: (RealNameAuthType, Boolean) -> Unit,
    onContactService: () -> Unit,
) {
    // Uses plain remember, so the flag survives recomposition but not a configuration change;
    // rotating the device recreates the screen with the dialog closed.
    var showAuthDialog by remember { mutableStateOf(false) }

    // Box draws children in declaration order, so the glow sits beneath the content column and the
    // dialog, composed last, sits above everything.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground()),
        contentAlignment = Alignment.TopStart,
    ) {
        RealNameGlowBackground()

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AppTopBar(
                title = "\u5b9e\u540d\u8ba4\u8bc1",
                onBack = onBack,
            )

            // verticalScroll comes before the paddings, so the insets scroll with the content
            // while the viewport stays full size. navigationBarsPadding plus the extra 24dp bottom
            // lets the last button scroll clear of the system navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .navigationBarsPadding()
                    .padding(top = 12.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                RealNameIntroHeader()

                Spacer(modifier = Modifier.height(10.dp))

                // The false argument marks a direct pick from a card, as opposed to a pick made
                // through the dialog.
                RealNameAuthCard(
                    iconRes = R.drawable.ic_realname_personal,
                    title = "\u4e2a\u4eba\u8ba4\u8bc1",
                    subtitle = "\u9002\u7528\u4e8e\u4e2d\u56fd\u5927\u9646\u4e2a\u4eba\u7528\u6237",
                    onClick = { onSelectType(RealNameAuthType.PERSONAL, false) },
                )

                Spacer(modifier = Modifier.height(12.dp))

                RealNameAuthCard(
                    iconRes = R.drawable.ic_realname_enterprise,
                    title = "\u4f01\u4e1a\u8ba4\u8bc1",
                    subtitle = "\u9002\u7528\u4e8e\u4f01\u4e1a\u3001\u653f\u5e9c\u3001\u4e8b\u4e1a\u5355\u4f4d\u53ca\u793e\u4f1a\u56e2\u4f53",
                    onClick = { onSelectType(RealNameAuthType.ENTERPRISE, false) },
                )

                Spacer(modifier = Modifier.height(12.dp))

                // This card has no subtitle; it opens the type picker dialog instead of selecting directly
                RealNameAuthCard(
                    iconRes = R.drawable.ic_realname_overseas,
                    title = "\u6d77\u5916\u7528\u6237\u53ca\u4eba\u5de5\u6838\u9a8c",
                    subtitle = null,
                    onClick = { showAuthDialog = true },
                )

                // The 40dp gap separates the button from the card list, so it reads as a separate
                // action rather than a fourth option.
                Spacer(modifier = Modifier.height(40.dp))

                Button(
                    onClick = onContactService,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(40.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.primary(),
                        contentColor = AppColors.surface(),
                    ),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
                ) {
                    Text(
                        text = "\u67e5\u770b\u8ba4\u8bc1\u670d\u52a1\u63d0\u4f9b\u65b9",
                        style = androidx.compose.ui.text.TextStyle(
                            fontSize = 14.sp,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                            lineHeight = 20.sp,
                            letterSpacing = 0.1.sp,
                        ),
                    )
                }
            }
        }

        // The dialog exists in composition only while the flag is true. Its onSelect clears the
        // flag before calling onSelectType, so the dialog is removed even if the caller navigates
        // away inside that callback.
        if (showAuthDialog) {
            RealNameAuthTypeDialog(
                onDismiss = { showAuthDialog = false },
                onSelect = { type ->
                    showAuthDialog = false
                    onSelectType(type, true)
                },
            )
        }
    }
}

/**
 * Each radial gradient uses its defaults: it is centred in the box it paints and reaches
 * transparent at the circle's edge. The 420dp circle offset by (-150, -180) spans x -150..270, so
 * its centre lands at (60, 30)dp. The 360dp circle offset by (110, -150) spans x 110..470,
 * centring at (290, 30)dp. On a 375dp-wide screen, the second circle runs past the right edge.
 * offset moves only where a circle is drawn, not the layout size.
 */
@Composable
private fun RealNameGlowBackground() {
    val leftGlow = Brush.radialGradient(
        colors = listOf(AppColors.glowPrimary(), Color.Transparent),
    )
    val rightGlow = Brush.radialGradient(
        colors = listOf(AppColors.glowSecondary(), Color.Transparent),
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .size(420.dp)
                .offset(x = (-150).dp, y = (-180).dp)
                .background(brush = leftGlow, shape = CircleShape),
        )
        Box(
            modifier = Modifier
                .size(360.dp)
                .offset(x = 110.dp, y = (-150).dp)
                .background(brush = rightGlow, shape = CircleShape),
        )
    }
}

/**
 * The text column and the image share one Box, so they overlap rather than sharing space. With
 * 16dp side padding on a 375dp screen, 343dp is left. That fits the 220dp column and the 120dp
 * image with 3dp to spare. On a narrower screen they draw over each other. Both children are
 * centred vertically within the taller of the two.
 */
@Composable
private fun RealNameIntroHeader() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .width(220.dp)
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "\u8ba4\u8bc1\u8eab\u4efd\u5b8c\u6210\u53d1\u5e03",
                color = AppColors.textPrimary(),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "\u6839\u636e\u300a\u56fd\u5bb6\u7f51\u7edc\u5b89\u5168\u6cd5\u300b\u89c4\u5b9a\uff0c\u6240\u6709\u7528\u6237\u5728\u53d1\u5e03\u5185\u5bb9\u524d\u5fc5\u987b\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1",
                color = AppColors.textPrimary().copy(alpha = 0.50f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 22.sp,
            )
        }
        Image(
            painter = painterResource(id = R.drawable.ic_realname_shield),
            contentDescription = null,
            modifier = Modifier
                .size(120.dp)
                .align(Alignment.CenterEnd),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * The height follows the subtitle: 82dp holds the 24sp title line plus the 22sp subtitle line (46)
 * with 18dp above and below. Without a subtitle, 72dp leaves 24dp around the single 24sp line.
 */
@Composable
private fun RealNameAuthCard(
    iconRes: Int,
    title: String,
    subtitle: String?,
    onClick: () -> Unit,
) {
    // Remembered so the same interaction source, and with it the ripple state, carries across
    // recompositions of this card.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (subtitle == null) 72.dp else 82.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(AppColors.surface().copy(alpha = 0.80f))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    color = AppColors.primary().copy(alpha = 0.16f),
                ),
                role = Role.Button,
                onClickLabel = title,
                onClick = onClick,
            )
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives this row all the width left after the 20dp arrow, which pins the arrow
        // to the end edge.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    color = AppColors.textPrimary(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp,
                )
                // A null subtitle produces no second Text at all, matching the shorter 72dp height
                // chosen above.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = AppColors.textPrimary().copy(alpha = 0.60f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 22.sp,
                    )
                }
            }
        }

        // Color.Unspecified skips tinting, so the arrow keeps the drawable's own colours instead
        // of taking the surrounding content colour.
        Icon(
            painter = painterResource(id = R.drawable.ic_realname_arrow),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(20.dp),
        )
    }
}

/**
 * The 375x812dp frame is the width used in the header spacing calculation above.
 */
@Preview(name = "实名认证", showBackground = true, widthDp = 375, heightDp = 812)
@Composable
private fun PreviewComposeRealNameScreen() {
    AppTheme {
        // The callbacks are no-ops, so card taps and the button do nothing here. The third card
        // still toggles the local flag and shows the dialog in interactive preview.
        ComposeRealNameScreen(
            onBack = {},
            onSelectType = { _, _ -> },
            onContactService = {},
        )
    }
}

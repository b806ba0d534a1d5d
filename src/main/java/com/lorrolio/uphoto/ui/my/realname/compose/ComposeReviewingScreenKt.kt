/*
 * Draws a fixed screen shown while a real-name verification is under review: a top bar with back
 * navigation over a centered icon, a heading and an explanatory note. The screen holds no state
 * and reads no data. Its only input, onBack, goes straight to the top bar. A private preview
 * renders it inside the app theme on a phone-sized canvas.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.components.AppTopBar

import com.lorrolio.uphoto.R

import app.ui.theme.AppColors
import app.ui.theme.AppTheme

/**
 * Compose 实名认证审核中页。
 */
@Composable
fun ComposeReviewingScreen(
    onBack: () -> Unit,
) {
    // The outer column fills the whole page and paints the page background, so the empty area
    // below the content matches the top bar.
    Column(
        modifier = Modifier
          .fillMaxSize()
          .background(AppColors.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The bar uses the same background color as the page, so no seam shows between bar and
        // body. Back handling is left entirely to the caller.
        AppTopBar(
            title = "审核中",
            onBack = onBack,
            backgroundColor = AppColors.pageBackground,
        )

        // The two paddings stack: 120dp below the top bar and 24dp on each side. The body is
        // therefore 48dp narrower than the screen; on the 375dp preview that leaves 327dp for the
        // text to wrap in.
        Column(
            modifier = Modifier
              .fillMaxWidth()
              .padding(top = 120.dp)
              .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the icon as decorative for accessibility, since the
            // heading below carries the meaning. Fit keeps the drawable's aspect ratio inside the
            // 88dp square.
            Image(
                painter = painterResource(id = R.drawable.ic_realname_reviewing),
                contentDescription = null,
                modifier = Modifier.size(88.dp),
                contentScale = ContentScale.Fit,
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = "审核中",
                color = AppColors.textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp,
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Half alpha dims the note against the heading. Center alignment matters because this
            // long sentence wraps inside the padded width.
            Text(
                text = "认证信息提交成功，审核需1-5个工作日，请您耐心等待",
                color = AppColors.textColor.copy(alpha = .5f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            )
        }
    }
}

/**
 * The 375 by 812 dp canvas matches a common phone size, so the 120dp top offset can be judged in
 * context.
 */
@Preview(
    name = "审核中",
    showBackground = true,
    widthDp = 375,
    heightDp = 812,
)
@Composable
private fun PreviewComposeReviewingScreen() {
    AppTheme {
        ComposeReviewingScreen(onBack = {})
    }
}

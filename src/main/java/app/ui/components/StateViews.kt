/*
 * Two composables for list screens: ErrorView fills its space with a centred message above a retry
 * button, and ListSkeleton stacks rounded grey placeholder cards. Both take their colours from
 * AppColors and apply the caller's modifier before their own padding.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/**
 * A failed load: the message centred, with a retry button under it.
 */
@Composable
fun ErrorView(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // fillMaxSize lets Arrangement.Center centre vertically; since the caller's modifier comes
    // first, its padding lies outside the 32 dp inset.
    Column(
        modifier = modifier.fillMaxSize().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // TextAlign.Center centres each line of a wrapped message, not only the text block.
        Text(
            text = message,
            color = AppColors.textSecondary(),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Button(
            onClick = onRetry,
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.primaryButton()),
            content = StateViewsComposables.retryButtonContent,
        )
    }
}

/**
 * Grey card placeholders shown while the first page of a list loads.
 */
@Composable
fun ListSkeleton(modifier: Modifier = Modifier, rows: Int = 4) {
    Column(
        modifier = modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Each card is 120 dp with 10 dp gaps, so the default 4 rows take 510 dp plus 20 dp of
        // padding; rows 0 draws no card.
        repeat(rows) {
            // clip comes before background, so the grey fill is cut to the 8 dp corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppColors.divider()),
            ) {
                StateViewsComposables.placeholderContent()
            }
        }
    }
}

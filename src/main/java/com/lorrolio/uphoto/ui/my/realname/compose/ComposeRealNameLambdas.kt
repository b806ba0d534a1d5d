/*
 * Holds two ready-made composable lambdas: one draws ComposeRealNameScreen with inert callbacks,
 * the other draws a white 16sp medium-weight label meant for a RowScope such as a button row.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposeRealNameLambdas {
    /**
     * All three callbacks are empty, so back presses, type selection and contact actions from this
     * content do nothing.
     */
    val screenContent: @Composable () -> Unit = {
        ComposeRealNameScreen(
            onBack = { },
            onSelectType = { _, _ -> },
            onContactService = { }
        )
    }
    val contactServiceText: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u8054\u7cfb\u5ba2\u670d",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp
        )
    }
}

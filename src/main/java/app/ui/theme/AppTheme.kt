/*
 * AppColors names each colour of a small private palette by role, as a property, a function, or
 * both, so many roles share one colour and editing a palette entry changes every role mapped to
 * it. AppTheme hands six of those roles to a Material 3 light colour scheme for the content it
 * wraps.
 */
package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The colours of the Compose screens (real-name verification, orders), the same palette as the
 * View screens' colour resources. The screens read some as properties and some as calls.
 */
object AppColors {
    /**
     * Colours are packed ARGB: the first byte is alpha, and FF is fully opaque.
     */
    private val Blue = Color(0xFF0784FF)
    private val LightBlue = Color(0xFF45A3FF)
    private val Red = Color(0xFFFC423B)
    private val Orange = Color(0xFFFF7D00)
    private val Dark = Color(0xFF212832)
    private val Grey = Color(0xFF9098A8)
    private val LightGrey = Color(0xFFB6B8C7)
    private val Line = Color(0xFFE5E6EB)
    private val Page = Color(0xFFF5F6F8)

    val primary = Blue
    val textPrimary = Dark
    val textSecondary = Grey
    val textColor = Dark
    val pageBackground = Page
    val cardBackground = Color.White
    val border = Line
    val topBarBackground = Color.White
    val actionText = Dark
    val required = Red
    val error = Red
    val placeholder = LightGrey
    val detecting = Orange
    val buttonBackground = Blue

    fun primary() = primary
    fun brand() = Blue
    fun textPrimary() = textPrimary
    fun textSecondary() = textSecondary
    fun pageBackground() = pageBackground
    fun backgroundColor() = pageBackground
    fun cardBackground() = cardBackground
    fun surface() = Color.White
    fun rowBackground() = Color.White
    fun dialogBackground() = Color.White
    fun statusBarColor() = Color.White
    fun onTopBar() = Dark
    fun divider() = Line
    fun tabActive() = Dark
    fun tabInactive() = Grey
    fun indicatorStart() = Blue
    fun indicatorEnd() = LightBlue
    /**
     * chipSelectedBackground and chipText are written inline rather than taken from the palette,
     * so palette edits do not reach them.
     */
    fun chipSelectedBackground() = Color(0xFFDBEEFF)
    fun chipSelectedForeground() = Blue
    fun chipBorder() = Line
    fun chipText() = Color(0xFF5D6574)
    fun statusDefault() = Grey
    fun statusPending() = Orange
    fun statusMuted() = LightGrey
    fun priceText() = Red
    fun primaryButton() = Blue
    fun buttonBorder() = Line
    /**
     * Alpha 0x33 is 51 of 255, about 20% opacity, over the same blues as Blue and LightBlue.
     */
    fun glowPrimary() = Color(0x330784FF)
    fun glowSecondary() = Color(0x3345A3FF)
}

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Scheme slots not passed here, such as onPrimary and secondary, keep lightColorScheme's
    // defaults rather than palette colours.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = AppColors.primary,
            background = AppColors.pageBackground,
            surface = AppColors.cardBackground,
            onBackground = AppColors.textPrimary,
            onSurface = AppColors.textPrimary,
            error = AppColors.error
        ),
        content = content
    )
}

/*
 * Keeps shadows, midtones and highlights for the levels filter within fixed ranges and passes them
 * to applyLevels. The values are applied right away when the filter is enabled, and are stored so
 * that reapply can restore them later.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import filter.ParamFilterBase

class LevelsEffect : ParamFilterBase() {

    @JvmField
    var shadows: Float = 0f

    @JvmField
    var midtones: Float = 1f

    @JvmField
    var highlights: Float = 1f

    fun setLevels(shadows: Float, midtones: Float, highlights: Float) {
        this.shadows = shadows.coerceIn(0f, 0.9f)
        this.midtones = midtones.coerceIn(0.15f, 2.0f)
        this.highlights = highlights.coerceIn(0.1f, 1f)
        // Shadows must stay below highlights. For example, shadows 0.8 with highlights 0.5 becomes
        // shadows 0.45.
        if (this.shadows >= this.highlights) {
            this.shadows = (this.highlights - 0.05f).coerceAtLeast(0f)
        }
        // The values are stored even when the filter is disabled, so reapply can apply them later.
        if (isEnabled) {
            applyLevels(this.shadows, this.midtones, this.highlights)
        }
    }

    override fun reapply() {
        super.reapply()
        applyLevels(shadows, midtones, highlights)
    }
}

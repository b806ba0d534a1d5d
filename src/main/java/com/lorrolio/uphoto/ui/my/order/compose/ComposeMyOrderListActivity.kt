/*
 * Hosts the order list screen in Compose. Its content comes from composeRoute, where back closes
 * this activity and toast text goes to showMessage.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import android.os.Bundle

import com.lorrolio.uphoto.ui.activity.BaseComposeActivity

class ComposeMyOrderListActivity : BaseComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setComposeContent {
            composeRoute(
                activity = this@ComposeMyOrderListActivity,
                onBack = { finish() },
                onToast = { showMessage(it) },
            )
        }
    }
}

/*
 * Keeps two composable lambdas that draw the enterprise auth screen with callbacks that do
 * nothing: one from a default EnterpriseAuthUiState, one with its fields, slots and countdown set.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.runtime.Composable

internal object EnterpriseAuthSingletons {
    val emptyStatePreview: @Composable () -> Unit =
        { ComposeEnterpriseAuthScreen(EnterpriseAuthUiState(), {}, {}, {}, {}, {}, {}, {}, {}, {}, {}) }
    val filledStatePreview: @Composable () -> Unit = ({
        ComposeEnterpriseAuthScreen(
            state = EnterpriseAuthUiState(
                front = IdCardSlot(detect = IdCardDetectUi.SUCCESS),
                back = IdCardSlot(detect = IdCardDetectUi.DETECTING),
                license = IdCardSlot(detect = IdCardDetectUi.FAILED),
                companyName = "示例企业",
                socialCode = "91000000000000000A",
                legalName = "张三",
                legalIdCard = "1100001990010100X",
                phone = "13800000000",
                smsCode = "087963",
                smsCountdown = 59,
            ),
            onBack = {},
            onPickDoc = {},
            onCompanyNameChange = {},
            onSocialCodeChange = {},
            onLegalNameChange = {},
            onLegalIdCardChange = {},
            onPhoneChange = {},
            onSmsCodeChange = {},
            onSendSms = {},
            onSubmit = {},
        )
    })
}

/*
 * Draws the enterprise real-name verification form without holding any state. Every shown value
 * comes from EnterpriseAuthUiState, and every tap or edit goes out through a callback. The caller
 * must apply each change and pass a new state back in before the screen shows it. Content sits
 * inside RealNameAuthScaffold, whose submit button follows state.isSubmittable(). Two previews
 * wrap content taken from EnterpriseAuthSingletons in AppTheme.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import app.ui.theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lorrolio.uphoto.R

/**
 * Lays out three document upload cards, five text fields and an SMS code row in order, with fixed
 * spacers between them. Layout never depends on what the fields hold; only the failure text,
 * submit state and SMS controls change with the state.
 */
@Composable
fun ComposeEnterpriseAuthScreen(
    state: EnterpriseAuthUiState,
    onBack: () -> Unit,
    onPickDoc: (EnterpriseDocSide) -> Unit,
    onCompanyNameChange: (String) -> Unit,
    onSocialCodeChange: (String) -> Unit,
    onLegalNameChange: (String) -> Unit,
    onLegalIdCardChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onSmsCodeChange: (String) -> Unit,
    onSendSms: () -> Unit,
    onSubmit: () -> Unit,
) {
    // submitEnabled is worked out again from the state on each recomposition, so the button
    // switches on as soon as the caller supplies a state that passes isSubmittable().
    RealNameAuthScaffold(
        title = "企业认证",
        onBack = onBack,
        submitEnabled = state.isSubmittable(),
        onSubmit = onSubmit,
    ) {
        SectionTitle(text = "上传证件照片")
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each of the three cards takes weight 1f, so they split the row width evenly with
            // 15dp gaps. When manualReview is set, every empty card reads "上传失败" instead of
            // the not-detected text.
            IdCardUploadCard(
                slot = state.front,
                iconRes = R.drawable.ic_realname_id_front,
                title = "身份证人像面",
                onClick = { onPickDoc(EnterpriseDocSide.FRONT) },
                modifier = Modifier.weight(1f),
                cardHeight = ImageCardHeight,
                failedText = if (state.manualReview) "上传失败" else "未检测到身份证",
            )
            // Each card's onClick passes its own EnterpriseDocSide, so one onPickDoc handler can
            // tell the front, back and license picks apart.
            IdCardUploadCard(
                slot = state.back,
                iconRes = R.drawable.ic_realname_id_back,
                title = "身份证国徽面",
                onClick = { onPickDoc(EnterpriseDocSide.BACK) },
                modifier = Modifier.weight(1f),
                cardHeight = ImageCardHeight,
                failedText = if (state.manualReview) "上传失败" else "未检测到身份证",
            )
            IdCardUploadCard(
                slot = state.license,
                iconRes = R.drawable.ic_realname_license,
                title = "营业执照",
                onClick = { onPickDoc(EnterpriseDocSide.LICENSE) },
                modifier = Modifier.weight(1f),
                cardHeight = ImageCardHeight,
                failedText = if (state.manualReview) "上传失败" else "未检测到营业执照",
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        SectionTitle(text = "企业信息")
        Spacer(modifier = Modifier.height(12.dp))
        // Text rows are controlled. Typed text goes to the callback, and the field only changes
        // once the caller writes it into state.companyName and recomposes. If the caller drops the
        // update, keystrokes seem to vanish.
        AuthFormRow(
            label = "企业名称",
            value = state.companyName,
            placeholder = "请输入企业名称",
            onValueChange = onCompanyNameChange,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
            labelWidth = FormLabelWidth,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // An Ascii keyboard is used here instead of a numeric one, so letters as well as digits
        // can be typed.
        AuthFormRow(
            label = "统一社会信用代码",
            value = state.socialCode,
            placeholder = "请输入统一社会信用代码",
            onValueChange = onSocialCodeChange,
            keyboardType = KeyboardType.Ascii,
            imeAction = ImeAction.Next,
            labelWidth = FormLabelWidth,
        )
        Spacer(modifier = Modifier.height(16.dp))
        AuthFormRow(
            label = "法定代表人姓名",
            value = state.legalName,
            placeholder = "请输入法定代表人姓名",
            onValueChange = onLegalNameChange,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
            labelWidth = FormLabelWidth,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // This also uses an Ascii keyboard, so a non-digit character stays typeable.
        AuthFormRow(
            label = "法定代表人身份证号",
            value = state.legalIdCard,
            placeholder = "请输入法定代表人身份证号",
            onValueChange = onLegalIdCardChange,
            keyboardType = KeyboardType.Ascii,
            imeAction = ImeAction.Next,
            labelWidth = FormLabelWidth,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The Phone keyboard only limits which keys are offered. Nothing on this screen checks the
        // number.
        AuthFormRow(
            label = "手机号码",
            value = state.phone,
            placeholder = "请输入手机号码",
            onValueChange = onPhoneChange,
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Next,
            labelWidth = FormLabelWidth,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The countdown and send permission both come from the state. This row only reports the
        // tap through onSendSms; sending the code and running the countdown are left to the
        // caller.
        SmsCodeRow(
            value = state.smsCode,
            countdown = state.smsCountdown,
            canSend = state.canSendSmsCode(),
            onValueChange = onSmsCodeChange,
            onSendSms = onSendSms,
            labelWidth = FormLabelWidth,
        )
    }
}

@Preview(
    showBackground = true,
    widthDp = 375,
    heightDp = 812,
    name = "企业认证-未填写"
)
@Composable
private fun PreviewEnterpriseAuthEmpty() {
    // The preview body is supplied ready-made by EnterpriseAuthSingletons, so this function only
    // applies the theme.
    AppTheme(
        content = EnterpriseAuthSingletons.emptyStatePreview,
    )
}

@Preview(
    showBackground = true,
    widthDp = 375,
    heightDp = 812,
    name = "企业认证-已填写"
)
@Composable
private fun PreviewEnterpriseAuthFilled() {
    AppTheme(
        content = EnterpriseAuthSingletons.filledStatePreview,
    )
}

/** Fixed label column width shared by every enterprise auth form row. */
private val FormLabelWidth = 146.dp

/** Size of each document upload tile. */
private val ImageCardWidth = 138.dp
/**
 * All three upload cards use this height. Their width comes from the Row weight, not a fixed
 * value.
 */
private val ImageCardHeight = 56.dp

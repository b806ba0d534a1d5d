/*
 * Builds the personal real-name verification screen in Jetpack Compose: two ID-card photo slots,
 * four required input rows and a submit button inside a shared scrolling scaffold.
 * ComposePersonalAuthScreen reads every shown value from a PersonalAuthUiState and sends edits,
 * card picks, SMS requests and submit out through callbacks. The caller owns all state and must
 * recompose with a new state for any change to appear. AuthFormRow and SmsCodeRow both pair
 * RequiredLabel with ClearableInput, which scrolls itself into view when focused and clears by
 * passing an empty string to the same change callback. RealNameAuthScaffold pads its scroll area
 * for the keyboard and places the privacy note and SubmitButton after the caller's form.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrolio.uphoto.R

import app.ui.components.AppTopBar

import app.ui.theme.AppColors
import app.ui.theme.AppTheme

import kotlinx.coroutines.launch

/**
 * Gives the label a fixed labelWidth, 91dp by default and the same default as SmsCodeRow, so every
 * input starts at the same x; the input takes the remaining width through weight(1f).
 */
@Composable
fun AuthFormRow(
    label: String,
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    labelWidth: Dp = 91.dp,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RequiredLabel(
            label = label,
            modifier = Modifier.width(labelWidth),
        )
        ClearableInput(
            value = value,
            placeholder = placeholder,
            onValueChange = onValueChange,
            keyboardType = keyboardType,
            imeAction = imeAction,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Has no local text state: the field shows `value` and reports each keystroke through
 * onValueChange, so typing has no visible effect unless the caller feeds the new string back.
 */
@Composable
private fun ClearableInput(
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    modifier: Modifier = Modifier,
) {
    // Remembered per field so the requester attached by the modifier below is the same one asked
    // to scroll, across recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // bringIntoView is a suspend call and onFocusEvent is not, so it runs in this
    // composition-bound scope, which is cancelled when the field leaves the screen.
    val keyboardScope = rememberCoroutineScope()

    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            // Scroll the focused field into view so it is not hidden by the keyboard.
            .onFocusEvent { focusState ->
                if (focusState.isFocused) {
                    // Focus events also arrive for non-focused states, and only a gained focus
                    // starts a scroll request.
                    keyboardScope.launch {
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            }
            .height(36.dp)
            .border(1.dp, AppColors.border, RoundedCornerShape(4.dp))
            .padding(start = 12.dp, end = 8.dp),
        textStyle = TextStyle(
            color = AppColors.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp,
        ),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction,
        ),
        cursorBrush = SolidColor(AppColors.primary),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weighted Box stacks the placeholder under the real text field, so the caret
                // sits over the placeholder and the clear icon keeps its own 20dp at the row end.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder depends on the caller's value, so it reappears as soon as
                    // the clear icon's empty string is fed back.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = AppColors.placeholder,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 22.sp,
                            maxLines = 1,
                        )
                    }
                    innerTextField()
                }
                // The clear icon exists only while there is text, and it calls onValueChange("")
                // instead of editing anything locally, so callers must accept an empty string as a
                // normal edit.
                if (value.isNotEmpty()) {
                    // Remembered inside the condition, so the interaction source is dropped when
                    // the icon hides and is recreated when text returns.
                    val clearInteractionSource = remember { MutableInteractionSource() }
                    Image(
                        painter = painterResource(R.drawable.ic_compose_clear),
                        contentDescription = "清除",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable(
                                interactionSource = clearInteractionSource,
                                role = Role.Button,
                                onClickLabel = "清除",
                                indication = ripple(radius = 12.dp, bounded = false),
                                onClick = { onValueChange("") },
                            )
                            .padding(2.dp),
                    )
                }
            }
        },
    )
}

/**
 * Stateless: every shown value comes from state, and every edit, pick, send or submit is passed
 * out through a callback. Submit is enabled only when state.isSubmittable().
 */
@Composable
fun ComposePersonalAuthScreen(
    state: PersonalAuthUiState,
    onBack: () -> Unit,
    onPickIdCard: (IdCardSide) -> Unit,
    onNameChange: (String) -> Unit,
    onIdCardChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onSmsCodeChange: (String) -> Unit,
    onSendSms: () -> Unit,
    onSubmit: () -> Unit,
) {
    // Submit availability comes only from state.isSubmittable(), passed to the scaffold's button
    // as submitEnabled.
    RealNameAuthScaffold(
        title = "个人认证",
        onBack = onBack,
        submitEnabled = state.isSubmittable(),
        onSubmit = onSubmit,
    ) {
        // ── 上传证件照片 ──────────────────────────────────────────────────
        SectionTitle(text = "上传证件照片")
        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both cards share one failure text, so when manualReview is set every failed slot
            // shows the upload-failure wording instead of the detection-failure wording.
            val detectFailedText = when {
                state.manualReview -> "上传失败"
                else -> "未检测到身份证"
            }
            // Each card passes its own IdCardSide into the shared onPickIdCard, letting one
            // handler tell the portrait side from the emblem side.
            IdCardUploadCard(
                modifier = Modifier.weight(1f),
                slot = state.front,
                iconRes = R.drawable.ic_realname_id_front,
                title = "身份证人像面",
                onClick = { onPickIdCard(IdCardSide.FRONT) },
                failedText = detectFailedText,
            )
            // The same layout as the front card, reading state.back and reporting IdCardSide.BACK.
            IdCardUploadCard(
                modifier = Modifier.weight(1f),
                slot = state.back,
                iconRes = R.drawable.ic_realname_id_back,
                title = "身份证国徽面",
                onClick = { onPickIdCard(IdCardSide.BACK) },
                failedText = detectFailedText,
            )
        }

        Spacer(modifier = Modifier.height(28.dp))

        // ── 认证信息 ──────────────────────────────────────────────────────
        SectionTitle(text = "认证信息")
        Spacer(modifier = Modifier.height(12.dp))

        // The first three rows use ImeAction.Next and the SMS row uses Done, which sets the
        // keyboard's action key. The keyboard types differ per field: Text for the name, Ascii for
        // the ID number and Phone for the phone number.
        AuthFormRow(
            label = "真实姓名",
            value = state.name,
            placeholder = "请输入真实姓名",
            onValueChange = onNameChange,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        )
        Spacer(modifier = Modifier.height(16.dp))
        AuthFormRow(
            label = "身份证号",
            value = state.idCard,
            placeholder = "请输入身份证号码",
            onValueChange = onIdCardChange,
            keyboardType = KeyboardType.Ascii,
            imeAction = ImeAction.Next,
        )
        Spacer(modifier = Modifier.height(16.dp))
        AuthFormRow(
            label = "手机号码",
            value = state.phone,
            placeholder = "请输入手机号码",
            onValueChange = onPhoneChange,
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Next,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Whether the send button responds is decided by state.canSendSmsCode() alone; countdown
        // only changes the button text.
        SmsCodeRow(
            value = state.smsCode,
            countdown = state.smsCountdown,
            canSend = state.canSendSmsCode(),
            onValueChange = onSmsCodeChange,
            onSendSms = onSendSms,
        )
    }
}

/**
 * Runs in this order: hide the software keyboard, drop focus from any field, then ask the caller
 * to send the code. The controller is nullable, so hiding is skipped when none is available, and
 * force = true clears focus even if the focused node would otherwise keep it.
 */
private fun clearFocusAndHide(
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    onSendSms: () -> Unit,
) {
    keyboardController?.hide()
    focusManager.clearFocus(force = true)
    onSendSms()
}

/**
 * The whole card is one click target; tapping it in any detection state calls onClick, including
 * after a successful detection.
 */
@Composable
fun IdCardUploadCard(
    slot: IdCardSlot,
    iconRes: Int,
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    cardHeight: Dp = 174.dp,
    imageHeight: Dp = 92.dp,
    failedText: String? = "未检测到身份证",
) {
    // Maps the slot's detection state to a tip line. EMPTY and DETECTING show fixed prompts.
    // FAILED shows failedText, which may be null. SUCCESS yields null text, so the tip is replaced
    // by a spacer.
    val (tipText, tipColor) = when (slot.detect) {
        IdCardDetectUi.EMPTY -> "点击上传" to AppColors.textPrimary.copy(alpha = 0.6f)
        IdCardDetectUi.DETECTING -> "检测中..." to AppColors.detecting
        IdCardDetectUi.FAILED -> failedText to AppColors.error
        IdCardDetectUi.SUCCESS -> null to Color.Transparent
    }
    // One remembered interaction source per card keeps the press ripple tied to this card across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .height(cardHeight)
            .clip(RoundedCornerShape(4.dp))
            .border(1.dp, AppColors.border, RoundedCornerShape(4.dp))
            .clickable(
                interactionSource = interactionSource,
                role = Role.Button,
                onClickLabel = title,
                indication = ripple(color = AppColors.primary.copy(alpha = 0.16f)),
                onClick = onClick,
            )
            .padding(horizontal = 10.dp)
            .padding(top = 12.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Decoding is keyed on localPath, so the file is read again only when the path changes. A
        // null or blank path gives null without touching disk, and so does a file that
        // BitmapFactory cannot decode. In both cases the card falls back to the drawable icon.
        val localBitmap = remember(slot.localPath) {
            val path = slot.localPath
            if (path.isNullOrBlank()) null
            else BitmapFactory.decodeFile(path)?.asImageBitmap()
        }
        // A picked photo is cropped to fill the full width at imageHeight (92dp by default). The
        // placeholder icon below uses Fit instead, so it keeps its whole shape.
        if (localBitmap != null) {
            Image(
                bitmap = localBitmap,
                contentDescription = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(imageHeight)
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop,
            )
        } else {
            Image(
                painter = painterResource(iconRes),
                contentDescription = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(imageHeight),
                contentScale = ContentScale.Fit,
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The fixed 46dp box holds a 20-unit tip line plus a 22-unit title, about 42 at default
        // font scale. This keeps the title in place and the card at cardHeight whichever detection
        // state is shown.
        Box(
            modifier = Modifier.height(46.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                if (tipText != null) {
                    Text(
                        text = tipText,
                        color = tipColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 20.sp,
                    )
                } else {
                    // Reserves the tip line's 20dp height when there is no tip text, so a SUCCESS
                    // card lines up with its neighbour.
                    Spacer(modifier = Modifier.height(20.dp))
                }
                Text(
                    text = title,
                    color = AppColors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp,
                )
            }
        }
    }
}

/**
 * Gives `form` a ColumnScope receiver so callers' content is laid out in the scroll column and can
 * use column-scoped modifiers.
 */
@Composable
fun RealNameAuthScaffold(
    title: String,
    onBack: () -> Unit,
    submitEnabled: Boolean,
    onSubmit: () -> Unit,
    form: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground),
    ) {
        AppTopBar(
            title = title,
            onBack = onBack,
            backgroundColor = AppColors.pageBackground,
        )
        // weight(1f) gives this column all height below the top bar. imePadding and
        // navigationBarsPadding come before verticalScroll, so the scroll viewport shrinks above
        // the keyboard and bars, which lets ClearableInput's bringIntoView reach a focused field.
        // The padding placed after verticalScroll insets the scrolled content itself.
        Column(
            modifier = Modifier
                .weight(1f)
                .imePadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 24.dp),
        ) {
            // The privacy note and submit button follow the caller's form inside the scroll
            // column, so they scroll with it rather than staying pinned.
            form()
            Spacer(modifier = Modifier.height(40.dp))
            Text(
                text = "我们将严格保护你的个人信息，证件照片仅用于身份认证，不会用于其他用途",
                color = AppColors.textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            SubmitButton(enabled = submitEnabled, onClick = onSubmit)
        }
    }
}

/**
 * The asterisk is a separate Text so it can take AppColors.required while the label keeps the
 * primary text color.
 */
@Composable
private fun RequiredLabel(label: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = label,
            color = AppColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp,
        )
        Text(
            text = "*",
            color = AppColors.required,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp,
        )
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(
        text = text,
        color = AppColors.textPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 24.sp,
    )
}

/**
 * Focus manager and keyboard controller are read from composition locals here, because the click
 * lambda that uses them is not composable.
 */
@Composable
fun SmsCodeRow(
    value: String,
    countdown: Int,
    canSend: Boolean,
    onValueChange: (String) -> Unit,
    onSendSms: () -> Unit,
    labelWidth: Dp = 91.dp,
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RequiredLabel(
            label = "短信验证码",
            modifier = Modifier.width(labelWidth),
        )
        ClearableInput(
            value = value,
            placeholder = "请输入短信验证码",
            onValueChange = onValueChange,
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done,
            modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(8.dp))
        val sendInteractionSource = remember { MutableInteractionSource() }
        // The send button is 89dp by 36dp, the same height as the input. When canSend is false its
        // background drops to 30% alpha and clickable is disabled, so taps neither ripple nor call
        // onSendSms.
        Box(
            modifier = Modifier
                .width(89.dp)
                .height(36.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(AppColors.primary.copy(alpha = if (canSend) 1f else 0.3f))
                .clickable(
                    interactionSource = sendInteractionSource,
                    role = Role.Button,
                    onClickLabel = "获取验证码",
                    indication = ripple(color = Color.White.copy(alpha = 0.24f)),
                    enabled = canSend,
                    onClick = {
                        clearFocusAndHide(
                            keyboardController = keyboardController,
                            focusManager = focusManager,
                            onSendSms = onSendSms,
                        )
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // A positive countdown is shown as seconds, for example 45 becomes "45s". Zero or a
            // negative value shows the request label again, whatever canSend is.
            Text(
                text = if (countdown > 0) "${countdown}s" else "获取验证码",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 22.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Uses the same disabled pattern as the send button: 30% alpha background and clickable turned
 * off, so onClick fires only while enabled is true.
 */
@Composable
fun SubmitButton(enabled: Boolean, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(AppColors.primary.copy(alpha = if (enabled) 1f else 0.3f))
            .clickable(
                interactionSource = interactionSource,
                role = Role.Button,
                onClickLabel = "提交认证",
                indication = ripple(color = Color.White.copy(alpha = 0.24f)),
                enabled = enabled,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "提交认证",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp,
        )
    }
}

/**
 * Both previews render inside AppTheme on a 375×812 dp frame, taking their content lambdas from
 * ComposePersonalAuthSingletons. This one is named for the empty form.
 */
@Preview(
    name = "个人认证-未填写",
    showBackground = true,
    widthDp = 375,
    heightDp = 812,
)
@Composable
private fun PreviewPersonalAuthEmpty() {
    AppTheme(content = ComposePersonalAuthSingletons.defaultScreenLambda)
}

/**
 * The second preview, named for the filled form, uses sampleScreenLambda instead.
 */
@Preview(
    name = "个人认证-已填写",
    showBackground = true,
    widthDp = 375,
    heightDp = 812,
)
@Composable
private fun PreviewPersonalAuthFilled() {
    AppTheme(content = ComposePersonalAuthSingletons.sampleScreenLambda)
}

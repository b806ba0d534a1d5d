/*
 * Renders ComposePersonalAuthScreen through two fixed composable lambdas: one uses
 * PersonalAuthUiState built from its default arguments, the other a filled-in sample state. Each
 * lambda is a val on an object, so it is created once and every caller shares the same instance.
 * Every callback is a private top-level function that ignores its input. Because no state is kept
 * or updated, the screen only ever shows the state it was given.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.compose.runtime.Composable

object ComposePersonalAuthSingletons {
    /**
     * Typing, tapping or submitting has no visible effect here, because the state object is built
     * inside the lambda and nothing ever replaces it.
     */
    val defaultScreenLambda: @Composable () -> Unit =
        {
            ComposePersonalAuthScreen(
                state = PersonalAuthUiState(),
                onBack = ::onDefaultBackClick,
                onPickIdCard = ::onDefaultIdCardSideSelected,
                onNameChange = ::onDefaultNameChanged,
                onIdCardChange = ::onDefaultIdNumberChanged,
                onPhoneChange = ::onDefaultPhoneChanged,
                onSmsCodeChange = ::onDefaultCodeChanged,
                onSendSms = ::onDefaultSendCode,
                onSubmit = ::onDefaultSubmit,
            )
        }

    /**
     * Sets the slots and fields the default state leaves out: the front slot is DETECTING, the
     * back slot is FAILED, every text field is filled and smsCountdown is 59. This lets one call
     * show those visuals together.
     */
    val sampleScreenLambda: @Composable () -> Unit =
        {
            ComposePersonalAuthScreen(
                state =
                    PersonalAuthUiState(
                        front =
                            IdCardSlot(detect = IdCardDetectUi.DETECTING),
                        back =
                            IdCardSlot(detect = IdCardDetectUi.FAILED),
                        name = "张三",
                        idCard = "1101011990010100X",
                        phone = "13000000000",
                        smsCode = "087963",
                        smsCountdown = 59,
                    ),
                onBack = ::onSampleBackClick,
                onPickIdCard = ::onSampleIdCardSideSelected,
                onNameChange = ::onSampleNameChanged,
                onIdCardChange = ::onSampleIdNumberChanged,
                onPhoneChange = ::onSamplePhoneChanged,
                onSmsCodeChange = ::onSampleCodeChanged,
                onSendSms = ::onSampleSendCode,
                onSubmit = ::onSampleSubmit,
            )
        }
}

/**
 * Each handler below matches one callback parameter of ComposePersonalAuthScreen by type and
 * discards its argument. The Sample and Default sets are separate functions that do the same
 * thing, so either set can be changed without touching the other lambda.
 */
private fun onSampleBackClick() {
    // 不做处理。
}

/**
 * The suppression hides the unused-parameter warning that a body which ignores its argument would
 * otherwise raise.
 */
private fun onSampleIdCardSideSelected(
    @Suppress("UNUSED_PARAMETER") it: IdCardSide,
) {
    // 不做处理。
}

private fun onSampleNameChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onSampleIdNumberChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onSamplePhoneChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onSampleCodeChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onSampleSendCode() {
    // 不做处理。
}

private fun onSampleSubmit() {
    // 不做处理。
}

private fun onDefaultBackClick() {
    // 不做处理。
}

private fun onDefaultIdCardSideSelected(
    @Suppress("UNUSED_PARAMETER") it: IdCardSide,
) {
    // 不做处理。
}

private fun onDefaultNameChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onDefaultIdNumberChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onDefaultPhoneChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onDefaultCodeChanged(
    @Suppress("UNUSED_PARAMETER") it: String,
) {
    // 不做处理。
}

private fun onDefaultSendCode() {
    // 不做处理。
}

private fun onDefaultSubmit() {
    // 不做处理。
}

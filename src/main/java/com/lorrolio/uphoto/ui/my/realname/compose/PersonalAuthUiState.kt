/*
 * Holds the personal verification form, applying the same slot, SMS and submit rules as the
 * enterprise form but with two ID-card slots and no license.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

data class PersonalAuthUiState(
    val front: IdCardSlot = IdCardSlot(),
    val back: IdCardSlot = IdCardSlot(),
    val name: String = "",
    val idCard: String = "",
    val phone: String = "",
    val smsCode: String = "",
    val smsCountdown: Int = 0,
    val manualReview: Boolean = false
) {
    fun isSlotFilled(slot: IdCardSlot): Boolean =
        if (manualReview) !slot.fileKey.isNullOrBlank() else slot.detect == com.lorrolio.uphoto.ui.my.realname.compose.IdCardDetectUi.SUCCESS

    /**
     * Sending is blocked while the countdown is above zero; the phone only needs exactly 11
     * characters, whatever they are.
     */
    fun canSendSmsCode(): Boolean = phone.length == 11 && smsCountdown == 0

    fun isSubmittable(): Boolean =
        isSlotFilled(front) && isSlotFilled(back) &&
        name.isNotBlank() && idCard.isNotBlank() &&
        phone.length == 11 && smsCode.length in 4..8
}

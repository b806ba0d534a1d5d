/*
 * Holds the enterprise verification form as one immutable snapshot: three image slots, company and
 * legal-person fields, phone, SMS code, countdown and a manual-review flag, plus checks gating
 * sending and submitting.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

data class EnterpriseAuthUiState(
    val front: IdCardSlot = IdCardSlot(),
    val back: IdCardSlot = IdCardSlot(),
    val license: IdCardSlot = IdCardSlot(),
    val companyName: String = "",
    val socialCode: String = "",
    val legalName: String = "",
    val legalIdCard: String = "",
    val phone: String = "",
    val smsCode: String = "",
    val smsCountdown: Int = 0,
    val manualReview: Boolean = false
) {
    /**
     * In manual review, an uploaded file key is enough; otherwise only SUCCESS detection counts,
     * even if the slot has no file key.
     */
    fun isSlotFilled(slot: IdCardSlot): Boolean =
        if (manualReview) !slot.fileKey.isNullOrBlank() else slot.detect == IdCardDetectUi.SUCCESS

    fun canSendSmsCode(): Boolean = phone.length == 11 && smsCountdown == 0

    fun isSubmittable(): Boolean =
        isSlotFilled(front) && isSlotFilled(back) && isSlotFilled(license) &&
        companyName.isNotBlank() && socialCode.isNotBlank() &&
        legalName.isNotBlank() && legalIdCard.isNotBlank() &&
        phone.length == 11 && smsCode.length in 4..8
}

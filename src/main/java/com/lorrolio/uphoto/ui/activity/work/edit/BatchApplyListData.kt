package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.upload.been.UploadPhoto

/** The batch-apply dialog's lists: photos with their date header rows, and the dates. */
data class BatchApplyListData(
    val photoList: List<UploadPhoto>,
    val dateBeanList: List<DateBean>
)

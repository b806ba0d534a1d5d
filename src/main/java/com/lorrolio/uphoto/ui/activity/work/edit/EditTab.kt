package com.lorrolio.uphoto.ui.activity.work.edit

/** 编辑页的标签分类 */
enum class EditTab { FILTER, TUNE, CROP, DETAILS }

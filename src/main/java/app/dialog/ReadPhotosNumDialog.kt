/*
 * Builds a bottom-sheet dialog that asks how many camera-card photos to read: all, 50, 100, 200 or
 * a typed number. The drawable builders of the five choices sit in shapeBuilders, so the clicked
 * one can be highlighted and the rest reset. selectedNum holds the current choice, with
 * Int.MAX_VALUE meaning all, and the custom field's text watcher overwrites it as the user types.
 * Commit rejects zero, configures the UploadPipeline instance from the checkbox, reports
 * selectedNum to the listener and dismisses.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.ext.dpToPxInt
import app.ext.hideKeyboard
import app.ext.showKeyboard
import app.ext.toggleKeyboard
import app.upload.UploadPipeline
import app.upload.callback.PartialTextWatcher
import com.hjq.shape.builder.ShapeDrawableBuilder
import com.hjq.shape.layout.ShapeFrameLayout
import com.hjq.shape.view.ShapeTextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog.BaseBottomSheetBuilder
import com.lorrolio.uphoto.utils.ToastUtils

class ReadPhotosNumDialog {

    /**
     * The context is cast to Activity, so other Context types throw at construction.
     */
    class ReadPhotosNumBuilder(mContext: Context) : BaseBottomSheetBuilder<CustomPushUrlDialog.CustomPushUrlBuilder?>(
        mContext as Activity) , PartialTextWatcher {

        private var listener: OnReadPhotosNumListener? = null

        /**
         * Kept for color lookups when restyling the choice buttons.
         */
        val mContext: Context = mContext

        /**
         * Filled once in init with the five choices' drawable builders; clearOtherSelection
         * restyles every entry except the chosen one.
         */
        private val shapeBuilders = mutableListOf<ShapeDrawableBuilder>()

        private val allButton: ShapeTextView by lazy { findViewById(R.id.tv_num_all) }
        private val num50Button: ShapeTextView by lazy { findViewById(R.id.tv_num_50) }
        private val num100Button: ShapeTextView by lazy { findViewById(R.id.tv_num_100) }
        private val num200Button: ShapeTextView by lazy { findViewById(R.id.tv_num_200) }
        private val customLayout: ShapeFrameLayout by lazy { findViewById(R.id.fl_custom) }
        private val customText: AppCompatTextView by lazy { findViewById(R.id.tv_custom) }
        private val titleText: AppCompatTextView by lazy { findViewById(R.id.tv_title) }
        private val subtitleText: AppCompatTextView by lazy { findViewById(R.id.tv_subtitle) }
        private val customContainer: LinearLayout by lazy { findViewById(R.id.ll_custom) }
        private val numEdit: AppCompatEditText by lazy { findViewById(R.id.et_num) }
        private val saveCheckBox: AppCompatCheckBox by lazy { findViewById(R.id.cb_save) }

        /**
         * Int.MAX_VALUE stands for all photos, so committing without touching any choice reports
         * Int.MAX_VALUE.
         */
        private var selectedNum: Int = Int.MAX_VALUE

        init{

            setContentView(R.layout.dialog_read_photos_num)
            // With outside taps and back both disabled, only cancel or commit closes the dialog.
            setCanceledOnTouchOutside(false)
            setCancelable(false)

            //注册点击事件
            setOnClickListener(
                R.id.tv_commit,
                R.id.tv_cancel,
                R.id.tv_num_all,
                R.id.tv_num_50,
                R.id.tv_num_100,
                R.id.tv_num_200,
                R.id.fl_custom
            )

            //保存所有按钮到对应的列表里面
            shapeBuilders.add(allButton.getShapeDrawableBuilder())
            shapeBuilders.add(num50Button.getShapeDrawableBuilder())
            shapeBuilders.add(num100Button.getShapeDrawableBuilder())
            shapeBuilders.add(num200Button.getShapeDrawableBuilder())
            shapeBuilders.add(customLayout.getShapeDrawableBuilder())


            // 监听文本变化
            numEdit.addTextChangedListener(this)
        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable?) {
            // 更新输入数字
            // 获取文本变化后的值并尝试转换为整数
            val num = if (s.isNullOrEmpty()) 0 else numEdit.text.toString().toIntOrNull() ?: 0
            // Typing replaces whatever a preset button chose.
            selectedNum = num
        }




        /**
         * Swaps the custom label for the number field and back; the keyboard is raised 150 ms
         * after the field is shown and hidden as soon as it is left.
         */
        fun showCustomInput(isCustom: Boolean){
            if (isCustom){
                customText.visibility = View.GONE
                customContainer.visibility = View.VISIBLE

                customContainer.postDelayed({
                    numEdit.showKeyboard()
                    numEdit.toggleKeyboard()
                }, 150)

            }else{
                customText.visibility = View.VISIBLE
                customContainer.visibility = View.GONE
                numEdit.hideKeyboard()
            }
        }

        /**
         * 取消其它的背景色
         */
        fun clearOtherSelection(shapeDrawableBuilder: ShapeDrawableBuilder) {

            // Every builder except the one passed gets the plain grey fill and a 1 dp transparent
            // stroke, then is reapplied as its view's background.
            for (builder in shapeBuilders) {
                if (shapeDrawableBuilder != builder) {
                    builder.setSolidColor(mContext.getColor(R.color.color_F6F6F6))
                    builder.setStrokeSize(dpToPxInt(1))
                    builder.setStrokeColor(mContext.getColor(R.color.transparent))
                    builder.intoBackground()
                }
            }

            // This resets selectedNum, so each onClick branch must assign its own value after
            // calling this.
            selectedNum = Int.MAX_VALUE
        }

        /**
         * 选中背景色
         */
        fun setSelectedStyle(s: ShapeDrawableBuilder) {
            // Highlight style: the selected fill and a 1 dp stroke in the confirm color, applied
            // as the view's background.
            s.setSolidColor(mContext.getColor(R.color.color_DFE9F6))
            s.setStrokeSize(dpToPxInt(1))
            s.setStrokeColor(mContext.getColor(R.color.common_confirm))
            s.intoBackground()
        }

        /**
         * 设置监听器
         */
        fun setListener(listener: OnReadPhotosNumListener):ReadPhotosNumBuilder{
            this.listener = listener

            return this
        }

        /**
         * 设置照片数量
         */
        fun setPhotoCounts(cameraPhotoNum:Int,cachePhotoNum:Int):ReadPhotosNumBuilder{
            // The subtitle counts new photos as camera minus cached, e.g. 120 and 80 give 40; a
            // larger cached count shows a negative number.
            titleText.text = "检测到相机存储卡中有 ${cameraPhotoNum} 张照片"
            subtitleText.text = "其中${cameraPhotoNum - cachePhotoNum} 张为新增照片"
            return this
        }

        override fun onClick(view: View) {
            when(view.id){

                R.id.tv_num_all ->{
                    // Each preset branch highlights itself, resets the others, hides the custom
                    // field and then sets its count.
                    setSelectedStyle(allButton.getShapeDrawableBuilder())

                    clearOtherSelection(allButton.getShapeDrawableBuilder())
                    showCustomInput(false)

                    selectedNum = Int.MAX_VALUE

                }

                R.id.tv_num_50 ->{
                    setSelectedStyle(num50Button.getShapeDrawableBuilder())

                    clearOtherSelection(num50Button.getShapeDrawableBuilder())
                    showCustomInput(false)
                    selectedNum = 50

                }

                R.id.tv_num_100 ->{
                    setSelectedStyle(num100Button.getShapeDrawableBuilder())

                    clearOtherSelection(num100Button.getShapeDrawableBuilder())
                    showCustomInput(false)
                    selectedNum = 100
                }

                R.id.tv_num_200 ->{
                    setSelectedStyle(num200Button.getShapeDrawableBuilder())

                    clearOtherSelection(num200Button.getShapeDrawableBuilder())
                    showCustomInput(false)
                    selectedNum = 200
                }

                R.id.fl_custom -> {
                    setSelectedStyle(customLayout.getShapeDrawableBuilder())

                    clearOtherSelection(customLayout.getShapeDrawableBuilder())
                    showCustomInput(true)

                    // Picks up any number already typed; an empty field gives 0, so commit fails
                    // until a number is entered.
                    selectedNum = numEdit.text.toString().toIntOrNull() ?: 0
                }

                R.id.tv_cancel -> dismiss()

                R.id.tv_commit -> {
                    //检查扫描数量

                    if (selectedNum == 0){
                        ToastUtils.show("扫描数量不能为0")
                        return
                    }

                    // Background upload is allowed only when the checkbox is unchecked.
                    UploadPipeline.getInstance3().setAllowBackgroundUpload(!saveCheckBox.isChecked)
                    if (saveCheckBox.isChecked && saveCheckBox.isChecked){
                        // When checked, the chosen count also becomes the pipeline's
                        // concurrent-upload limit, which is Int.MAX_VALUE for all.
                        UploadPipeline.getInstance3().setMaxConcurrentUploads(selectedNum)
                    }
                    listener?.onConfirm( selectedNum)

                    // A missing listener is skipped, but the dialog still closes.
                    dismiss()
                }

            }
        }

    }



    /**
     * 只读取数量弹窗监听器
     */
    interface  OnReadPhotosNumListener{
        fun onConfirm(
            num: Int,
        )
    }


}

/*
 * Shows a bottom sheet that offers another way to authenticate. Its close icon only dismisses the
 * sheet, while its customer service entry opens CustomerServiceActivity and then dismisses.
 */
package app.dialog

import android.content.Context
import android.view.View
import app.status.AppSettings.ThemeColors
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.home.CustomerServiceActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

class AuthDialogs
{
    class OtherAuthDialog(context: Context) : BaseBottomSheetDialog.BaseBottomSheetBuilder<OtherAuthDialog>(context)
    {
        init
        {
            setContentView(R.layout.dialog_authentication_other)
            setBackgroundColor(ThemeColors.color())
            // Both ids send their clicks to onClick below. A view in the layout that is not listed
            // here gets no handling.
            setOnClickListener(R.id.iv_close, R.id.sr_customer_service)
        }

        override fun onClick(view: View)
        {
            when (view.id)
            {
                R.id.iv_close ->
                {
                    dismiss()
                }
                
                R.id.sr_customer_service ->
                {
                    // Each tap on this entry both opens the customer service screen and closes the
                    // sheet.
                    CustomerServiceActivity.start(context)
                    dismiss()
                }
            }
        }
    }
}

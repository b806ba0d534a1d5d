/*
 * Shows a drawer of companies in one of two modes chosen by userInfoBean. With a user, it shows
 * avatar, name, masked phone and real-name state and passes the index of the company matching
 * companyId to the adapter. Without a user, it hides the profile area and offers a back button.
 * companyId, userInfoBean and companyData are read in onCreate, so they must be set before the
 * popup is created, and the adapter keeps a copy made at that moment. Taps are forwarded through
 * CompanyClickListener.
 */
package com.lorrolio.uphoto.ui.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.CompanyInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.ui.adapter.CompanyListAdapter
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.lorrolio.uphoto.utils.ToastUtils
import com.lxj.xpopup.core.DrawerPopupView

/**
 * Description: 自定义抽屉布局
 */
class MyDrawerPopupView(context: Context) : DrawerPopupView(context) {

    var companyId: Long = 0

    var userInfoBean: UserInfoBean? = null

    private lateinit var tvUserName: TextView
    private lateinit var tvUserPhone: TextView

    private lateinit var tvRealName: ImageView
    private lateinit var ivHead: ImageView
    private lateinit var llPhoneRealName: LinearLayout

    var companyData: List<CompanyInfoBean> = ArrayList()
        set(value) {
            field = value
            KLog.debug("companyData.size = ${value.size}")
        }

    /**
     * Touches lateinit views, so calling it before onCreate throws; it also reveals the phone and
     * real-name row.
     */
    fun updateRealNameState(isRealName: Boolean) {
        tvRealName.setImageResource(
            if (isRealName) R.drawable.icon_real_name_success else R.drawable.icon_real_name_normal
        )
        llPhoneRealName.visibility = VISIBLE
    }

    interface CompanyClickListener {
        fun onCompanySelected(companyBean: CompanyInfoBean, isJoinCompany: Boolean)

        /**
         * Has an empty default, so implementers need only handle selection; it is called only when
         * llView is tapped.
         */
        fun onCancel() {}
    }

    var companyClickListener: CompanyClickListener? = null

    override fun getImplLayoutId(): Int = R.layout.pop_my_drawer

    override fun onCreate() {
        super.onCreate()
        val llView = findViewById<View>(R.id.llView)
        // Tapping this area reports a cancel before dismissing. In the mode without a user this
        // area is hidden, and the back button dismisses without calling onCancel.
        llView.setOnClickListener {
            companyClickListener?.onCancel()
            dismiss()
        }

        this.tvUserName = findViewById(R.id.tvUserName)
        this.tvUserPhone = findViewById(R.id.tvUserPhone)
        this.tvRealName = findViewById(R.id.tvRealName)
        this.llPhoneRealName = findViewById(R.id.llPhoneRealName)
        this.ivHead = findViewById(R.id.ivHead)
        this.mRecyclerView = findViewById(R.id.mRecyclerView)

        // Stays -1 when there is no user or no company matches companyId; it is passed to the
        // adapter as its initial index.
        var index = -1
        if (userInfoBean != null) {
            KLog.debug("我的页面打开")

            val ivBg = findViewById<ImageView>(R.id.ivBg)
            ivBg.setImageResource(R.drawable.bg_company_list_02)

            val llLoginLab = findViewById<View>(R.id.llLoginLab)
            llLoginLab.visibility = View.GONE

            updateRealNameState(userInfoBean?.certification?.isRealName() == true)
            ImageLoaderUtils.loadAvatar(
                context,
                userInfoBean?.avatarUrl,
                ivHead
            )
            // 设置用户名
            tvUserName.text = userInfoBean?.nickname
            tvUserPhone.text = PhotoStringUtils.maskPhoneNumber(userInfoBean?.mobPhone)

            index = companyData.indexOfFirst { bean ->
                bean.companyId == companyId
            }
        } else {
            llView.visibility = View.GONE
            val ivBg = findViewById<ImageView>(R.id.ivBg)
            ivBg.setImageResource(R.drawable.bg_company_list_01)

            val ivBack = findViewById<View>(R.id.iv_back)
            ivBack.setOnClickListener {
                dismiss()
            }
        }
        KLog.debug("companyId = ${companyId}, companyData.size = ${companyData.size}, index = ${index}")

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        // The second argument is true in the mode without a user. The adapter holds a copy of
        // companyData, while the click handler reads companyData itself by position.
        val adapter = CompanyListAdapter(index, userInfoBean == null)
        adapter.setNewInstance(companyData.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            val companyBean = companyData[position]
            // Row 0 is never blocked by the expiry check. Any later row whose saasDueDate is
            // before currentTime shows a toast and is neither reported nor selected. isJoinCompany
            // is true for every row except the first.
            if (companyBean.saasDueDate < companyBean.currentTime && position > 0) {
                ToastUtils.showTextToast("该账号企业会员已到期，暂时无法登录")
                return@setOnItemClickListener
            }
            companyClickListener?.onCompanySelected(companyData[position], position != 0)
            adapter.setSelectedIndex(position)
        }
        mRecyclerView.adapter = adapter
    }

    private lateinit var mRecyclerView: RecyclerView
}

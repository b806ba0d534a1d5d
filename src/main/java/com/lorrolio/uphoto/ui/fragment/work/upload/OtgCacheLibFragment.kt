/*
 * Manages cache folders in the upload config's OTG directory. Each folder is named
 * id@name@createTime, and the user can list, create, rename and delete them. initData makes sure
 * the directory exists, scans it on the IO dispatcher, fills the files list, and only then calls
 * setupAdapter. That is why the adapter's first submitList already holds the scan results. The
 * create and rename dialogs check new names against files, and every disk change runs on IO before
 * its result is applied on Main.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentOtgCacheLibBinding
import com.lorrolio.uphoto.entity.OtgFileBean
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.adapter.v4.OtgFilesAdapter
import com.lorrolio.uphoto.ui.dialog.InputDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.FileUtilsHelper
import app.upload.UploadConfig
import app.ext.formatChineseDateTimeSeconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.hjq.bar.OnTitleBarListener
import java.io.File

class OtgCacheLibFragment : BaseFragment<FragmentOtgCacheLibBinding>() {

    companion object {
        /**
         * Opens this fragment inside FragmentsActivity, which receives the fragment's class.
         */
        fun start(context: Context) {
            FragmentsActivity.launch(context, OtgCacheLibFragment::class.java)
        }
    }

    private val adapter: OtgFilesAdapter by lazy {
        OtgFilesAdapter()
    }
    /**
     * Filled with the scan results in initData and given to the adapter by submitList. The dialogs
     * search it by name to reject duplicates.
     */
    private val files = mutableListOf<OtgFileBean>()


    /**
     * Called only after initData has filled files. The open-cache click only checks that a row
     * exists and then shows a toast.
     */
    private fun setupAdapter(){
        adapter.submitList(files)
        adapter.addOnItemChildClickListener(R.id.tv_open_cache){ _, _, position ->
            adapter.getItem(position) ?: return@addOnItemChildClickListener
            toast("进入缓存照片")
        }
        adapter.addOnItemChildClickListener(R.id.tv_edit){ _, _, position ->
            val item = adapter.getItem(position) ?: return@addOnItemChildClickListener
            showEditDialog(item)
        }
        // The row position is captured at click time and passed on. deleteDir looks up the item
        // again from it.
        adapter.addOnItemChildClickListener(R.id.tv_del){ _, _, position ->
            deleteDir(adapter, position)
        }
        val mRecyclerView = binding.mRecyclerView
        mRecyclerView.setAdapter(adapter)
        mRecyclerView.setLayoutManager(LinearLayoutManager(getHostActivity()))
    }

    /**
     * Returns without doing anything if no item exists at the position. Any exception during the
     * IO delete counts as false, so hideLoading runs on both outcomes.
     */
    private fun deleteDir(adapter: OtgFilesAdapter, position: Int) {
        val item = adapter.getItem(position) ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            showDefaultLoading2()
            val res = try {
                withContext(Dispatchers.IO) {
                    FileUtilsHelper.deletePath(item.path)
                }
            } catch (e: Exception) {
                KLog.error("删除失败", e)
                false
            }
            if (res) {
                KLog.info("01 mFiles.size = " + files.size)
                // The row is removed only after the delete on disk succeeds, and it uses the
                // position passed in.
                this@OtgCacheLibFragment.adapter.removeAt(position)
                KLog.info("02 mFiles.size = " + files.size)
                toast("删除成功")
            } else {
                toast("删除失败，请重试")
            }
            hideLoading()
        }
    }


    /**
     * Returns an empty list when the directory is missing or is not a directory. Only
     * subdirectories whose names split into exactly three parts on "@" are kept. For example,
     * "42@Trip@5000" gives id 42, name Trip and createTime 5000.
     */
    private fun scanCacheDirs() : List<OtgFileBean> {
        val folders = mutableListOf<OtgFileBean>()
        val otgDir = UploadConfig.OTG_DIR
        val otgRoot = File(otgDir)

        // 检查目录是否存在并是目录
        if (!otgRoot.exists() || !otgRoot.isDirectory) {
            return folders
        }

        val list = otgRoot.listFiles { file -> file.isDirectory } // 仅过滤目录
        KLog.info("缓存文件夹下的文件夹数量: " + (list?.size ?: 0))
        list?.forEach { cacheDir ->
            val dirName = cacheDir.name
            val parts = dirName.split("@")
            if (parts.size == 3) {
                // If the id or time part is not numeric, toInt or toLong throws. Nothing here
                // catches that exception.
                val id = parts[0].toInt()
                val name = parts[1]
                val createTime = parts[2].toLong()
                // The count includes only regular files directly inside the folder, so subfolders
                // are not counted.
                val count = cacheDir.listFiles { file -> file.isFile }?.size ?: 0
                val editTime = cacheDir.lastModified() // 获取修改时间
                folders.add(OtgFileBean(id, name, cacheDir.path, count, createTime, editTime))
            }
        }
        // The list is sorted ascending and then reversed. For example, createTimes 5000 and 9000
        // come out with 9000 first.
        return folders.sortedWith(CreateTimeComparator()).reversed() // 逆序，新的在上
    }

    private fun showCreateDialog() {
        InputDialog.InputDialogBuilder(getHostActivity())
            .setTitleText("文件夹名称")
            .setHint("请输入文件夹名称")
            .setText(System.currentTimeMillis().formatChineseDateTimeSeconds() + "缓存文件夹")
            .setReverseButtons(true)
            .setCancelText("确认")
            .setCancelTextColor(R.color.colorAccent)
            .setConfirmText("取消")
            .setListener { dialog, name ->
                if (name.isBlank()) {
                    toast("文件夹名称不能为空")
                    return@setListener
                }
                // "@" is the separator that scanCacheDirs splits on. A name containing it would
                // give more than three parts, and that folder would be skipped on the next scan.
                if (name.contains("@")) {
                    toast("文件夹名称不能包含@")
                    return@setListener
                }
                // Compares against the display names already in files. The same name is allowed
                // for a different createTime.
                if (files.findLast { it.name == name } != null) {
                    toast("文件夹名称已存在")
                    return@setListener
                }
                val createTime = System.currentTimeMillis()
                // The id is derived from name@createTime. The folder name uses the three-part
                // format that scanCacheDirs parses back.
                val id = FileUtilsHelper.positiveHash(name + "@" + createTime)
                val folderName = "$id@$name@$createTime"
                val dirPath = UploadConfig.OTG_DIR + folderName
                KLog.info("showCreateDialog createOrExistsFile: " + FileUtils.createOrExistsDir(dirPath))
                // Inserted at index 0 to match the newest-first order. count starts at 0 and
                // editTime equals createTime.
                adapter.add(0, OtgFileBean(id, name, dirPath, 0, createTime, createTime))
                // Posted so the scroll runs after the insert has reached the RecyclerView.
                binding.mRecyclerView.post {
                    binding.mRecyclerView.scrollToPosition(0)
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * The rename changes only the middle part of the folder name on disk. The id and createTime
     * are reread from the current directory name.
     */
    private fun showEditDialog(folder: OtgFileBean) {
        InputDialog.InputDialogBuilder(getHostActivity())
            .setTitleText("编辑文件夹名称")
            .setHint("请输入文件夹名称")
            .setText(folder.name)
            .setReverseButtons(true)
            .setCancelText("确认")
            .setCancelTextColor(R.color.colorAccent)
            .setConfirmText("取消")
            .setListener { dialog, newName ->
                if (newName.isBlank()) {
                    toast("文件夹名称不能为空")
                    return@setListener
                }
                if (newName.contains("@")) {
                    toast("文件夹名称不能包含@")
                    return@setListener
                }
                // Entries with the same id are skipped, so saving the folder under its current
                // name passes this check.
                for (bean in files) {
                    if (bean.name == newName && bean.id != folder.id) {
                        toast("文件夹名称已存在")
                        return@setListener
                    }
                }
                // This is only a notice. The rename goes ahead whatever the file count is.
                if (folder.count > 10) {
                    toast("文件夹内文件较多，重命名可能需要几秒时间，请稍候...")
                }
                showDefaultLoading2()
                lifecycleScope.launch(Dispatchers.Main) {
                    val (isSuccess, newFolderName) = withContext(Dispatchers.IO) {
                        val oldDir = File(folder.path)
                        val oldDirName = oldDir.name
                        val parts = oldDirName.split("@")
                        // A current name without three parts gives (false, null), which leads to
                        // the failure toast below.
                        if (parts.size != 3) {
                            return@withContext Pair(false, null)
                        }
                        val id = parts[0].toInt()
                         val createTime = parts[2].toLong()
                        val newFolderName = "$id@$newName@$createTime"
                        // The new directory stays in the same parent as the old one.
                        val success = FileUtilsHelper.renameFolder(oldDir.path, File(oldDir.parent,newFolderName).path)
                        return@withContext Pair(success, newFolderName)
                    }
                    // On success the existing bean is updated in place. Its row is then refreshed
                    // at its index in files.
                    if (isSuccess && newFolderName != null) {
                        folder.name = newName
                        File(folder.path).parent?.let {
                            folder.path = it + File.separator + newFolderName
                        }
                        folder.editTime = System.currentTimeMillis()
                        adapter.notifyItemChanged(files.indexOf(folder))
                        toast("文件夹重命名成功")
                    } else {
                        toast("重命名失败，请检查权限或文件夹格式")
                    }
                    // The loading indicator is hidden and the dialog is dismissed on both success
                    // and failure.
                    hideLoading()
                    dialog.dismiss()
                }
            }
            .show()
    }

    /**
     * Only btnCreate is handled here, and onFirstResume registers it.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.btnCreate) {
            showCreateDialog()
        }
    }

    override fun initData() {
        // Creates the OTG directory if needed, so the first scan does not just return empty.
        KLog.info("initData createOrExistsDir: " + FileUtils.createOrExistsDir(UploadConfig.OTG_DIR))
        lifecycleScope.launch(Dispatchers.Main) {
            val res = withContext(Dispatchers.IO) {
                scanCacheDirs()
            }
            files.clear()
            files.addAll(res)
            // The tvWarn notice is shown only when the scan finds no valid folders.
            if (files.isNotEmpty()) {
                binding.tvWarn.visibility = View.GONE
            } else {
                binding.tvWarn.visibility = View.VISIBLE
            }
            setupAdapter()
        }
    }

    /**
     * Wires the create button, the status bar style and the title bar back action, which finishes
     * the host activity.
     */
    override fun onFirstResume() {
        setOnClickListener(R.id.btnCreate)
        setStatusBar(R.color.white, true, binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {

            override fun onLeftClick(titleBar: TitleBar?) {
                getHostActivity().finish()
            }
        })
    }
}

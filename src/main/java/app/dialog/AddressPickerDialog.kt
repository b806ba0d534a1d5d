/*
 * Builds a bottom-sheet region picker. Each ViewPager2 page lists one level of a province tree
 * parsed from a raw JSON resource, a MagicIndicator tab strip names the pick made on each level,
 * and an optional flat list offers overseas countries. pages and selected are the state that
 * PageAdapter, TabAdapter and onRegionPicked share. A row tap goes to onRegionPicked, which trims
 * the deeper levels and then either opens the next page or reports the chain to the listener and
 * dismisses. ignoreArea and listener are read only when a row is tapped.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.json.JSONArray
import java.util.Locale

/**
 * 地区选择弹窗：省、市、区三级（setIgnoreArea 时只到市），可切换到海外国家和地区
 *
 * The regions come from res/raw/data_province: a JSON array of provinces, each
 * {"code": "...", "name": "...", "children": [{"code": "...", "name": "...", "children": [...]}, ...]}.
 * Overseas regions are the countries the platform knows, named in Chinese, without China.
 */
class AddressPickerDialog {

    /** 选中地区后回调；海外地区时 city 和 district 为空串，isOverseas 为 true */
    fun interface OnAddressSelectedListener {
        /**
         * For an overseas pick, province carries the country name. For a domestic pick, city and
         * district are empty strings when the chain stopped above them, as with setIgnoreArea or a
         * region without children.
         */
        fun onAddressSelected(
            dialog: BaseBottomSheetDialog,
            province: String?,
            city: String?,
            district: String?,
            isOverseas: Boolean
        )
    }

    /** One region with its sub-regions (empty at the last level). */
    class Region(val name: String, val children: List<Region>)

    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    class AddressPickerBuilder(context: Context) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<AddressPickerBuilder>(context as Activity) {

        private val titleView: TextView
        private val changeView: TextView
        private val domesticView: LinearLayout
        private val countryList: RecyclerView
        private val pager: ViewPager2
        private val indicator: MagicIndicator
        private val navigator: CommonNavigator

        /** pages[n] lists the regions of level n; selected[n] is the one picked there. */
        private val pages = mutableListOf<List<Region>>()
        /**
         * While a pick is still pending, onRegionPicked keeps pages.size equal to selected.size +
         * 1. The extra page is the level not yet picked from.
         */
        private val selected = mutableListOf<Region>()
        private var ignoreArea = false
        private var listener: OnAddressSelectedListener? = null

        init {
            setContentView(R.layout.dialog_address)
            titleView = findViewById(R.id.tv_address_title)
            changeView = findViewById(R.id.tv_change)
            domesticView = findViewById(R.id.domestic_view)
            countryList = findViewById(R.id.recyclerView)
            pager = findViewById(R.id.vp_address_pager)
            indicator = findViewById(R.id.mMagicIndicator)
            setOnClickListener(R.id.iv_address_closer, R.id.tv_change)
            // The overseas toggle and the country list both start hidden. setShowOverseas reveals
            // only the toggle, and onClick then swaps the two lists.
            changeView.visibility = View.GONE
            countryList.visibility = View.GONE

            // Level 0 is the whole parsed tree, so the JSON is read once here. Deeper pages reuse
            // the children of the parsed regions.
            pages.add(loadProvinces(context))
            pager.adapter = PageAdapter()
            navigator = CommonNavigator(context)
            navigator.adapter = TabAdapter()
            indicator.navigator = navigator
            // Forwards the pager's scroll events to the indicator, so the tab line follows swipes
            // as well as tab taps.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    indicator.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    indicator.onPageScrollStateChanged(state)
                }
            })

            countryList.layoutManager = LinearLayoutManager(context)
            // A country tap skips the level pages. It reports the country name as province, with
            // empty city and district and isOverseas true, then dismisses.
            countryList.adapter = RegionListAdapter(loadCountries()) { country ->
                listener?.onAddressSelected(getDialog(), country.name, "", "", true)
                dismiss()
            }
        }

        fun setTitle(title: String): AddressPickerBuilder {
            titleView.text = title
            return this
        }

        /** 只选到市，不选区县 */
        fun setIgnoreArea(): AddressPickerBuilder {
            // Read in onRegionPicked, where it lowers the last level from 2 (district) to 1
            // (city).
            ignoreArea = true
            return this
        }

        /** 显示“海外”切换按钮 */
        fun setShowOverseas(): AddressPickerBuilder {
            changeView.visibility = View.VISIBLE
            return this
        }

        fun setListener(listener: OnAddressSelectedListener): AddressPickerBuilder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_address_closer -> dismiss()
                R.id.tv_change -> {
                    // Switches between the domestic levels and the overseas list.
                    val overseas = countryList.visibility != View.VISIBLE
                    countryList.visibility = if (overseas) View.VISIBLE else View.GONE
                    domesticView.visibility = if (overseas) View.GONE else View.VISIBLE
                }
            }
        }

        private fun onRegionPicked(level: Int, region: Region) {
            // A pick drops every choice below its level, e.g. a new province clears city and area.
            while (selected.size > level) selected.removeAt(selected.size - 1)
            while (pages.size > level + 1) pages.removeAt(pages.size - 1)
            selected.add(region)
            val lastLevel = if (ignoreArea) 1 else 2
            // The chain ends at the last level or at a region with no sub-regions. With ignoreArea
            // set, for example, a city at level 1 ends it and district is reported as an empty
            // string.
            if (level >= lastLevel || region.children.isEmpty()) {
                // Both adapters count and label from pages and selected, so both are refreshed
                // after the trim.
                pager.adapter?.notifyDataSetChanged()
                navigator.notifyDataSetChanged()
                // Indexes 0, 1 and 2 of selected are province, city and district; levels not
                // reached become empty strings.
                listener?.onAddressSelected(
                    getDialog(),
                    selected.getOrNull(0)?.name,
                    selected.getOrNull(1)?.name ?: "",
                    selected.getOrNull(2)?.name ?: "",
                    false
                )
                dismiss()
                return
            }
            // Otherwise the children become the next page, and the pager then moves to it so the
            // new level shows at once.
            pages.add(region.children)
            pager.adapter?.notifyDataSetChanged()
            navigator.notifyDataSetChanged()
            pager.currentItem = level + 1
        }

        private inner class TabAdapter : CommonNavigatorAdapter() {
            override fun getCount(): Int = pages.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val title = SimplePagerTitleView(context)
                // A picked level shows its region's name; the newest page, not yet picked from,
                // shows the generic address title.
                title.text = selected.getOrNull(index)?.name ?: context.getString(R.string.address_title)
                title.normalColor = ContextCompat.getColor(context, R.color.common_title)
                title.selectedColor = ContextCompat.getColor(context, R.color.colorPrimary)
                // Tapping a tab returns to that level's page, and a new pick there trims
                // everything deeper.
                title.setOnClickListener { pager.currentItem = index }
                return title
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val line = LinePagerIndicator(context)
                line.setColors(ContextCompat.getColor(context, R.color.colorPrimary))
                return line
            }
        }

        private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = pages.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val list = RecyclerView(parent.context)
                // ViewPager2 requires each page to fill the pager, hence the MATCH_PARENT layout
                // params.
                list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                list.layoutManager = LinearLayoutManager(parent.context)
                return object : RecyclerView.ViewHolder(list) {}
            }

            /**
             * Each bind makes a fresh row adapter over pages[position]. The captured position
             * tells onRegionPicked which level the tap came from.
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as RecyclerView).adapter =
                    RegionListAdapter(pages[position]) { region -> onRegionPicked(position, region) }
            }
        }
    }

    /** Lists region names, one row each; a tap reports the region. */
    private class RegionListAdapter(
        private val regions: List<Region>,
        private val onPick: (Region) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = regions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.adapter_address_country, parent, false)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val region = regions[position]
            holder.itemView.findViewById<TextView>(R.id.tvCountryName).text = region.name
            holder.itemView.setOnClickListener { onPick(region) }
        }
    }

    companion object {
        private fun loadProvinces(context: Context): List<Region> {
            // Reads the whole raw resource as text; use closes the reader even if the read throws.
            val json = context.resources.openRawResource(R.raw.data_province).bufferedReader().use { it.readText() }
            return parseRegions(JSONArray(json))
        }

        /**
         * Recurses into children, so the tree is as deep as the JSON. An element without a
         * children array becomes a leaf, and one without a name throws JSONException.
         */
        private fun parseRegions(array: JSONArray): List<Region> {
            val regions = ArrayList<Region>(array.length())
            for (i in 0 until array.length()) {
                val region = array.getJSONObject(i)
                val children = region.optJSONArray("children")
                regions.add(Region(region.getString("name"), if (children == null) emptyList() else parseRegions(children)))
            }
            return regions
        }

        /**
         * Country names come from the platform's locale data, shown in Chinese. sortedBy orders
         * them by char values, not by pronunciation.
         */
        private fun loadCountries(): List<Region> {
            return Locale.getISOCountries()
                .filter { it != "CN" }
                .map { Region(Locale("", it).getDisplayCountry(Locale.CHINA), emptyList()) }
                .sortedBy { it.name }
        }
    }
}

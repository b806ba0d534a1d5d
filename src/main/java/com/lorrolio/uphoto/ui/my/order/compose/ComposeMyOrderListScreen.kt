/*
 * Shows the signed-in user's order list as two swipeable pages, one for each order category, and
 * each page has its own filter chips, pull-to-refresh, paging list and order cards.
 * ComposeMyOrderListContent drives a HorizontalPager from a shared PagerState, and PrimaryTabRow
 * reads the same state to tint its titles and slide its gradient indicator as the user swipes.
 * Each page is an OrderPageRoute, which gets a ComposeMyOrderPageViewModel keyed by the page's
 * photoLive value, collects its UiState and hands that state plus callbacks to the stateless
 * OrderPageContent. Taps on a card reach the caller through onOpenDetails, onPay or onDelete, with
 * the page's ViewModel attached where the caller needs it. Previews skip the ViewModels by passing
 * ready-made UiState values through pageStateOverrides.
 */
package com.lorrolio.uphoto.ui.my.order.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.utils.DateUtils3
import app.ui.components.AppScaffold
import app.ui.components.ErrorView
import app.ui.components.ListSkeleton
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.ui.theme.AppColors
import app.ui.theme.AppTheme

/**
 * 我的订单（Compose 版）：
 * - 顶部 [AppScaffold]：左返回 + 中间"我的订单"
 * - 中部：自绘 [PrimaryTabRow]，渐变指示条跟随 Pager 滚动
 * - 内容：[HorizontalPager]，每个 tab 一个 [OrderPageRoute]，自管 VM + 滚动列表 + 分页
 *
 * 设计要点：
 * - **保活**：[HorizontalPager] 的 beyondViewportPageCount 设为 1，让相邻页常驻；
 *   每个 [OrderPageRoute] 按 key 独立缓存自己的 ViewModel。
 * - **错误重试**：只在订单列表为空且有错误时用 [ErrorView] 居中展示。
 * - **跨页跳转**：[onOpenDetails] 同时把当前 tab 的 [ComposeMyOrderPageViewModel] 和 statusFilter 传出去。
 */
@Composable
fun ComposeMyOrderListScreen(
    onBack: () -> Unit,
    onOpenDetails: (vm: ComposeMyOrderPageViewModel, statusFilter: String, position: Int, order: OrderInfoBean) -> Unit,
    onPay: (order: OrderInfoBean) -> Unit,
    onDelete: (vm: ComposeMyOrderPageViewModel, order: OrderInfoBean, position: Int) -> Unit,
    onToast: (String) -> Unit = {},
) = ComposeMyOrderListContent(
    onBack = onBack,
    onOpenDetails = onOpenDetails,
    onPay = onPay,
    onDelete = onDelete,
    onToast = onToast,
)

/**
 * 订单页面内容；[pageStateOverrides] 非空时直接用给定的页面状态渲染（供预览使用）。
 */
@Composable
internal fun ComposeMyOrderListContent(
    onBack: () -> Unit = {},
    onOpenDetails: (vm: ComposeMyOrderPageViewModel, statusFilter: String, position: Int, order: OrderInfoBean) -> Unit = { _, _, _, _ -> },
    onPay: (order: OrderInfoBean) -> Unit = {},
    onDelete: (vm: ComposeMyOrderPageViewModel, order: OrderInfoBean, position: Int) -> Unit = { _, _, _ -> },
    onToast: (String) -> Unit = {},
    pageStateOverrides: Map<Int, ComposeMyOrderPageViewModel.UiState>? = null,
) {
    // The page count comes from pageTabs, so adding an entry there adds both a tab title and a
    // pager page with no other change.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { pageTabs.size })
    // This scope belongs to the composition and runs the animated page change started by a tab
    // click, because animateScrollToPage is a suspend function.
    val scope = rememberCoroutineScope()
    AppScaffold(title = "我的订单", onLeftClick = onBack) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(AppColors.pageBackground()),
        ) {
            // Tab clicks only animate the pager. The highlighted tab and the indicator are derived
            // from pagerState, so no separate selected-index state can drift out of sync with
            // swipes.
            PrimaryTabRow(tabTitles = pageTabs.map { it.title }, pagerState = pagerState, onTabSelected = { index ->
                scope.launch { pagerState.animateScrollToPage(index) }
            })
            // With beyondViewportPageCount = 1 and only two tabs, both pages stay composed. Each
            // page's ViewModel collection, scroll position and pull state therefore survive a
            // swipe to the other tab.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
            ) { index ->
                val tab = pageTabs[index]
                // The overrides map is keyed by photoLive, not by pager index. Page 0 looks up key
                // 1 and page 1 looks up key 0.
                val overridePageState = pageStateOverrides?.get(tab.photoLive)
                if (overridePageState != null) {
                    // Preview path: the fixed state is rendered with no-op refresh, retry, paging,
                    // filter, details and delete callbacks. Only onPay is forwarded.
                    OrderPageContent(overridePageState, {}, {}, {}, {}, { _, _ -> }, onPay, { _, _ -> })
                } else {
                    // Live path: the page builds or reuses its own ViewModel from the photoLive
                    // value and forwards the screen-level callbacks.
                    OrderPageRoute(
                        tab.photoLive, onOpenDetails,
                        onPay, onDelete, onToast
                    )
                }
            }
        }
    }
}

/**
 * List order sets page order. The first tab is page 0 and carries photoLive = 1, and each
 * photoLive value must be unique because it also keys the ViewModel.
 */
private val pageTabs = listOf(
    OrderPrimaryTab(title = "星图摄影", photoLive = 1),
    OrderPrimaryTab(title = "星图直播", photoLive = 0),
)

// ────────────────────────────────────────────────────────────────
// 顶部 Tab 栏
// ────────────────────────────────────────────────────────────────

@Composable
private fun PrimaryTabRow(
    tabTitles: List<String>,
    pagerState: PagerState,
    onTabSelected: (Int) -> Unit,
) {
    // Density is needed to turn the indicator's dp width into pixels, so it can be mixed with the
    // pixel-based tab width in the offset calculation.
    val density = LocalDensity.current
    val indicatorWidth = 15.dp
    val indicatorHeight = 3.dp
    // For example, 15.dp at density 3.0 rounds to 45 px.
    val indicatorWidthPx = with(density) { indicatorWidth.roundToPx() }
    // Combines the page index and the drag fraction into one continuous position. Swiping 40% from
    // page 0 toward page 1 gives 0.4.
    val pagePosition by remember {
        derivedStateOf { pagerState.currentPage + pagerState.currentPageOffsetFraction }
    }

    // BoxWithConstraints exposes the row's pixel width, which the indicator offset needs.
    // Horizontal padding is not applied, so maxWidth is the full width.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.cardBackground())
            .padding(bottom = 5.dp)
            .height(41.dp),
    ) {
        // Integer division splits the width evenly: 1080 px over 2 tabs gives 540 px per tab.
        // coerceAtLeast(1) keeps an empty title list from dividing by zero.
        val tabWidthPx = constraints.maxWidth / tabTitles.size.coerceAtLeast(1)
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // fraction is the distance from this tab to the current position, clamped to 0..1. At
            // position 0.3, tab 0 gets 0.3 and tab 1 gets 0.7.
            tabTitles.forEachIndexed { index, title ->
                val fraction = (abs(pagePosition - index)).coerceIn(0f, 1f)
                // lerp blends from the active toward the inactive colour by that fraction, so at
                // 0.3 tab 0 is 30% of the way to inactive.
                val color = lerp(AppColors.tabActive(), AppColors.tabInactive(), fraction)
                // The bold weight flips at the halfway point, so only the tab closer to the
                // current position is Medium.
                val fontWeight = if (fraction < 0.5f) FontWeight.Medium else FontWeight.Normal
                // Each tab uses weight(1f), so every tab has the same width as tabWidthPx. The
                // indicator maths relies on that equality.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) { onTabSelected(index) },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = title,
                        color = color,
                        fontSize = 15.sp,
                        fontWeight = fontWeight,
                    )
                }
            }
        }

        // 渐变指示条宽 15dp，在当前 tab 内水平居中，位置跟随 Pager 滚动
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset {
                    // x = tabWidthPx * position + half the spare width. With 540 px tabs, a 45 px
                    // indicator and position 0.5, that is 270 + 247.5 = 517.5, rounded to 518.
                    IntOffset(
                        x = (tabWidthPx * pagePosition + (tabWidthPx - indicatorWidthPx) / 2f).roundToInt(),
                        y = 0,
                    )
                }
                .width(indicatorWidth)
                .height(indicatorHeight)
                .clip(RoundedCornerShape(2.dp))
                .background(
                    Brush.horizontalGradient(listOf(AppColors.indicatorStart(), AppColors.indicatorEnd()))
                ),
        )
    }
}

// ────────────────────────────────────────────────────────────────
// 单页列表（每个 tab 一个独立 VM）
// ────────────────────────────────────────────────────────────────

/**
 * 单个 tab 的列表路由：在 `key = "compose_order_$photoLiveCount"` 范围内独立缓存 VM，
 * HorizontalPager 的 beyondViewportPageCount 让相邻页常驻。
 */
@Composable
private fun OrderPageRoute(
    photoLiveCount: Int,
    onOpenDetails: (vm: ComposeMyOrderPageViewModel, statusFilter: String, position: Int, order: OrderInfoBean) -> Unit,
    onPay: (order: OrderInfoBean) -> Unit,
    onDelete: (vm: ComposeMyOrderPageViewModel, order: OrderInfoBean, position: Int) -> Unit,
    onToast: (String) -> Unit,
) {
    // The key includes photoLiveCount, so the two pages get separate ViewModels from the same
    // store owner instead of sharing one instance per class.
    val viewModelKey = "compose_order_$photoLiveCount"
    // The factory is only used when no ViewModel exists yet under viewModelKey. It bakes
    // photoLiveCount into the constructor.
    val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ComposeMyOrderPageViewModel(photoLiveCount) as T
    }
    // A ViewModelStoreOwner is a precondition. Without one, composition stops with this error
    // rather than creating an unscoped ViewModel.
    val owner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Owners that provide default creation extras pass them through. Any other owner falls back to
    // empty extras.
    val extras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    // The owner, key and factory are all passed explicitly. A later call with the same key returns
    // the cached instance, even from a recreated composition.
    val vm: ComposeMyOrderPageViewModel = viewModel(
        modelClass = ComposeMyOrderPageViewModel::class,
        viewModelStoreOwner = owner,
        key = viewModelKey,
        factory = viewModelFactory,
        extras = extras,
    )
    // Every emission of the ViewModel's state flow recomposes this page with the new UiState.
    val uiState by vm.uiState.collectAsState()

    // Keyed on photoLiveCount, this runs when the page enters composition and again only if the
    // count changes. The ViewModel decides whether a load is actually needed.
    LaunchedEffect(photoLiveCount) {
        vm.refreshIfEmpty()
    }

    // Message handling is given both the ViewModel and onToast, so user-facing text from the
    // ViewModel reaches the caller's toast.
    ObservePageMessages(vm, onToast)

    // Pull-to-refresh calls refresh(true) and the error view's retry calls refresh(false). The
    // details callback reads vm.statusFilter at click time, so it reflects the chip selected then.
    OrderPageContent(uiState, { vm.refresh(true) }, { vm.refresh(false) }, vm::loadMore, vm::selectFilter, { pos, order -> onOpenDetails(vm, vm.statusFilter, pos, order) },
        onPay, { order, pos -> onDelete(vm, order, pos) })
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OrderPageContent(
    uiState: ComposeMyOrderPageViewModel.UiState,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    onFilterSelected: (Int) -> Unit,
    onOpenDetails: (pos: Int, order: OrderInfoBean) -> Unit,
    onPay: (order: OrderInfoBean) -> Unit,
    onDelete: (order: OrderInfoBean, position: Int) -> Unit,
) {
    // This state drives both the pull gesture and the custom indicator below, so the same instance
    // must be passed to PullToRefreshBox and to Indicator.
    val pullState = rememberPullToRefreshState()
    // 本地下拉刷新标记由 onRefresh 打开，uiState.isRefreshing 变为 false 时关闭。
    var isPullRefreshing by remember { mutableStateOf(false) }
    // The effect reruns only when isRefreshing changes. It clears the local pull flag once the
    // ViewModel reports that refreshing is false, including on first composition.
    LaunchedEffect(uiState.isRefreshing) {
        if (!uiState.isRefreshing) isPullRefreshing = false
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // 筛选 Chips
        FilterChipRow(
            tabTitles = ComposeMyOrderPageViewModel.getTabTitles(),
            selectedIndex = uiState.filterIndex,
            onFilterSelected = onFilterSelected,
        )

        // The spinner shows if either the user's pull is pending or the ViewModel reports a
        // refresh. This covers the gap before the ViewModel's state flips to true.
        val isRefreshing = isPullRefreshing || uiState.isRefreshing
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                isPullRefreshing = true
                onRefresh()
            },
            modifier = Modifier.fillMaxSize(),
            state = pullState,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    state = pullState,
                    isRefreshing = isPullRefreshing || uiState.isRefreshing,
                    modifier = Modifier.align(Alignment.TopCenter),
                    containerColor = AppColors.cardBackground(),
                    color = AppColors.brand(),
                )
            },
        ) {
            // Branch order matters. Initial loading wins over everything else, and an error is
            // only shown full-page when there are no orders. An error with orders already loaded
            // still shows the list.
            if (uiState.isInitialLoading) {
                ListSkeleton(modifier = Modifier.fillMaxSize())
            } else if (uiState.errorMessage != null && uiState.orders.isEmpty()) {
                // The error view sits inside a LazyColumn so the pull gesture still has scrollable
                // content to act on. fillParentMaxSize stretches the single item to the viewport,
                // which centres the error.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item {
                        Box(modifier = Modifier.fillParentMaxSize()) {
                            ErrorView(message = uiState.errorMessage ?: "加载失败", onRetry = onRetry)
                        }
                    }
                }
            } else if (uiState.orders.isEmpty()) {
                // The empty view is wrapped the same way, so pull-to-refresh still works when
                // there are no orders.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item { OrderEmptyView() }
                }
            } else {
                // Paging flags and the countdown tick are passed through. tickMs is not used
                // anywhere in OrderLazyList's body.
                OrderLazyList(
                    list = uiState.orders,
                    pagingInFlight = uiState.isLoadingMore,
                    endReached = uiState.endReached,
                    tickMs = uiState.countdownTick,
                    onLoadMore = onLoadMore,
                    onOpenDetails = onOpenDetails,
                    onPay = onPay,
                    onDelete = onDelete,
                )
            }
        }
    }
}

// ────────────────────────────────────────────────────────────────
// 筛选 Chips
// ────────────────────────────────────────────────────────────────

@Composable
private fun FilterChipRow(
    tabTitles: List<String>,
    selectedIndex: Int,
    onFilterSelected: (Int) -> Unit,
) {
    // The top padding is applied before horizontalScroll, so it stays fixed. The start, end and
    // bottom padding comes after it, so it scrolls with the chips.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .horizontalScroll(rememberScrollState())
            .padding(start = 14.dp, end = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Chips are matched by index. If selectedIndex is outside the titles' range, no chip is
        // highlighted, and the index passed to onFilterSelected is the title's position in
        // getTabTitles().
        tabTitles.forEachIndexed { index, title ->
            val isSelected = index == selectedIndex
            // The border is drawn in every state and only its colour changes, so a chip keeps the
            // same size when it is selected or deselected.
            Box(
                modifier = Modifier
                    .height(26.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(if (isSelected) AppColors.chipSelectedBackground() else Color.Transparent)
                    .border(
                        width = 1.dp,
                        color = if (isSelected) AppColors.chipSelectedForeground() else AppColors.chipBorder(),
                        shape = RoundedCornerShape(13.dp),
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onFilterSelected(index) }
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = title,
                    color = if (isSelected) AppColors.chipSelectedForeground() else AppColors.chipText(),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

// ────────────────────────────────────────────────────────────────
// 列表（LazyColumn + 滚到底自动加载）
// ────────────────────────────────────────────────────────────────

@Composable
private fun OrderLazyList(
    list: List<OrderInfoBean>,
    pagingInFlight: Boolean,
    endReached: Boolean,
    tickMs: Long,
    onLoadMore: () -> Unit,
    onOpenDetails: (pos: Int, order: OrderInfoBean) -> Unit,
    onPay: (order: OrderInfoBean) -> Unit,
    onDelete: (order: OrderInfoBean, position: Int) -> Unit,
) {
    // This state is created with OrderLazyList. When the branch switches to the skeleton, error or
    // empty view and back, the list starts again from the top.
    val listState = rememberLazyListState()
    // 滚到底自动加载：仅当接近底部、未到末页、当前不在翻页中且列表非空时触发。
    val shouldLoadMore by remember(list.size, endReached, pagingInFlight) {
        // The derived state is rebuilt when the list size, endReached or pagingInFlight changes.
        // Inside, it only re-evaluates when layoutInfo changes.
        derivedStateOf {
            val info = listState.layoutInfo
            // With no visible items, index 0 is used, so a list of three items or fewer counts as
            // near the end.
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = info.totalItemsCount
            // totalItemsCount includes the footer. With 10 orders there are 11 items, and loading
            // triggers once item 8 or later is visible.
            total > 0 && last >= total - 3
        }
    }
    // The guards are repeated here, so loading only fires for a non-empty list that is not at its
    // end and has no page request in flight. A new trigger needs one of the keys to change, such
    // as the list growing.
    LaunchedEffect(shouldLoadMore, endReached, pagingInFlight, list.size) {
        if (shouldLoadMore && !endReached && !pagingInFlight && list.isNotEmpty()) {
            onLoadMore()
        }
    }

    // The bottom content padding leaves room below the footer. The same listState feeds the
    // near-end check above.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 16.dp),
    ) {
        // 列表用 orderNo 作为稳定 key
        itemsIndexed(
            list,
            key = { _, item -> item.orderNo ?: "${item.id}_${item.hashCode()}" },
        ) { idx, order ->
            OrderCard(
                order = order,
                onClick = { onOpenDetails(idx, order) },
                onPay = { if (order.transactionStatus == 0 || order.transactionStatus == 6) onPay(order) else onDelete(order, idx) },
            )
        }
        // The footer is a separate keyed item and always comes last, which is why the near-end
        // threshold counts it.
        item(key = "list_footer") {
            LoadMoreFooter(pagingInFlight, endReached, list.isNotEmpty())
        }
    }
}

/**
 * The footer reserves 16.dp of vertical padding even when it shows nothing, so the list's end
 * height does not jump between states.
 */
@Composable
private fun LoadMoreFooter(
    pagingInFlight: Boolean,
    endReached: Boolean,
    hasItems: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // pagingInFlight is checked first, so the loading row replaces the end text while a
        // request runs. With neither flag set, the box stays empty.
        when {
            pagingInFlight -> Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = AppColors.brand(),
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
                Text(text = "加载中…", color = AppColors.textSecondary(), fontSize = 12.sp)
            }
            // The end text also requires items, so an empty result never shows the end message.
            endReached && hasItems -> Text(text = "没有更多了", color = AppColors.textSecondary(), fontSize = 12.sp)
        }
    }
}

// ────────────────────────────────────────────────────────────────
// 订单卡片
// ────────────────────────────────────────────────────────────────

@Composable
internal fun OrderCard(
    order: OrderInfoBean,
    onClick: () -> Unit,
    onPay: () -> Unit,
) {
    // Modifier order sets the layout. The outer padding acts as the margin, clip and background
    // round the card, clickable comes after them so the ripple stays inside the corners, and the
    // inner padding keeps the whole card area clickable.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .padding(top = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(AppColors.cardBackground())
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The title row reserves 56.dp at the end so a long description ellipsizes before it
            // reaches the status text aligned at CenterEnd.
            Box(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(end = 56.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 标题（服务类型）
                    Text(
                        text = order.description ?: "",
                        color = AppColors.textPrimary(),
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )

                    // 数量
                    Text(
                        text = "x${order.number}",
                        color = AppColors.textPrimary(),
                        fontSize = 16.sp,
                        modifier = Modifier.padding(start = 3.dp),
                    )
                }

                // 状态文字
                Text(
                    text = order.state,
                    color = when (order.transactionStatus) {
                        // Status 0 and 6 share a colour here and also make the action button
                        // filled, matching the status check in OrderLazyList. Status 1 gets a
                        // second colour, and all other statuses fall to the muted colour.
                        0, 6 -> AppColors.statusDefault()
                        1 -> AppColors.statusPending()
                        else -> AppColors.statusMuted()
                    },
                    fontSize = 13.sp,
                    modifier = Modifier.align(Alignment.CenterEnd),
                )
            }

            // 扩容对象
            InfoRow(label = "扩容对象：", value = order.storageName ?: "", topPadding = 12.dp)

            // 相册持有账户
            InfoRow(label = "相册持有账户：", value = order.nickname ?: "", topPadding = 8.dp)

            // 下单日期
            InfoRow(
                label = "下单日期",
                value = DateUtils3.formatDateTimeMinute(order.createTime) ?: "",
                topPadding = 8.dp,
            )

            // 分割线
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp),
                thickness = 1.dp,
                color = AppColors.divider(),
            )

            // 底部：实付 + 价格 + 按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label and price share one baseline row. The price has weight(1f), so it
                // takes the remaining width and pushes the button to the end.
                Text(
                    text = "实付",
                    fontSize = 13.sp,
                    color = AppColors.textPrimary(),
                )
                // The amount is divided by 100.0 and shown with two decimals: 19900 becomes ¥
                // 199.00 and 4900 becomes ¥ 49.00.
                Text(
                    text = String.format("¥ %.2f", order.actualPayAmount / 100.0),
                    color = AppColors.priceText(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .weight(1f),
                )

                // 状态按钮：0/6 时实心填充，其余状态白底描边
                val isUrgent = order.transactionStatus == 0 || order.transactionStatus == 6
                // The card's onPay is used for every status. OrderLazyList decides whether it
                // means pay or delete, while this box only varies its look with isUrgent.
                Box(
                    modifier = Modifier
                        .height(30.dp)
                        .widthIn(min = 84.dp)
                        .clip(RoundedCornerShape(15.dp))
                        .background(if (isUrgent) AppColors.primaryButton() else AppColors.cardBackground())
                        .then(
                            if (!isUrgent) {
                                // Only the outlined style gets a border. The filled style uses an
                                // empty Modifier, so the chain stays the same length either way.
                                Modifier.border(1.dp, AppColors.buttonBorder(), RoundedCornerShape(15.dp))
                            } else {
                                Modifier
                            }
                        )
                        .clickable(onClick = onPay)
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The button label comes from the order itself, so the card does not map
                    // statuses to button text.
                    Text(
                        text = order.button,
                        color = if (isUrgent) AppColors.cardBackground() else AppColors.textPrimary(),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Lays out a label and a value on one line, with the label at the start and the value at the end.
 */
@Composable
private fun InfoRow(label: String, value: String, topPadding: Dp) {
    // Both texts sit in one Box. The value's 72.dp start padding reserves space so a long value
    // ellipsizes instead of running over the label.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = topPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = label,
            color = AppColors.textSecondary(),
            fontSize = 12.sp,
            modifier = Modifier.align(Alignment.CenterStart),
        )
        Text(
            text = value,
            color = AppColors.textSecondary(),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(start = 72.dp),
        )
    }
}

// ────────────────────────────────────────────────────────────────
// 空视图
// ────────────────────────────────────────────────────────────────

@Composable
internal fun OrderEmptyView() {
    // The image is centred at a fixed 180.dp and scaled with Fit, so the drawable's aspect ratio
    // is preserved.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.icon_no_order),
            contentDescription = "暂无订单",
            modifier = Modifier.size(180.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

// ────────────────────────────────────────────────────────────────
// 预览
// ────────────────────────────────────────────────────────────────

@Preview(
    name = "Demo",
    widthDp = 375,
    heightDp = 812,
    showBackground = true,
)
/**
 * A standalone preview with a counter button and a switch, each holding its own local state. It
 * does not touch the order screen.
 */
@Composable
fun CounterOrSwitch() {
    var count by remember { mutableStateOf(0) }
    var isChecked by remember { mutableStateOf(false) }
    Column(
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 50.dp),
    ) {
        Button(onClick = { count++ }) {
            Text("计数 $count")
        }
        Switch(checked = isChecked, onCheckedChange = { isChecked = it })
    }
}

/**
 * Both override keys get the same sample list, so either tab renders populated cards without a
 * ViewModel.
 */
@Preview(
    name = "订单-有数据",
    widthDp = 375,
    heightDp = 812,
    showBackground = true,
)
@Composable
private fun PreviewComposeMyOrderList_Content() {
    // Only isInitialLoading and orders are set. Every other field keeps UiState's own defaults.
    val uiState = ComposeMyOrderPageViewModel.UiState(
        isInitialLoading = false,
        orders = sampleOrders(),
    )
    AppTheme {
        ComposeMyOrderListContent(
            pageStateOverrides = mapOf(1 to uiState, 0 to uiState),
        )
    }
}

/**
 * An empty list with loading off makes OrderPageContent take the empty-view branch.
 */
@Preview(
    name = "订单-空态",
    widthDp = 375,
    heightDp = 812,
    showBackground = true,
)
@Composable
private fun PreviewComposeMyOrderList_Empty() {
    val uiState = ComposeMyOrderPageViewModel.UiState(
        isInitialLoading = false,
        orders = emptyList(),
    )
    AppTheme {
        ComposeMyOrderListContent(
            pageStateOverrides = mapOf(1 to uiState, 0 to uiState),
        )
    }
}

/**
 * With isInitialLoading true, the skeleton branch is taken no matter what else the state holds.
 */
@Preview(
    name = "订单-加载中",
    widthDp = 375,
    heightDp = 812,
    showBackground = true,
)
@Composable
private fun PreviewComposeMyOrderList_Loading() {
    val uiState = ComposeMyOrderPageViewModel.UiState(
        isInitialLoading = true,
    )
    AppTheme {
        ComposeMyOrderListContent(
            pageStateOverrides = mapOf(1 to uiState, 0 to uiState),
        )
    }
}

/**
 * The three samples use statuses 0, 1 and 4, which exercise each branch of the status colour
 * switch and both the filled and outlined button styles.
 */
private fun sampleOrders(): List<OrderInfoBean> = listOf(
    OrderInfoBean(
        id = 1,
        orderNo = "679439517991296",
        transactionStatus = 0,
        amount = 19900L,
        number = 1,
        createTime = 1718000000000L,
        description = "星图摄影SaaS企业版-包年",
        nickname = "测试账号",
    ),
    OrderInfoBean(
        id = 2,
        orderNo = "679439517991297",
        transactionStatus = 1,
        amount = 4900L,
        number = 2,
        createTime = 1717000000000L,
        description = "云存储扩容 100G",
        nickname = "摄影师小王",
    ),
    OrderInfoBean(
        id = 3,
        orderNo = "679439517991298",
        transactionStatus = 4,
        amount = 3000L,
        number = 1,
        createTime = 1716000000000L,
        description = "直播增值包-已关闭示例",
        nickname = "账号B",
    ),
)

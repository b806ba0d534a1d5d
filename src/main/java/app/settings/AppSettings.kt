/*
 * Holds one process-wide set of mutable UI and state values in a singleton object, with no methods
 * or logic of its own. Any code can read or overwrite a field, and every other caller sees the
 * change. Results therefore depend on the order in which callers assign them. Numbers start at
 * zero, and strings and drawables start at null.
 */
package app.settings

import android.graphics.drawable.Drawable

/**
 * APP配置静态类，用于存储 APP 的各种配置信息
 */
object AppSettings {

    /**
     * Sizes carry no unit and no range check. A reader that runs before any assignment gets 0.
     */
    var cardWidth: Int = 0
    var cardHeight: Int = 0
    var cardPaddingStart: Int = 0
    var cardPaddingTop: Int = 0
    var cardPaddingEnd: Int = 0
    var cardPaddingBottom: Int = 0
    var iconSize: Int = 0
    var gridColumns: Int = 0

    var cornerRadius: Float = 0f
    var elevation: Float = 0f
    var borderWidth: Float = 0f
    var backgroundColor: Int = 0
    var tintColor: Int = 0
    var borderColor: Int = 0
    var dividerColor: Int = 0

    var textColor: Int = 0
    var primaryColor: Int = 0
    var secondaryColor: Int = 0
    var hintColor: Int = 0
    var labelColor: Int = 0
    var titleColor: Int = 0
    var subtitleColor: Int = 0
    var selectedColor: Int = 0
    var disabledColor: Int = 0
    var statusBarColor: Int = 0
    var navigationBarColor: Int = 0

    /**
     * Scale factors and alpha default to 0f, not 1f, so multiplying a size by scale before it is
     * set yields 0.
     */
    var scale: Float = 0f
    var scaleX: Float = 0f
    var scaleY: Float = 0f
    var alpha: Float = 0f

    var rowHeight: Int = 0
    var height: Int = 0
    var maxLines: Int = 0
    var minWidth: Int = 0
    var minHeight: Int = 0
    var maxHeight: Int = 0

    var margin: Int = 0
    var padding: Int = 0
    var spacing: Int = 0
    var itemSpacing: Int = 0

    /**
     * enabled is the only Boolean here that starts true; all the others start false.
     */
    var enabled: Boolean = true
    var selected: Boolean = false
    var visible: Boolean = false
    var loading: Boolean = false
    var loaded: Boolean = false
    var checked: Boolean = false
    var expanded: Boolean = false
    var clickable: Boolean = false
    var swipeable: Boolean = false

    /**
     * Readers must handle null here, since nothing in this object assigns these fields.
     */
    var title: String? = null
    var subtitle: String? = null
    var textSize: Float = 0f
    var titleSize: Float = 0f
    var subtitleSize: Float = 0f
    var startIcon: Drawable? = null
    var endIcon: Drawable? = null
    var topIcon: Drawable? = null
    var bottomIcon: Drawable? = null
    var leftIcon: Drawable? = null
    var rightIcon: Drawable? = null
    var closeIcon: Drawable? = null
    var addIcon: Drawable? = null
    var backIcon: Drawable? = null

    var tag: String? = null
    var autoLoad: Boolean = false
    var showDialog: Boolean = false
    var enabledByDefault: Boolean = false
    var count: Int = 0
    var maxCount: Int = 0
    var index: Int = 0
    var position: Int = 0

    /**
     * These const val values match standard HTTP status codes and are inlined at compile time into
     * the code that reads them.
     */
    const val CODE_OK: Int = 200  // 成功状态码
    const val CODE_CREATED: Int = 201 // 已创建状态码
    const val CODE_MULTIPLE_CHOICES: Int = 300 // 多种选择状态码
    const val CODE_MOVED_PERMANENTLY: Int = 301 // 永久移动状态码
    const val CODE_BAD_REQUEST: Int = 400 // 错误请求状态码
    const val CODE_UNAUTHORIZED: Int = 401 // 未授权状态码
    const val CODE_PAYMENT_REQUIRED: Int = 402  // 需要付费状态码
    const val CODE_FORBIDDEN: Int = 403 // 禁止访问状态码
}

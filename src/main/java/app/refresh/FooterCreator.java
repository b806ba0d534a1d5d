package app.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import app.refresh.api.Footer;
import app.refresh.api.PageInfo;

/**
 * 脚部创建接口
 */
public interface FooterCreator {
    /**
     * 手动创建
     *
     * @param context  新上下文
     * @param pageInfo 页面信息
     * @return 创建的脚部
     */
    @NonNull
    Footer createFooter(@NonNull Context context, @NonNull PageInfo pageInfo);

}

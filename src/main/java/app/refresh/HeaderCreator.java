package app.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import app.refresh.api.Header;
import app.refresh.api.PageInfo;

/**
 * 头部创建接口
 *
 */
public interface HeaderCreator {
    /**
     * 手动创建
     *
     * @param context  新上下文
     * @param pageInfo 页面信息
     * @return 创建的头部
     */
    @NonNull
    Header createHeader(@NonNull Context context, @NonNull PageInfo pageInfo);
}

package com.sp.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

/**
 * 插件的入口
 */
public interface ISpPluginModule {
    /**
     * 初始化时传入当前module的context
     *
     * @param hostContext the context for super process
     * @param myContext   the context of current plugin
     */
    void onCreate(Context hostContext, Context myContext);

    /**
     * plugin will be destroy
     */
    void onDestroy();

    /**
     * 执行内容
     *
     * @param data what need to execute
     */
    void execute(Bundle data);
}

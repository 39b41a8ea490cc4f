package com.sp.sdk.silent;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;

/**
 * Transaction codes start at 10001 and must match the service side. Renumbering one sends calls to
 * the wrong method.
 */
public interface ISpSilentRebootManager extends IISpServiceManager {
    /**
     * 添加静默重启请求
     */
    final static int TRANSACTION_SILENT_REBOOT_REQUEST = 10001;

    /**
     * 根据静默重启请求取消请求
     */
    final static int TRANSACTION_SILENT_REBOOT_CANCEL_BY_REQUEST = 10002;

    /**
     * 根据调用方取消请求
     */
    final static int TRANSACTION_SILENT_REBOOT_CANCEL_BY_OWNER = 10003;

    /**
     * 添加请求
     * @param caller 调用方信息
     * @param request 重启请求
     * @return 请求是否添加成功
     */
    boolean addRequest(SpCallerRecord caller, SpSilentRebootRequest request);

    /**
     * 请求取消重启请求
     * @param caller 调用方信息
     * @param request 重启请求
     * @return 请求是否取消成功
     */
    boolean cancelByRequest(SpCallerRecord caller, SpSilentRebootRequest request);

    /**
     * 请求取消重启请求
     * @param caller 调用方信息
     * @return 请求是否取消成功
     */
    boolean cancelByOwner(SpCallerRecord caller);
}

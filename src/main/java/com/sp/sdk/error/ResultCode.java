/*
 * Integer codes for the outcome of SDK initialization: 0 means success and 1 to 7 mean distinct
 * failures. A helper turns a code into its constant's name for logging.
 */
package com.sp.sdk.error;

public class ResultCode {

    /**
     * 初始化成功。
     */
    public static final int INIT_RESULT_OK = 0;
    /**
     * 初始化太早。
     */
    public static final int INIT_RESULT_INIT_TOO_EARLY = 1;
    public static final int INIT_RESULT_MODULE_START_TOO_EARLY = 2;
    public static final int INIT_RESULT_NOT_ASYNC = 3;
    /**
     * 传进来的参数不是预期的。
     */
    public static final int INIT_RESULT_ILLEGAL_ARGUMENTS = 4;
    /**
     * 重复初始化。
     */
    public static final int INIT_RESULT_REDUNDANTLY = 5;
    public static final int INIT_RESULT_NOT_SUPPORT = 6;
    /**
     * 未知错误。
     */
    public static final int INIT_RESULT_UNKOWN_ERROR = 7;

    /**
     * Maps each known code to the name of its constant, so 5 gives "INIT_RESULT_REDUNDANTLY". Any
     * other value, such as -1 or 8, gives "unkown".
     */
    public static String codeToString(int code) {
        switch (code) {
            case INIT_RESULT_OK:
                return "INIT_RESULT_OK";
            case INIT_RESULT_INIT_TOO_EARLY:
                return "INIT_RESULT_INIT_TOO_EARLY";
            case INIT_RESULT_MODULE_START_TOO_EARLY:
                return "INIT_RESULT_MODULE_START_TOO_EARLY";
            case INIT_RESULT_NOT_ASYNC:
                return "INIT_RESULT_NOT_ASYNC";
            case INIT_RESULT_ILLEGAL_ARGUMENTS:
                return "INIT_RESULT_ILLEGAL_ARGUMENTS";
            case INIT_RESULT_REDUNDANTLY:
                return "INIT_RESULT_REDUNDANTLY";
            case INIT_RESULT_NOT_SUPPORT:
                return "INIT_RESULT_NOT_SUPPORT";
            case INIT_RESULT_UNKOWN_ERROR:
                return "INIT_RESULT_UNKOWN_ERROR";
            default:
                return "unkown";
        }
    }
}

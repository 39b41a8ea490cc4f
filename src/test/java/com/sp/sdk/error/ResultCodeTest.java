/*
 * Checks that codeToString maps each init code from 0 to 7 to its constant name in order, and that
 * codes outside that range, such as -1 and 8, give unkown.
 */
package com.sp.sdk.error;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultCodeTest {
    @Test
    public void namesEachInitCode() {
        String[] names = {"INIT_RESULT_OK", "INIT_RESULT_INIT_TOO_EARLY", "INIT_RESULT_MODULE_START_TOO_EARLY",
            "INIT_RESULT_NOT_ASYNC", "INIT_RESULT_ILLEGAL_ARGUMENTS", "INIT_RESULT_REDUNDANTLY",
            "INIT_RESULT_NOT_SUPPORT", "INIT_RESULT_UNKOWN_ERROR"};
        for (int code = 0; code < names.length; code++) {
            assertEquals(names[code], ResultCode.codeToString(code));
        }
        assertEquals("unkown", ResultCode.codeToString(-1));
        assertEquals("unkown", ResultCode.codeToString(8));
    }
}

/*
 * Supplies the behaviour behind the phone-lock facade, and here every method ignores its arguments
 * and returns a fixed value: -1 for int results, the string "-1" for String results and null for
 * byte arrays. Nothing is read or stored, so repeated calls give the same answer and no call
 * depends on another having run first.
 */
package com.vivo.phonelock.impl;

public class PhoneLockManagerImpl {

    public int setPhoneLockFieldWithToken(String group, String value, String token) {
        return -1;
    }

    /**
     * Returns "-1" rather than defVal, so a caller that checks for its own default to spot a
     * missing field gets this fixed string instead.
     */
    public String getPhoneLockField(String group, String defVal) {
        return "-1";
    }

    public int setPhoneLockByteWithToken(String key, byte[] values, String token) {
        return -1;
    }

    /**
     * Returns null, not defVal, so callers must null-check the result before using it as an array.
     */
    public byte[] getPhoneLockByte(String key, byte[] defVal) {
        return null;
    }

    public int setPhoneLockEnable(String enable, String token) {
        return -1;
    }

    public int isPhoneLockedEnable() {
        return -1;
    }

    public int isPhoneLocked() {
        return -1;
    }

    public int setPhoneLockPwWithAuth(String password, String token) {
        return -1;
    }

    public int verifyPhoneLockPwWithAuth(String password, String token) {
        return -1;
    }

    public int verifyPhoneLockPw(String password) {
        return -1;
    }

    public int setSimLockedEnable(String enable, String token) {
        return -1;
    }

    public int isSimLockedEnable() {
        return -1;
    }

    public int isSimLocked() {
        return -1;
    }

    public int setSimLockPwWithAuth(String newpw, String token) {
        return -1;
    }

    public int verifySimLock(String pin) {
        return -1;
    }

    public String getTokenForAuth(String key) {
        return "-1";
    }

    public int isPhoneActivated() {
        return -1;
    }

    public int setPhoneActivate(String isActivate, String token) {
        return -1;
    }

    public String getCustomize() {
        return "-1";
    }

    public String getCommercial() {
        return "-1";
    }

    public int setCommercial(String value, String token) {
        return -1;
    }

    public int isSimLockNeedPassword() {
        return -1;
    }

    public int setSimLockNeedPassword(String msg, String token) {
        return -1;
    }

    public byte[] getPhoneLockBuffer() {
        return null;
    }

    public String getPhoneLockFieldFromBuffer(byte[] buffer, String field) {
        return "-1";
    }

    public String getDeviceInfo(String field, String defVal) {
        return "-1";
    }
}

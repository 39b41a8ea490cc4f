/*
 * Exposes one process-wide facade whose public instance methods each pass their arguments
 * unchanged to a single PhoneLockManagerImpl and return its result as is. The facade keeps no
 * state beyond that delegate, so every status code, string or array it reports comes from
 * PhoneLockManagerImpl. Callers get the shared object through getInstance, which builds it on
 * first use, and the constructor creates the delegate before any forwarding method can run.
 */
package com.vivo.phonelock;

import android.util.Singleton;

import com.vivo.phonelock.impl.PhoneLockManagerImpl;

public class VivoPhoneLockManager {

    /**
     * android.util.Singleton calls create() on the first get() and returns that same object on
     * later calls, so all callers of getInstance share one facade and one delegate.
     */
    private static Singleton<VivoPhoneLockManager> sVivoPhoneLockManager = new Singleton<VivoPhoneLockManager>() {
        @Override
        protected VivoPhoneLockManager create() {
            return new VivoPhoneLockManager();
        }
    };

    /**
     * Assigned once in the constructor and never replaced, so every forwarding method talks to the
     * same delegate for the life of the facade.
     */
    private PhoneLockManagerImpl mPhoneLockManagerImpl;

    public static VivoPhoneLockManager getInstance() {
        return sVivoPhoneLockManager.get();
    }

    /**
     * Protected rather than private, so a subclass can build its own instance outside getInstance,
     * and each such instance gets its own new PhoneLockManagerImpl.
     */
    protected VivoPhoneLockManager() {
        mPhoneLockManagerImpl = new PhoneLockManagerImpl();
    }

    /**
     * Int-returning setters and queries pass the delegate's status code through untouched; with
     * the PhoneLockManagerImpl shown here each of them yields -1.
     */
    public int setPhoneLockFieldWithToken(String group, String value, String token) {
        return mPhoneLockManagerImpl.setPhoneLockFieldWithToken(group, value, token);
    }

    public String getPhoneLockField(String group, String defVal) {
        return mPhoneLockManagerImpl.getPhoneLockField(group, defVal);
    }

    public int setPhoneLockByteWithToken(String key, byte[] values, String token) {
        return mPhoneLockManagerImpl.setPhoneLockByteWithToken(key, values, token);
    }

    /**
     * The delegate's result is returned directly, so defVal only comes back if the delegate
     * returns it; with the shown PhoneLockManagerImpl this call gives null even when defVal is
     * non-null.
     */
    public byte[] getPhoneLockByte(String key, byte[] defVal) {
        return mPhoneLockManagerImpl.getPhoneLockByte(key, defVal);
    }

    public int setPhoneLockEnable(String enable, String token) {
        return mPhoneLockManagerImpl.setPhoneLockEnable(enable, token);
    }

    public int isPhoneLockedEnable() {
        return mPhoneLockManagerImpl.isPhoneLockedEnable();
    }

    public int isPhoneLocked() {
        return mPhoneLockManagerImpl.isPhoneLocked();
    }

    public int setPhoneLockPwWithAuth(String password, String token) {
        return mPhoneLockManagerImpl.setPhoneLockPwWithAuth(password, token);
    }

    public int verifyPhoneLockPwWithAuth(String password, String token) {
        return mPhoneLockManagerImpl.verifyPhoneLockPwWithAuth(password, token);
    }

    public int verifyPhoneLockPw(String password) {
        return mPhoneLockManagerImpl.verifyPhoneLockPw(password);
    }

    public int setSimLockedEnable(String enable, String token) {
        return mPhoneLockManagerImpl.setSimLockedEnable(enable, token);
    }

    public int isSimLockedEnable() {
        return mPhoneLockManagerImpl.isSimLockedEnable();
    }

    public int isSimLocked() {
        return mPhoneLockManagerImpl.isSimLocked();
    }

    public int setSimLockPwWithAuth(String newpw, String token) {
        return mPhoneLockManagerImpl.setSimLockPwWithAuth(newpw, token);
    }

    public int verifySimLock(String pin) {
        return mPhoneLockManagerImpl.verifySimLock(pin);
    }

    public String getTokenForAuth(String key) {
        return mPhoneLockManagerImpl.getTokenForAuth(key);
    }

    public int isPhoneActivated() {
        return mPhoneLockManagerImpl.isPhoneActivated();
    }

    public int setPhoneActivate(String isActivate, String token) {
        return mPhoneLockManagerImpl.setPhoneActivate(isActivate, token);
    }

    public String getCustomize() {
        return mPhoneLockManagerImpl.getCustomize();
    }

    public String getCommercial() {
        return mPhoneLockManagerImpl.getCommercial();
    }

    public int setCommercial(String value, String token) {
        return mPhoneLockManagerImpl.setCommercial(value, token);
    }

    public int isSimLockNeedPassword() {
        return mPhoneLockManagerImpl.isSimLockNeedPassword();
    }

    public int setSimLockNeedPassword(String msg, String token) {
        return mPhoneLockManagerImpl.setSimLockNeedPassword(msg, token);
    }

    public byte[] getPhoneLockBuffer() {
        return mPhoneLockManagerImpl.getPhoneLockBuffer();
    }

    public String getPhoneLockFieldFromBuffer(byte[] buffer, String field) {
        return mPhoneLockManagerImpl.getPhoneLockFieldFromBuffer(buffer, field);
    }

    public String getDeviceInfo(String field, String defVal) {
        return mPhoneLockManagerImpl.getDeviceInfo(field, defVal);
    }
}

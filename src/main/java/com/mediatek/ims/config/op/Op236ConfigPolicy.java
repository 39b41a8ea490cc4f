/*
 * Operator IMS config policy whose default-value hook sets a default only for item 1003, returning
 * whether the caller should refresh its config file.
 */
package com.mediatek.ims.config.op;

import com.mediatek.ims.config.ImsConfigPolicy;

public class Op236ConfigPolicy extends ImsConfigPolicy {
   public Op236ConfigPolicy() {
        super("Op236ConfigPolicy");
    }

    @Override
    public boolean onSetDefaultValue(int item, DefaultConfig value) {
        boolean refreshConfigFile = true;
        switch(item) {
            case 1003:
                // Only config item 1003 gets an operator default
                value.defVal = "1";
                break;
            default:
                // Other items keep their incoming default, so no refresh is reported.
                refreshConfigFile = false;
        }
        return refreshConfigFile;
    }
}

/*
 * Checks that Op236ConfigPolicy sets a default only for config item 1003. onSetDefaultValue
 * returns true and sets defVal to "1" for that item. For item 1004 it returns false and leaves
 * defVal null.
 */
package com.mediatek.ims.config.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mediatek.ims.config.ImsConfigPolicy.DefaultConfig;

import org.junit.Test;

public class Op236ConfigPolicyTest {
    @Test
    public void onlyItem1003GetsADefault() {
        Op236ConfigPolicy policy = new Op236ConfigPolicy();
        DefaultConfig item1003 = new DefaultConfig();
        assertTrue(policy.onSetDefaultValue(1003, item1003));
        assertEquals("1", item1003.defVal);

        DefaultConfig other = new DefaultConfig();
        assertFalse(policy.onSetDefaultValue(1004, other));
        assertNull(other.defVal);
    }
}

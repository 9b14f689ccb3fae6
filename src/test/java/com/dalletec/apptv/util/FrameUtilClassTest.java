/*
 * Checks that jieMi returns the text jiaMi was given, and that jiaMi's output differs from that
 * text.
 */
package com.dalletec.apptv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameUtilClassTest {

    @Test
    public void jieMiUndoesJiaMi() {
        String plain = "13800138000" + "12";
        String cipher = FrameUtilClass.jiaMi(plain);
        assertNotEquals(plain, cipher);
        assertEquals(plain, FrameUtilClass.jieMi(cipher));
    }
}

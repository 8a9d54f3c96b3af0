/*
 * Waits for results that code posts back to the main looper.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that calls back on the main looper (Ion, AsyncTask, the stand-in servers).
 */
public final class TestSupport {

    /**
     * Checks done, fails after 15 seconds, otherwise runs queued main looper tasks and sleeps 50
     * ms so background threads can post. A condition already true returns at once.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

/*
 * Shared test steps: fresh singletons, waiting for threads, the first-run consent.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helpers shared by the tests. */
public final class TestSteps {
    private TestSteps() {
    }

    /** Drops the named static singletons so that each test starts from its own application. */
    public static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Drops the singletons of the given classes (each one's static field of its own type). */
    public static void resetSingletons(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper and waits (up to 10 s) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Marks the first-run notice as accepted, as the consent dialog's OK does. */
    public static void giveConsent(Context context) {
        context.getSharedPreferences("searchbox_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("user_consent", true).commit();
    }
}

package com.obvonex.manager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while background threads answer (the default looper mode is PAUSED). */
public final class Wait {

	private Wait() {
	}

	/** Idles the main looper until done holds, for 10 s at most; returns whether it holds. */
	public static boolean until(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			step();
		}
		return done.getAsBoolean();
	}

	/** Lets ms of real and looper time pass. */
	public static void run(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			step();
		}
	}

	/** Whether no live thread is running code of that class (e.g. a request thread left behind). */
	public static boolean noThreadIn(Class<?> owner) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(owner.getName())) {
					return false;
				}
			}
		}
		return true;
	}

	private static void step() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}

package com.mm.jni;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native game engine's side of NativeInterface (its library is not part of this
 * project): keeps and logs each payResult that the engine would receive.
 */
@Implements(NativeInterface.class)
public class ShadowNativeInterface {
	/** Each {id, result} received, in order. */
	public static final List<int[]> results = new ArrayList<int[]>();

	@Implementation
	protected static void payResult(int id, int result) {
		Log.i("NativeInterface", "payResult(" + id + ", " + result + ")");
		results.add(new int[] { id, result });
	}

	@Resetter
	public static void reset() {
		results.clear();
	}
}

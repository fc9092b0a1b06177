/*
 * Native methods plus a boolean payResult overload that turns success into the 0 or 1 result code.
 */
package com.mm.jni;

public class NativeInterface {
	public static native void setShopBuyConfirmShow(boolean visible);
	public static native void setActiveDialogShowInGame(boolean visible);
	
	// result 0 成功，1 失败
	public static native void payResult(int id, int result);

	public static void payResult(int id, boolean success) {
		payResult(id, success?0:1);
	}

}

/*
 * IOException subtype with no message, so callers tell it apart by type alone.
 */
package com.talsaro.util.base64;

import java.io.IOException;

// 表示输入流已读完
public class CEStreamExhausted extends IOException {

	private static final long serialVersionUID = 1803718668614223665L;
}

/*
 * IOException subtype that carries only the caller's message and adds no fields or behaviour.
 */
package com.talsaro.util.base64;

import java.io.IOException;

public class CEFormatException extends IOException {

	private static final long serialVersionUID = -27168567557851680L;

	public CEFormatException(String err) {
		super(err);
	}
}

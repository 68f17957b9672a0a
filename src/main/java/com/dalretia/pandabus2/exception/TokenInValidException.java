/*
 * Checked exception for an invalid token, built from a message, a cause, or both.
 */
package com.dalretia.pandabus2.exception;

public class TokenInValidException extends Exception{

	public TokenInValidException(String string) {
		super(string);
	}
	
	public TokenInValidException(Exception e){
		super(e);
	}

	public TokenInValidException(String msg,Exception e){
		super(msg,e);
	}
}

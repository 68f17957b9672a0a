// Replacement for xUtils' DbException: the checked exception DbUtils throws when SQLite fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}

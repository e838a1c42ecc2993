/*
 * Checked exception for update failures, with an optional cause.
 */
package com.wellebex.hybrid.update;

public class HsCheckUpdateException extends Exception {
    public HsCheckUpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}

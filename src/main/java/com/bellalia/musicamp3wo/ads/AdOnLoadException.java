/*
 * Checked exception for ad load failures that carries only a message.
 */
package com.bellalia.musicamp3wo.ads;

public class AdOnLoadException extends Exception {
    public AdOnLoadException(String message) {
        super(message);
    }
}

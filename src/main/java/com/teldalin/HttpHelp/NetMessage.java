/*
 * Holds a mode and a message text in two public fields.
 */
package com.teldalin.HttpHelp;

public class NetMessage {
    public String mode;
    public String message;
}

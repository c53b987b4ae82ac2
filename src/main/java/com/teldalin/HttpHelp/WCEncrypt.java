package com.teldalin.HttpHelp;

/**
 * Decoder of a response body. JSONResponse holds one but reads the body as plain JSON, so it has
 * nothing to do here.
 */
public class WCEncrypt {
}

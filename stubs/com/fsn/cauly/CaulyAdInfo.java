// Stand-in for the Cauly ad SDK (not served): the settings of a banner or native ad request.
package com.fsn.cauly;

public class CaulyAdInfo {
    public enum Direction { RIGHT, CENTER }
}

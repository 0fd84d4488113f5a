/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.ixmevex.BatteryLower.net;

final class Placeholder {
    Placeholder() {}
}

package com.ixmevex.BatteryLower.data;

/**
 * A parsed server answer.
 */
public class ParsedResult {
}

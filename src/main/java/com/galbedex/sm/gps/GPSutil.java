package com.galbedex.sm.gps;

/**
 * The location helper FactoryManager hands out; the screens read the location from
 * Configuration.Coordinate.
 */
public class GPSutil {
}

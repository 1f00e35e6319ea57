package com.pritalio.tc.constant;

/**
 * Marker for the commands that build request parameters.
 */
public interface ParamsConstant {
}

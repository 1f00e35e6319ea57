/*
 * Stand-in for the Facebook SDK's HTTP methods (only what this project names).
 */
package com.facebook;

public enum HttpMethod {
	GET
}

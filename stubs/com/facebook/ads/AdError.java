// Stand-in for the Audience Network SDK (not rebuilt): the error a native ad load reports.
package com.facebook.ads;

/**
 * Empty here, unlike the Audience Network class, which reports an error code and message.
 */
public class AdError {
}

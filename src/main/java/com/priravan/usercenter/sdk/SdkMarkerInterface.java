/*
 * Empty interface with no methods; implementing it only marks a type.
 */
package com.priravan.usercenter.sdk;

public interface SdkMarkerInterface {
}

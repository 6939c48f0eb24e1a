/*
 * Names the two result forms; InnotekHttpUtils builds its HttpRequest with BYTES.
 */
package com.pelsano.parking.util;

public enum HttpResultType {
    STRING, BYTES
}

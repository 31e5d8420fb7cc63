package com.lorrazo.ba.util;

import java.util.LinkedHashMap;

/**
 * One row of server data, in the server's key order. Raw on purpose: the callers cast entrySet() to
 * Set&lt;Map.Entry&gt;, which a parameterized map refuses.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class ArrayMap extends LinkedHashMap {
}

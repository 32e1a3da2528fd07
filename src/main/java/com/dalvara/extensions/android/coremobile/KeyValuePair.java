package com.dalvara.extensions.android.coremobile;

/** simple pair of strings.
 * @apiprivate */
final class KeyValuePair {
    /**
     * Both fields are public and mutable, and any value is stored as given, null included.
     */
    public KeyValuePair(String key,String value){this.key=key; this.value=value;}
    public String key;
    public String value;
}

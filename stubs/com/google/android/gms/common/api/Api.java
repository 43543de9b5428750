// Stand-in for Google Play services app indexing (com.google.android.gms, not served by any registry): an API a GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

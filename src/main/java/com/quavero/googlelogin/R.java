package com.quavero.googlelogin;

public final class R {
    private R() {}
}

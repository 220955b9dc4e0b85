package com.cytara.hexagems;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}

package com.torravio.lifequotesimages;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

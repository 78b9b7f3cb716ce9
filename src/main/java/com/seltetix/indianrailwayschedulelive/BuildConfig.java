package com.seltetix.indianrailwayschedulelive;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

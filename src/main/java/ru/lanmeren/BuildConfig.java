package ru.lanmeren;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

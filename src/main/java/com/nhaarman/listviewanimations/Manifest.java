package com.nhaarman.listviewanimations;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Empty because this library declares no custom permissions.
     */
    public static final class permission {
    }
}

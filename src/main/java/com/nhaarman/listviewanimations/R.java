package com.nhaarman.listviewanimations;

public final class R {
}

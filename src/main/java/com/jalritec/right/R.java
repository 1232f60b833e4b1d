package com.jalritec.right;

public final class R {
}

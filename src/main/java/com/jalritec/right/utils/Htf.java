/*
 * Declares Htf with a single empty nested static class, DesktopList.
 */
package com.jalritec.right.utils;

public class Htf {

    public static class DesktopList {
    }
}

package com.tencent.tauth;

/**
 * Stand-in for QQ's error (no registry serves the SDK), under the name the app uses; the app reads
 * nothing from it.
 */
public class d {
}

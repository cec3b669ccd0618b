package com.tencent.tauth;

/**
 * Stand-in for QQ's error (no registry serves the SDK); the app reads nothing from it.
 */
public class UiError {
}

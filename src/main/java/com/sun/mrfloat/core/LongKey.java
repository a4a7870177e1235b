/*
 * Each time is stored under name(), so renaming a constant drops its saved time.
 */
package com.sun.mrfloat.core;

/**
 * The long settings: the free trial's start and expiry times in epoch milliseconds, 0 until set.
 */
public enum LongKey {
	KEY_FREE_VERSION_START_DATE,
	KEY_FREE_VERSION_EXPIRED_DATE;
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.brirotra.instafunnyface.view;

public class SkinTouchView {}

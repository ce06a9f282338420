/*
 * Declares an empty class with no fields or methods.
 */
package com.brirotra.instafunnyface.menu;

public class MenuPopWindow {
}

/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.brirotra.instafunnyface.widget;

public class FaceJoinUsersListView {
}

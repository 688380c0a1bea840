/*
 * Declares a public class named Methods that has no members.
 */
package com.king.tok.videos.Utils;

public class Methods {
}

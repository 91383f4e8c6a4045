/*
 * Declares an empty helper class with no members or behaviour.
 */
package com.game.utils;

public class PurchaseHelper {
}

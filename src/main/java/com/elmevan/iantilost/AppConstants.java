/*
 * Empty final holder class with no constants defined.
 */
package com.elmevan.iantilost;

public final class AppConstants {
}

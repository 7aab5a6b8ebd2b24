/*
 * Declares an empty final class with no fields, methods or constructor of its own.
 */
package com.calreria.libs;

public final class Reserved {
}

/*
 * Empty final class whose package-private constructor limits creation to this package.
 */
package com.calreria.libs.net.http;

public final class Reserved {

    Reserved() {
    }
}

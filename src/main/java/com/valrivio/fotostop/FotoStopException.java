/*
 * A checked exception type with no fields, message or behaviour of its own.
 */
package com.valrivio.fotostop;

public final class FotoStopException extends Exception {
}

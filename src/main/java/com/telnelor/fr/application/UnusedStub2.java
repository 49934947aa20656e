/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.telnelor.fr.application;

public final class UnusedStub2 {
}

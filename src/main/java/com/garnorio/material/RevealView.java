/*
 * Declares RevealView, a final class with no fields or methods.
 */
package com.garnorio.material;

public final class RevealView  { }

/*
 * Empty marker interface implemented by KKomoChar; it declares no constants.
 */
package com.pritator.como;

public interface Constants {
}

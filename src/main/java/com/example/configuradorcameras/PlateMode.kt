/*
 * Accepts the confirmation word regardless of case and surrounding whitespace, so " PLACA "
 * passes.
 */
package com.example.configuradorcameras

fun isPlateModeConfirmationValid(input: String): Boolean = input.trim().equals("placa", ignoreCase = true)

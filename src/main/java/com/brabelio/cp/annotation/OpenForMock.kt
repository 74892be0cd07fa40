package com.brabelio.cp.annotation

/**
 * Marks a class that tests may mock; the classes carrying it are declared open.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForMock

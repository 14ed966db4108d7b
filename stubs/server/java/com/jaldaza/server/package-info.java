/**
 * Stand-in for the lender's servers, which can't be had here: a small plain-Java replacement (JDK HTTP server and
 * Gson) for every host the app names, run as its own program; every class in this package is part of it.
 */
package com.jaldaza.server;

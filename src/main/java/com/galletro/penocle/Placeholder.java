/*
 * Declares an empty package-private class with no members.
 */
package com.galletro.penocle;

class Placeholder {
}
